/*
 * Mutable holder that keeps a login Activity and listener, a server id, a role and an order number
 * between calls; nothing is validated, and each field stays null until set.
 */
package cn.cw.unionsdk.download;

import android.app.Activity;

import cn.cw.unionsdk.open.UnionLoginListener;

/**
 * 渠道SDK回调时需要的会话：登录的Activity和回调、区服、角色、当前订单号
 */
public class SdkSession {
	private Activity activity;
	private UnionLoginListener listener;
	private String serverId;
	private String role;
	private String orderNum;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public UnionLoginListener getListener() {
		return listener;
	}

	public void setListener(UnionLoginListener listener) {
		this.listener = listener;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRole() {
		return role;
	}

	/**
	 * 当前订单的订单号（联运服务器生成）
	 */
	public String createOrderId() {
		// Returns the stored orderNum as it is; nothing is generated here, so the result is null
		// until setOrderNum runs.
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
}
