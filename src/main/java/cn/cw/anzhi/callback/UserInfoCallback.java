/*
 * Parses the recharge history into a PayRecordList, with one OrderInfo2 for each entry of the
 * record array.
 */
package cn.cw.anzhi.callback;

import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.OrderInfo2;
import cn.cw.anzhi.model.PayRecordList;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息(100017): 充值记录
 */
public class UserInfoCallback extends JsonCallback {
	public UserInfoCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected BaseResponse parse(JSONObject json) throws JSONException {
		PayRecordList records = new PayRecordList();
		// A missing record array makes the whole reply PARSE_ERROR; an empty array gives an empty
		// list.
		JSONArray recordArr = json.getJSONArray("record");
		for (int i = 0; i < recordArr.length(); i++) {
			JSONObject recordObj = recordArr.getJSONObject(i);
			OrderInfo2 order = new OrderInfo2();
			// All fields are kept as strings, in reply order.
			order.setOrderStatus(JsonUtil.getString(recordObj, "status"));
			order.setOrderNum(JsonUtil.getString(recordObj, "ordernum"));
			order.setDataTime(JsonUtil.getString(recordObj, "datetime"));
			order.setBill(JsonUtil.getString(recordObj, "bill"));
			order.setPayType(JsonUtil.getString(recordObj, "paytype"));
			records.getRecords().add(order);
		}
		return records;
	}
}
