/*
 * Mutable order record whose fields are all strings. Identity rests on orderNum alone: two records
 * with the same number are equal whatever their other fields hold, and two records with null
 * numbers are equal too.
 */
package cn.cw.yyh.model;

public class OrderInfo2 {
	private String orderStatus;
	private String orderNum;
	private String dataTime;
	private String bill;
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
		// A null orderNum hashes to 31, consistent with equals treating two null numbers as equal.
		result = prime * result + ((orderNum == null) ? 0 : orderNum.hashCode());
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
