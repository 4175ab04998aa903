/*
 * Stand-in for the Wandoujia account and pay API (a sign-in and billing service that cannot be had here).
 * init keeps the app's key id, which the sign-in builds its users from.
 */
package com.brarofen.paysdk;

import android.content.Context;

public class PayConfig {
	private static long keyId;

	public static void init(Context context, long keyId) {
		PayConfig.keyId = keyId;
	}

	public static long getKeyId() {
		return keyId;
	}
}
