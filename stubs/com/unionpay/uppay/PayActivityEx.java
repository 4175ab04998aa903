/*
 * Stand-in for the UnionPay plugin's host activity (the plugin's own screen, which cannot be had
 * here): shares the pay engine and the PayState with its views and keeps them as a back stack.
 * Started by UPPayAssistEx.startPay, it ends the payment at once as failed, as its engine reaches no
 * UnionPay server, and gives the result to its caller as the extra pay_result.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayState state = (PayState) shared.get(null);
		state.request.result = "fail";
		setResult(RESULT_OK, new Intent().putExtra("pay_result", state.request.result));
		finish();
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
