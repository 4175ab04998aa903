/*
 * Lists a fixed set of seven payment channels and draws each row as a ContentRowView2 labelled
 * from payNames. The selected row gets the selected background drawable and white text, and the
 * others are transparent with grey text. The first row is selected until setSelectedPosition
 * changes it, which redraws the list.
 */
package cn.cw.anzhi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cw.anzhi.model.PayType;
import cn.cw.anzhi.util.Res;
import com.cw.platform.ui.ContentRowView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay渠道适配器
 */
public class PayChannelAdapter extends BaseAdapter {

    private Context context;
    private List<PayType> payTypes;
    // 点击的item位置,默认第一个
    private int selectedPosition = 0;
    /**
     * Indexed by the same position as payTypes, so both must keep one order. Index 2, for example,
     * labels alipay, which the constructor adds third. Reordering one without the other mislabels
     * rows.
     */
    private static final String[] payNames = {"移动卡充值","联通卡充值","支付宝","财付通","骏网一卡通","银联卡","电信卡充值"};

    public PayChannelAdapter(Context context) {
        this.context = context;
        // The adapter builds its own list, so getCount is 7 unless the list is changed.
        this.payTypes = new ArrayList<PayType>();
        payTypes.add(PayType.cmcc);
        payTypes.add(PayType.cucc);
        payTypes.add(PayType.alipay);
        payTypes.add(PayType.tenpay);
        payTypes.add(PayType.jcard);
        payTypes.add(PayType.unionpay);
        payTypes.add(PayType.ctcc);
    }

    public void setSelectedPosition(int selectItem) {
        // Takes any int; a position outside 0 to 6 leaves no row highlighted.
        this.selectedPosition = selectItem;
        notifyDataSetChanged();
    }

    public int getCount() {
        return (payTypes != null && !payTypes.isEmpty()) ? payTypes.size() : 0;
    }

    public PayType getPayType(int position) {
        return payTypes.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPayType(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PayViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new PayViewHolder();
            ContentRowView2 itemLayout = new ContentRowView2(context);
            holder.contentTv = itemLayout.getContentTv();
            view = itemLayout ; 
            view.setTag(holder);
        } else {
            holder = (PayViewHolder) view.getTag();
        }
        // Both branches set the background and text colour because a recycled row may carry the
        // highlighted look from another position.
        if (position == selectedPosition) {
            holder.contentTv.setBackgroundResource(Res.DrawableRes.selectedBackground);
            holder.contentTv.setTextColor(Color.WHITE);
        } else {
            holder.contentTv.setBackgroundColor(Color.TRANSPARENT);
            holder.contentTv.setTextColor(0xFF525252);
        }
        // The label comes from payNames by position, not from the PayType, so the row count must
        // not exceed the array's seven entries.
        holder.contentTv.setText(payNames[position]);
        return view;
    }

    final class PayViewHolder {
        TextView contentTv;
    }
}
