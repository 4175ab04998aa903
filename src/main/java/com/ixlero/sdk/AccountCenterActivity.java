/*
 * Shows the logged-in user's name above two lists, one of account actions and one of service
 * actions, each item a map of name, title and image built from resource names. A click is routed
 * by the item's name key, and both the back button and the back key call the platform listener's
 * leavePlatform.
 */
package com.ixlero.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlero.sdk.platform.PPSPlatform;
import com.ixlero.sdk.services.LoginService;
import com.ixlero.sdk.services.PPSUser;
import com.ixlero.sdk.util.PPSResourcesUtil;
import com.ixlero.sdk.util.PublicDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 账户中心：充值中心（PublicDefine.isHiddenPruchase 时隐藏）、切换账号、客服中心、关于
 */
public class AccountCenterActivity extends PPSBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PPSResourcesUtil.getLayoutId(this, "pps_activity_accountcenter"));
		backBtn = (Button) findViewById(PPSResourcesUtil.getViewID(this, "accountcenter_back"));
		backBtn.setOnClickListener(this);

		// With no logged-in user the name field is set to an empty string instead of failing on
		// null.
		PPSUser user = LoginService.getUser();
		((TextView) findViewById(PPSResourcesUtil.getViewID(this, "accountcenter_username")))
				.setText(user == null ? "" : user.name);

		List<HashMap<String, Object>> account = new ArrayList<HashMap<String, Object>>();
		// Hiding recharge shrinks the list, so click handling matches items by name rather than by
		// position.
		if (!PublicDefine.isHiddenPruchase) {
			account.add(item("pps_rechargecenter"));
		}
		account.add(item("pps_changeaccount"));
		List<HashMap<String, Object>> service = new ArrayList<HashMap<String, Object>>();
		service.add(item("pps_customercare"));
		service.add(item("pps_about"));
		setList("list1", account);
		setList("list2", service);
	}

	private HashMap<String, Object> item(String name) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("name", name);
		// name doubles as the string resource name for the title and as the routing key read in
		// onItemClick.
		item.put("title", getString(PPSResourcesUtil.getStringId(this, name)));
		item.put("image", PPSResourcesUtil.getDrawableId(this, "pps_arrow"));
		return item;
	}

	private void setList(String id, List<HashMap<String, Object>> items) {
		ListView list = (ListView) findViewById(PPSResourcesUtil.getViewID(this, id));
		list.setAdapter(new PPSCornerAdapter(this, items));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object name = ((HashMap<?, ?>) parent.getItemAtPosition(position)).get("name");
		if ("pps_rechargecenter".equals(name)) {
			startActivity(new Intent(this, ChargeCenterActivity.class));
		} else if ("pps_changeaccount".equals(name)) {
			// Switching account is handed to LoginService.logout; this screen does not finish
			// itself here.
			new LoginService().logout(this);
		} else if ("pps_customercare".equals(name)) {
			startActivity(new Intent(this, CustomerCareActivity.class));
		} else if ("pps_about".equals(name)) {
			// The about flag makes AgreementActivity show the about page in place of the
			// agreement.
			startActivity(new Intent(this, AgreementActivity.class).putExtra("about", true));
		}
	}

	@Override
	public void onClick(View v) {
		if (backBtn.getId() == v.getId()) {
			PPSPlatform.getInstance().getListener().leavePlatform();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key event still goes to super, so default back handling proceeds after the
			// platform is notified.
			PPSPlatform.getInstance().getListener().leavePlatform();
		}
		return super.onKeyDown(keyCode, event);
	}
}
