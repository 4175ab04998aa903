package com.example.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.robolectric.shadows.ShadowAlertDialog;

import com.cw.platform.activity.LoginActivity;
import com.cw.platform.activity.RegisterActivity;
import com.cw.platform.ui.LoginView;
import com.cw.platform.ui.RegisterView2;

/** The cw platform's screens. */
class CwPlayer implements Player {
	@Override
	public boolean play(Activity screen) throws Exception {
		if (screen instanceof LoginActivity) {
			LoginView view = (LoginView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			view.getRegBtn().performClick();
			return true;
		}
		if (screen instanceof RegisterActivity) {
			RegisterView2 view = (RegisterView2) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			view.getAutoRegBtn().performClick();
			return true;
		}
		return false;
	}

	@Override
	public void tick() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			GameActivity.print("dialog: " + org.robolectric.Shadows.shadowOf(dialog).getMessage());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}
}
