/*
 * Turns the record array of a recharge history response into a PayRecordList. Each entry becomes
 * one OrderInfo2, in response order, with status, order number, time, bill and pay type copied as
 * text.
 */
package com.cw.platform.callback;

import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.OrderInfo2;
import com.cw.platform.model.PayRecordList;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录(100017)
 */
public class BindInfoCallback extends JsonCallback {
	public BindInfoCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected ApiResponse parse(JSONObject json) throws JSONException {
		PayRecordList records = new PayRecordList();
		// A missing record array throws JSONException and ends as DATA_ERROR; an empty array gives
		// an empty list.
		JSONArray recordArr = json.getJSONArray("record");
		for (int i = 0; i < recordArr.length(); i++) {
			JSONObject recordObj = recordArr.getJSONObject(i);
			OrderInfo2 order = new OrderInfo2();
			order.setOrderStatus(JsonUtil.getString(recordObj, "status"));
			order.setOrderNum(JsonUtil.getString(recordObj, "ordernum"));
			order.setDataTime(JsonUtil.getString(recordObj, "datetime"));
			order.setBill(JsonUtil.getString(recordObj, "bill"));
			order.setPayType(JsonUtil.getString(recordObj, "paytype"));
			records.getPayRecords().add(order);
		}
		return records;
	}
}
