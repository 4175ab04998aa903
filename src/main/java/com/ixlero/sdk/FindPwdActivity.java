/*
 * Shows the find-password layout, whose only wired control is a back button that finishes the
 * activity.
 */
package com.ixlero.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixlero.sdk.util.PPSResourcesUtil;

/**
 * 找回密码 (H5)
 */
public class FindPwdActivity extends PPSBaseActivity implements View.OnClickListener
{

	private Button backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(PPSResourcesUtil.getLayoutId(this, "pps_activity_findpwd"));
		backBtn = ((Button) findViewById(PPSResourcesUtil.getViewID(this, "findpwd_back")));
		backBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		if (backBtn.getId() == v.getId()){
			finish();
		}
	}
}
