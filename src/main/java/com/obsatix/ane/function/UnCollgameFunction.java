/*
 * Passes game data from ActionScript to the SDK chosen by UnInit. Four arguments are packed into a
 * CollectInfo and given to collectData together with the context's activity, and the call always
 * returns null.
 */
package com.obsatix.ane.function;

import android.util.Log;

import cn.cw.unionsdk.open.CollectInfo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class UnCollgameFunction implements FREFunction{

	@Override
	public FREObject call(final FREContext context, FREObject[] arg1) {
		FREObject freResult = null;
		Log.i("test","---------Collgame- in -----------");
			try{
				// The argument order is fixed: arg1[0] must convert to an int and arg1[1..3] to
				// strings. If a conversion fails, the exception is caught below and printed, and
				// collectData is never reached. UnInit must already have set unionSdk.
				CollectInfo collectInfo = new CollectInfo(arg1[0].getAsInt(), arg1[1].getAsString(), arg1[2].getAsString(), arg1[3].getAsString());
				UnInitFunction.unionSdk.collectData(context.getActivity(), collectInfo);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (FRETypeMismatchException e) {
				e.printStackTrace();
			} catch (FREInvalidObjectException e) {
				e.printStackTrace();
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
		Log.i("test","---------Collgame  over ------------");
		return freResult;
	}
}
