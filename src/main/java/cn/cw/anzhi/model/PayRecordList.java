/*
 * Holds the pay record reply as a list of OrderInfo2 entries; the list starts empty rather than
 * null.
 */
package cn.cw.anzhi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录(100017)
 */
public class PayRecordList extends BaseResponse {
	private List<OrderInfo2> records = new ArrayList<OrderInfo2>();

	public List<OrderInfo2> getRecords() {
		return records;
	}
}
