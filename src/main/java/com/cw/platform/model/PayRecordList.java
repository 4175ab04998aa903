/*
 * Holds the pay records of a response in a list that starts empty and is only reachable through
 * the getter, so callers fill it in place.
 */
package com.cw.platform.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录(100017)
 */
public class PayRecordList extends ApiResponse {
	private List<OrderInfo2> payRecords = new ArrayList<OrderInfo2>();

	public List<OrderInfo2> getPayRecords() {
		return payRecords;
	}
}
