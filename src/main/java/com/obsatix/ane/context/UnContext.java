/*
 * Exposes this extension's native calls to ActionScript. getFunctions builds a map from call names
 * such as "UnInit" or "UnPay" to new FREFunction handlers, and the runtime sends each call to its
 * handler. dispose has nothing to release.
 */
package com.obsatix.ane.context;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.obsatix.ane.function.UnCollgameFunction;
import com.obsatix.ane.function.UnInitFunction;
import com.obsatix.ane.function.UnLoginFunction;
import com.obsatix.ane.function.UnLogoutFunction;
import com.obsatix.ane.function.UnPayFunction;
import com.obsatix.ane.function.UnUserInfoFunction;

import java.util.HashMap;
import java.util.Map;

public class UnContext extends FREContext {

	@Override
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map and new handler instances are built on every call. UnInit must be called
		// before any of the other five names, because each of them reads the static SDK field that
		// UnInit sets.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		Log.i("test", "---------goin------------");
		functionMap.put("UnInit", new UnInitFunction());
		functionMap.put("UnLogin", new UnLoginFunction());
		functionMap.put("UnPay", new UnPayFunction());
		functionMap.put("UnUserInfo", new UnUserInfoFunction());
		functionMap.put("UnCollgame", new UnCollgameFunction());
		functionMap.put("UnLogout", new UnLogoutFunction());
		Log.i("test", "---------over------------");
		return functionMap;
	}
}
