/*
 * Shows seven fixed payment channels as LabelRowView rows, one of them highlighted.
 * setSelectedItem stores an index and redraws the list, and each bind styles its row by comparing
 * against that index. Row labels come from itemNames by position, while getItem returns the
 * PayChannel at the same position.
 */
package cn.cw.yyh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cw.yyh.login.LabelRowView;
import cn.cw.yyh.model.PayChannel;
import cn.cw.yyh.util.ResIds;

import java.util.ArrayList;
import java.util.List;

public class PayCardAdapter extends BaseAdapter {
	/**
	 * Labels are matched to payTypes by index, so both must keep the same seven entries in the
	 * same order.
	 */
	private static final String[] itemNames = { "移动卡充值", "联通卡充值", "支付宝", "财付通", "骏网一卡通", "银联卡", "电信卡充值" };
	private List<PayChannel> payTypes;
	private Context context;
	/**
	 * Starts at 0, so the first channel is highlighted before any selection is made.
	 */
	private int selectedItem = 0;

	public PayCardAdapter(Context context) {
		this.context = context;
		payTypes = new ArrayList<PayChannel>();
		payTypes.add(PayChannel.cmcc);
		payTypes.add(PayChannel.cucc);
		payTypes.add(PayChannel.alipay);
		payTypes.add(PayChannel.tenpay);
		payTypes.add(PayChannel.jcard);
		payTypes.add(PayChannel.unionpay);
		payTypes.add(PayChannel.ctcc);
	}

	public void setSelectedItem(int selectItem) {
		selectedItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (payTypes == null || payTypes.isEmpty()) {
			return 0;
		}
		return payTypes.size();
	}

	@Override
	public Object getItem(int i) {
		return getPayType(i);
	}

	public PayChannel getPayType(int i) {
		return payTypes.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		PayCardHolder holder = null;
		if (convertView == null) {
			holder = new PayCardHolder();
			LabelRowView rowView = new LabelRowView(context);
			holder.nameView = rowView.getContentTv();
			convertView = rowView;
			convertView.setTag(holder);
		} else {
			holder = (PayCardHolder) convertView.getTag();
		}
		// The selected row gets the selection drawable and white text, and the others get a
		// transparent background and grey text. Both are set on every bind so a recycled row loses
		// an old highlight.
		if (i == selectedItem) {
			holder.nameView.setBackgroundResource(ResIds.DrawableRes.pay_item_selected);
			holder.nameView.setTextColor(0xffffffff);
		} else {
			holder.nameView.setBackgroundColor(0x00000000);
			holder.nameView.setTextColor(0xff525252);
		}

		holder.nameView.setText(itemNames[i]);
		return convertView;
	}

	final class PayCardHolder {
		TextView nameView;
	}
}
