/*
 * Supplies the rows of one bank tab from payState.bankLists, each showing the bank record's first
 * string. When the tab's has-more flag isn't '0', an extra last row shows the load-more text.
 * showMoreRow is cached at construction and refreshed in notifyDataSetChanged, which
 * appendBankPage calls after adding a page.
 */
package com.unionpay.mpay.views;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.mpay.global.LayoutDimens;
import com.unionpay.mpay.languages.LanguageStrings;
import com.unionpay.mpay.utils.JsonUtils;

import org.json.JSONArray;

/** adapter for list view of each tab */
final class TabListAdapter extends BaseAdapter{

	/**
	 * Index into bankLists and hasMoreFlags, parsed from the tab tag.
	 */
	private int tabIndex;
	private boolean showMoreRow;
	final BankTabView owner;

	public TabListAdapter(BankTabView owner, String currentTab){
		this.owner = owner;
		this.tabIndex = Integer.valueOf(currentTab);
		this.showMoreRow = owner.payState.hasMoreFlags.charAt(tabIndex) != '0';
	}

	@Override
	public int getCount() {
		// one extra row when more banks can be loaded
		final int counts =
				(owner.payState.bankLists.get(tabIndex) != null)?
						((JSONArray)owner.payState.bankLists.get(tabIndex)).length(): 0;
		// E.g. 10 banks with more to load gives 11 rows, and TabItemClickListener treats a click
		// on the 11th as a load-more request.
		return showMoreRow? counts+1 : counts;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;
		TextView t = null;
		// A new row is a RelativeLayout whose child 0 is the TextView, which is how a recycled row
		// finds its text view again.
		if(convertView == null){

			RelativeLayout rl = new RelativeLayout(owner.getContext());
			rl.setBackgroundDrawable(owner.resources.getDrawable(2012));
			v = rl;

			t = new TextView(owner.getContext());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutDimens.listItemHeight);
			lp.leftMargin = 20;
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rl.addView(t, 0, lp);

		}else{
			t = (TextView) ((RelativeLayout) convertView).getChildAt(0);
			v = convertView;
		}

		// The tag holds the row's position, so it always matches the row the view currently shows.
		v.setTag(Integer.valueOf(position));

		// the last row shows the load-more text when more banks are available
		String text = position == (getCount()-1) && showMoreRow?
				LanguageStrings.current.moreBanks :
				JsonUtils.getStringAt((JSONArray) JsonUtils.getItemAt(
							(JSONArray)owner.payState.bankLists.get(tabIndex), position),
						0);

		t.setText(text);
		t.setTextSize(18);
		t.setGravity(Gravity.CENTER_VERTICAL);

		return v;

	}

	@Override
	public void notifyDataSetChanged(){
		// The flag is reread before the list redraws so that getCount and getView see the new
		// has-more state.
		showMoreRow = owner.payState.hasMoreFlags.charAt(tabIndex) != '0';
		super.notifyDataSetChanged();
	}
}
