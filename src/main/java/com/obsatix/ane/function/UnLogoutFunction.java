/*
 * Asks the SDK chosen by UnInit to log out without a listener, so ActionScript gets no result
 * event from this call, which returns null.
 */
package com.obsatix.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class UnLogoutFunction implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] arg1) {
		FREObject freResult = null;
			Log.i("test","---------logout------------");
			UnInitFunction.unionSdk.logout(context.getActivity(), null);
    		Log.i("test","---------logout  over ------------");
		return freResult;
	}
}
