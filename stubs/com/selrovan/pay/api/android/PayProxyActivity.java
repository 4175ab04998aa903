/*
 * Stand-in for the AppChina pay SDK's pay page (a billing service that cannot be had here). It
 * answers unpaid: it closes at once with RESULT_CANCELED and no signature.
 */
package com.selrovan.pay.api.android;

import android.app.Activity;
import android.os.Bundle;

public class PayProxyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
