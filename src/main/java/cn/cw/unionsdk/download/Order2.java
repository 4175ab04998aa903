/*
 * Server response that adds an order number to BaseResponse's fields.
 */
package cn.cw.unionsdk.download;

public class Order2 extends BaseResponse {
	private String ordernum;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

}
