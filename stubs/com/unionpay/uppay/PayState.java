/*
 * Stand-in for the UnionPay plugin's pay state, shared by its views: the caller's request, the bank
 * lists of the bank tabs (one has-more flag character each) and the chosen bank's rules.
 */
package com.unionpay.uppay;

import org.json.JSONArray;

import java.util.ArrayList;

public class PayState {
	public Request request = new Request();
	public String resultUrl;
	public boolean active;
	/** 100 = done */
	public int status;
	public String hasMoreFlags = "";
	public ArrayList<JSONArray> bankLists = new ArrayList<JSONArray>();
	public JSONArray rules;
	public JSONArray entrustRules;
	public String cardType;
	public String bankId;

	public static class Request {
		/** "success", "fail" or "cancel"; empty until the payment ends */
		public String result = "";
		/** 0/2 app, 1/4 browser broadcast, 3 Tencent, 1000 browser URL */
		public int reqType;
		public String action;
		public String tencentWid;
		public String tencentUid;
		public String bankInfo;
		public String cardType;
		public String cardNo;
	}
}
