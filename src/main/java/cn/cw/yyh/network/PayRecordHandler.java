/*
 * Parses a user's payment history reply into a PayRecordList of OrderInfo2 entries, one for each
 * element of the record array, kept in server order. Non-200 statuses report the error field, and
 * unreadable JSON reports DATA_ERROR.
 */
package cn.cw.yyh.network;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.yyh.model.OrderInfo2;
import cn.cw.yyh.model.PayRecordList;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.JsonUtils;
import com.cw.platform.util.StringUtils;

public class PayRecordHandler implements ResponseListener {

	private Callback callback;

	public PayRecordHandler(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(String ret,Object obj) {
		if (!StringUtils.isEmpty(ret)) {
			try {
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			PayRecordList payRecord = new PayRecordList();
			payRecord.setStatus(status);
			if (200 == status) {
				List<OrderInfo2> payRecords = new ArrayList<OrderInfo2>();
				// With status 200 the record array must be present. If it is missing, getJSONArray
				// throws and the caller gets DATA_ERROR, while an empty array yields an empty list
				// and onSuccess.
				JSONArray recordArr = jsonObj.getJSONArray("record");
				for (int i = 0; i < recordArr.length(); i++) {
					OrderInfo2 record = new OrderInfo2();
					JSONObject recordObj = recordArr.getJSONObject(i);
					// This status is the order's own state as text, separate from the reply's
					// top-level numeric status.
					record.setOrderStatus(JsonUtils.getString(recordObj, "status"));
					record.setOrderNum(JsonUtils.getString(recordObj, "ordernum"));
					record.setDataTime(JsonUtils.getString(recordObj, "datetime"));
					record.setBill(JsonUtils.getString(recordObj, "bill"));
					record.setPayType(JsonUtils.getString(recordObj, "paytype"));
					payRecords.add(record);
				}
				payRecord.setPayRecords(payRecords);
				callback.onSuccess(payRecord);
			} else {
                payRecord.setErrorCode(jsonObj.getInt("error"));
				callback.onError(payRecord.getErrorCode(),"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(ErrorCodes.DATA_ERROR,e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode,Exception e) {
		callback.onError(errorCode,e.getMessage());
	}
}
