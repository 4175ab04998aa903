/*
 * Stand-in for the AppChina pay plugin's pay type list: a pay type's label and its decimal type id.
 */
package com.selrovan.pay.mobile.appchinasecservice.activity;

public class PayTypeConfig {
	public static class PayType {
		public String label;
		public String typeId;
	}
}
