/*
 * Shows the bank-selection page as one tab per non-empty list in payState.bankLists, each tab a
 * ListView backed by TabListAdapter and wired to one shared TabItemClickListener. A list click
 * sets loadingRules and sends either a rules request or a next-page request through the engine,
 * and the reply comes back through UPViewBase.onResponse into onPageData. A rules reply stores
 * rules and entrust rules and opens the next view. A bank-page reply goes to appendBankPage, which
 * records the tab's next start and has-more flag and appends the rows. A tab's tag is its index in
 * bankLists, so tags, nextStarts slots and hasMoreFlags characters all share one index.
 */
package com.unionpay.mpay.views;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.unionpay.mpay.languages.LanguageStrings;
import com.unionpay.mpay.utils.JsonUtils;
import com.unionpay.mpay.widgets.HeaderBar;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BankTabView extends UPViewBase implements TabHost.TabContentFactory{
	
	TabHost tabHost = null;
	int selectedIndex = 0;
	/**
	 * Next start value per bank list, indexed like payState.bankLists; every slot is "00" until a
	 * bank-page reply for that tab replaces it.
	 */
	String[] nextStarts;
	/**
	 * Number of non-empty bank lists; it must be counted before any tab is added because each
	 * TabIndicatorView divides the screen width by it.
	 */
	int tabCount = 0;
	/**
	 * Tells onPageData which kind of reply to expect: true for rules, false for a page of banks;
	 * TabItemClickListener sets it before each request.
	 */
	boolean loadingRules = true;
	
	public BankTabView(Context context) {
		super(context);
		// bank selection layout
		layoutMode = 4;
		// The header is built first because buildLayout places the TabHost below headerLayout's
		// id.
		buildHeader();
		buildLayout();
	}

	/**
	 * Handles a bank-page reply for the selected tab and returns 0, or 2 when the JSON can't be
	 * read, which onPageData then shows as the message-format error.
	 */
	private int appendBankPage(JSONArray bankPages, String next, String more) {
		
		int error = 0;
		// get selected tab
		int tabIndex = Integer.valueOf(tabHost.getCurrentTabTag());
		// save next start to nextStarts array
		nextStarts[tabIndex] = next;
		// save has more flag to payState
		char[] hasMoreStatus = payState.hasMoreFlags.toCharArray();
		// Only the first character of more is kept, e.g. flags "110" for tab 1 with more "0"
		// become "100".
		hasMoreStatus[tabIndex] = more.charAt(0);
		payState.hasMoreFlags = new String(hasMoreStatus);
		
		try{
			// get bank object array for current tab
			JSONArray jsonBanks =
					(JSONArray)payState.bankLists.get(tabIndex);
			// Only the first element of bankPages holds the new rows; each of its items is
			// appended to the tab's existing list.
			JSONArray newBanks = bankPages.getJSONArray(0);
			
			// append to origin bank object array
			for(int i=0; i<newBanks.length(); i++){
				jsonBanks.put(JsonUtils.getItemAt(newBanks, i));
			}
			// Refreshing the current tab's list also makes TabListAdapter reread the has-more
			// flag, so the load-more row goes away once the flag becomes '0'.
			payState.bankLists.set(tabIndex,  jsonBanks);
			
			// notify list adapter that change in data-set
			ListView bankList = (ListView)tabHost.getCurrentView();
			((BaseAdapter)bankList.getAdapter()).notifyDataSetChanged();
			
		}catch(JSONException e){
			error = 2;
			e.printStackTrace();
		}
		
		return error;
	}

	/**
	 * add tab by certain tag
	 *
	 */
	private void addTab(String tabTag, String tabTitle){
		
		// The tag is the list index as a string so later lookups can parse it back; a list that is
		// null or empty gets no tab, and the content comes from createTabContent.
		int tabIndex = Integer.valueOf(tabTag);
		JSONArray jsonData = (JSONArray) payState.bankLists.get(tabIndex);
		
		boolean bankDataReady = (jsonData != null) &&
					(jsonData.length() > 0);
		
		if(bankDataReady){
			tabHost.addTab(
	                tabHost.newTabSpec(tabTag)
	                	.setIndicator(new TabIndicatorView(this, context, tabTitle))
	                    .setContent(this));
		}
		
	}
	
	/**
	 * Counts with the same test addTab uses, so tabCount equals the number of tabs added; e.g.
	 * lists of sizes 3, 0 and 5 give 2.
	 */
	private void updateTabCount(){
		
		tabCount = 0;
		
		for(JSONArray jsonData : (ArrayList<JSONArray>) payState.bankLists){
			if(jsonData != null && jsonData.length() > 0){
				tabCount++;
			}
		}
			
	}
	
	
	@Override
	protected final void buildHeader(){
		
		// The base call creates headerLayout, which the header bar is then centred in.
		super.buildHeader();
		
		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		HeaderBar hb = new HeaderBar(context, LanguageStrings.current.bankTabTitle);

		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		headerLayout.addView(hb, lp);
	}
	
	/** add tabs for bank selection page */
	@Override
	protected final void buildLayout(){
		
		tabHost = new TabHost(context);
		RelativeLayout.LayoutParams tabLP =
				new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		tabHost.setId(android.R.id.tabhost);
		tabLP.addRule(BELOW, headerLayout.getId());
		tabLP.topMargin = 0;
		addView(tabHost, tabLP);
		
		LinearLayout tabContainer = new LinearLayout(context);
		RelativeLayout.LayoutParams contLP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabContainer.setOrientation(LinearLayout.VERTICAL);
		tabHost.addView(tabContainer, contLP);
		
		TabWidget tw = new TabWidget(context);
		RelativeLayout.LayoutParams twlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tw.setId(android.R.id.tabs);
		tw.setVisibility(0);
		tabContainer.addView(tw, twlp);
		
		RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		FrameLayout f = new FrameLayout(context);
		f.setId(android.R.id.tabcontent);
		tabContainer.addView(f, fl);
		
		// setup finds the TabWidget and FrameLayout by the framework ids set above, so they must
		// be in place first; the LocalActivityManager needs the context to be an Activity.
		LocalActivityManager mLocalActivityManager =
				new LocalActivityManager((Activity) context, false);
		tabHost.setup(mLocalActivityManager);
		// listener for tab selection, change UI accordingly
		tabHost.setOnTabChangedListener(new TabChangedListener(this));
		
		// Must run before addTab, since each indicator's width depends on tabCount.
		updateTabCount();
		
		// the array to save next start values
		nextStarts = new String[payState.bankLists.size()];
		Arrays.fill(nextStarts, "00");
		
		// Tags 0, 1 and 2 map to the credit, debit and other lists; a list without banks is
		// skipped.
		addTab(String.valueOf(0), LanguageStrings.current.creditTab);
		addTab(String.valueOf(1), LanguageStrings.current.debitTab);
		addTab(String.valueOf(2), LanguageStrings.current.otherTab);
		
	    // Only the first added tab starts highlighted; with no tabs nothing is marked.
	    if(tabHost.getTabWidget().getTabCount() > 0)
	    ((TabIndicatorView)tabHost.getTabWidget().getChildTabViewAt(0)).
	    	setIndicatorActive(true);
		
	}
	
	/**
	 * Moves the thick active bar from the indicator at oldIndex to the one at newIndex; both are
	 * child positions in the TabWidget.
	 */
	public final void updateTabSelection(int oldIndex, int newIndex){
		
		((TabIndicatorView)tabHost.getTabWidget().
				getChildTabViewAt(oldIndex)).setIndicatorActive(false);
		((TabIndicatorView)tabHost.getTabWidget().
    			getChildTabViewAt(newIndex)).setIndicatorActive(true);
    			
	}
	
	@Override
	public final void onPageData(JSONObject jsonObj){
		
		// Closes the progress dialog that the list click opened, before either kind of reply is
		// handled.
		dismissDialog();
		
		int error = 0;
		
		if(loadingRules){
			// get rules segment
			payState.rules = JsonUtils.getJSONArray(jsonObj, "rules");
			payState.entrustRules = JsonUtils.getJSONArray(jsonObj, "entrust_rules");
			// A reply with no rules is error 2; otherwise mode 6 (EntrustView in openView) opens
			// when entrust_rules is missing or empty and mode 5 (RulesView) when it has entries.
			if(payState.rules == null || payState.rules.length() == 0) {
				error = 2;
			}else {
				
				if(payState.entrustRules == null || payState.entrustRules.length() <= 0)
					openView(6);
				else
					openView(5);
			}
		}else{
			// get banks segment
			error = appendBankPage(
					JsonUtils.getJSONArray(jsonObj, "banks"), 
					JsonUtils.getString(jsonObj, "next_start"),
					JsonUtils.getString(jsonObj, "has_more")
					);
		}
		
		if(error != 0){
			showError(error);
		}
		
	}

	// shared click listener for the list view of every tab
	private AdapterView.OnItemClickListener itemClickListener = new TabItemClickListener(this);

	/** view factory for tabs */
	@Override
	public final View createTabContent(String tabTag) {
		
		// A new list is built whenever the host asks for a tab's content, and the adapter picks
		// its bank list from the host's current tab tag.
		ListView list = new ListView(context);

		// create view on tab selection
		TabListAdapter adapter = new TabListAdapter(this, tabHost.getCurrentTabTag());
		list.setAdapter(adapter);
		list.setItemsCanFocus(true);
		list.setOnItemClickListener(itemClickListener);
		return list;
	}

}
