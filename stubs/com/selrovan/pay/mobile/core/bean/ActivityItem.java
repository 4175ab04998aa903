/*
 * Stand-in for the AppChina pay plugin's activity (promotion) bean: the fields and getters that
 * ActivityItemAdapter reads.
 */
package com.selrovan.pay.mobile.core.bean;

public class ActivityItem {
	public String title;
	public String detail;
	public String activityDetail;

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}
}
