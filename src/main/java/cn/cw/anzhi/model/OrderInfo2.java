/*
 * Holds one past order's status, number, time, amount and payment method, all kept as strings.
 * Identity rests on orderNum alone: hashCode and equals both use only it. Two records with the
 * same order number compare equal even if their status or amount differ, and two records with null
 * numbers are also equal.
 */
package cn.cw.anzhi.model;

/**
 * 订单历史信息
 *
 */
public class OrderInfo2 {
	
	/**
	 * 状态
	 */
	private String orderStatus;
	
	/**
	 * 订单号
	 */
	private String orderNum;
	
	/**
	 * 下单时间
	 */
	private String dataTime;
	
	/**
	 * 费用
	 */
	private String bill;
	
	/**
	 * 支付方式
	 */
	private String payType;

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public String getBill() {
		return bill;
	}

	public void setBill(String bill) {
		this.bill = bill;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null order number contributes 0, so the hash is 31 in that case.
		result = prime * result
				+ ((orderNum == null) ? 0 : orderNum.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OrderInfo2 other = (OrderInfo2) obj;
		if (orderNum == null) {
			if (other.orderNum != null)
				return false;
		} else if (!orderNum.equals(other.orderNum))
			return false;
		return true;
	}
	
	
}
