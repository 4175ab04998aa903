/*
 * Response model that adds a list of OrderInfo2 payment records to the BaseResponse fields.
 */
package cn.cw.yyh.model;

import java.util.List;

public class PayRecordList extends BaseResponse {
	private List<OrderInfo2> payRecords;

	public List<OrderInfo2> getPayRecords() {
		return payRecords;
	}

	public void setPayRecords(List<OrderInfo2> payRecords) {
		this.payRecords = payRecords;
	}
}
