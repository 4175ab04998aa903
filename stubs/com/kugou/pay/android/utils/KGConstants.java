/*
 * Stand-in for the KuGou pay SDK (a sign-in and billing service that cannot be had here).
 * Where registration returns to: "KGFIRST" (the first page) or "KGSECOND" (the login page).
 * The stand-in has no registration page, so it stays on the first.
 */
package com.kugou.pay.android.utils;

public class KGConstants {
	private static final KGConstants instance = new KGConstants();

	public static KGConstants getInstance() {
		return instance;
	}

	public String getRegisterBack() {
		return "KGFIRST";
	}
}
