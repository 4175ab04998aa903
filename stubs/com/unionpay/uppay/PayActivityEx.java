/*
 * Stand-in for the UnionPay plugin's host activity (the plugin's own screen, which cannot be had
 * here): shares the pay engine and the PayState with its views and keeps them as a back stack.
 */
package com.unionpay.uppay;

import android.app.Activity;

import com.unionpay.mpay.utils.UPPayEngine;
import com.unionpay.mpay.views.UPViewBase;

import java.util.ArrayList;
import java.util.HashMap;

public class PayActivityEx extends Activity {
	private final HashMap<String, Object> shared = new HashMap<String, Object>();
	private final ArrayList<UPViewBase> views = new ArrayList<UPViewBase>();

	{
		shared.put(UPPayEngine.class.toString(), new UPPayEngine());
		shared.put(null, new PayState());
	}

	public Object getSharedObject(String key) {
		return shared.get(key);
	}

	public void showView(UPViewBase view) {
		views.add(view);
		setContentView(view);
	}

	public void goBack() {
		if (views.size() > 1) {
			views.remove(views.size() - 1);
			setContentView(views.get(views.size() - 1));
		} else {
			finish();
		}
	}
}
