/*
 * Stand-in for the KuGou pay SDK (a sign-in and billing service that cannot be had here).
 * One statistics report (its type: 1 = signed in).
 */
package com.kugou.pay.android;

public class StaticsParams {
	int staticsTypeId;

	public void setStaticsTypeId(int staticsTypeId) {
		this.staticsTypeId = staticsTypeId;
	}
}
