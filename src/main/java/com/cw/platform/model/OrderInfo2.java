package com.cw.platform.model;

/**
 * new order info
 */
public class OrderInfo2 {

	/**
	 * 成功标识
	 */
	private String orderStatus;

	/**
	 * 订单ID
	 */
	private String orderNum;

	/**
	 * 日期
	 */
	private String dataTime;

	/**
	 * 账单号
	 */
	private String bill;

	/**
	 * 支付类型
	 */
	private String payType;

	public OrderInfo2() {
	}

	/**
	 * 获取orderStatus
	 * 
	 * @return the orderStatus
	 */
	public String getOrderStatus() {
		return orderStatus;
	}

	/**
	 * 设置the orderStatus
	 * 
	 * @param orderStatus
	 *            the orderStatus to set
	 */
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * 获取orderNum
	 * 
	 * @return the orderNum
	 */
	public String getOrderNum() {
		return orderNum;
	}

	/**
	 * 设置the orderNum
	 * 
	 * @param orderNum
	 *            the orderNum to set
	 */
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * 获取dataTime
	 * 
	 * @return the dataTime
	 */
	public String getDataTime() {
		return dataTime;
	}

	/**
	 * 设置the dataTime
	 * 
	 * @param dataTime
	 *            the dataTime to set
	 */
	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	/**
	 * 获取bill
	 * 
	 * @return the bill
	 */
	public String getBill() {
		return bill;
	}

	/**
	 * 设置the bill
	 * 
	 * @param bill
	 *            the bill to set
	 */
	public void setBill(String bill) {
		this.bill = bill;
	}

	/**
	 * 获取payType
	 * 
	 * @return the payType
	 */
	public String getPayType() {
		return payType;
	}

	/**
	 * 设置the payType
	 * 
	 * @param payType
	 *            the payType to set
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * 生成hash码
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((orderNum == null) ? 0 : orderNum.hashCode());
		return result;
	}

	/**
	 * 判断相同
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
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
