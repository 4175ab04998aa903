/*
 * Extension entry point: createContext ignores its type argument and returns a new UnContext every
 * time, while initialize and dispose do nothing.
 */
package com.obsatix.ane.context;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class UnFREExtension implements FREExtension {

	@Override
	public FREContext createContext(String arg0) {
		Log.i("test", "---------in------------");
		return new UnContext();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}
}
