package com.unionpay.mpay.views;

import android.view.View;
import android.widget.AdapterView;

import com.unionpay.mpay.data.BankTabData;
import com.unionpay.mpay.languages.LanguageStrings;
import com.unionpay.mpay.utils.AppLog;
import com.unionpay.mpay.utils.JsonUtils;

import org.json.JSONArray;

/**
 *
 * listener when item in tab list is clicked
 */
final class TabItemClickListener implements AdapterView.OnItemClickListener {
	private final BankTabView bankView;

	TabItemClickListener(BankTabView bankView) {
		this.bankView = bankView;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {

		// Kept false until onResponse, so reload() does not close the screen while the request is
		// pending.
		bankView.ready = false;
		bankView.dialog.showProgress(LanguageStrings.current.loading);

		// get tab index
		int tabIndex = Integer.valueOf(bankView.tabHost.getCurrentTabTag());
		int count = parent.getCount();
		// A '0' flag for this tab means its list has no load-more row.
		boolean hasMore = bankView.payState.hasMoreFlags.charAt(tabIndex) != '0';
		// the last row of a tab with more banks loads the next page
		bankView.loadingRules = !(position == count - 1 && hasMore);

		String cardType = BankTabData.cardTypes[tabIndex];

		// Whichever branch runs, BankTabView.onPageData reads the reply by the same flag.
		if(bankView.loadingRules){

			// Tencent requests report the chosen bank and card type
			if(bankView.payState.request.reqType == 3){
				// row data for current tab
				JSONArray jsonCardRec = (JSONArray) bankView.payState.bankLists.get(tabIndex);
				// get current card record
				jsonCardRec = (JSONArray) JsonUtils.getItemAt(jsonCardRec, position);
				// Each bank row is [display name, bank id]: the name is at 0 and the id at 1.
				bankView.payState.request.bankInfo = JsonUtils.getStringAt(jsonCardRec, 0);
				bankView.payState.request.cardType = BankTabData.cardTypeNames[tabIndex];
			}

			// row data for current tab
			JSONArray jsonCardRec = (JSONArray) bankView.payState.bankLists.get(tabIndex);
			// get current card record
			jsonCardRec = (JSONArray) JsonUtils.getItemAt(jsonCardRec, position);

			// get bank id
			String bankid = JsonUtils.getStringAt(jsonCardRec, 1);
			bankView.engine.requestRules(cardType, bankid);
			// update paystate as well
			bankView.payState.cardType = cardType;
			bankView.payState.bankId = bankid;

			AppLog.debug("uppay", cardType + " " + bankid);

		}else{

			// The cursor stored by appendBankPage, or "00" before any extra page.
			String nextStart = bankView.nextStarts[tabIndex];

			bankView.engine.requestMoreBanks(cardType,  nextStart);

			AppLog.debug("uppay", cardType + " " + nextStart);
		}

	}

}
