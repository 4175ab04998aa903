/*
 * Answers the Wdj sign-in dialog from tick alone, since play claims no screen: each tick looks at
 * the latest alert dialog and, once per dialog, prints its message and presses the button that the
 * login property chooses.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.robolectric.shadows.ShadowAlertDialog;

/** The Wdj sign-in dialog: presses "登录" (or "取消" with -Dlogin=cancel). */
class WdjPlayer implements Player {
	private AlertDialog played;

	@Override
	public boolean play(Activity screen) {
		return false;
	}

	@Override
	public void tick() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// played keeps the same dialog from being pressed again on later ticks.
		if (dialog == null || dialog == played || !dialog.isShowing() || !"账号登录".equals(shadowOf(dialog).getTitle())) {
			return;
		}
		played = dialog;
		boolean cancel = "cancel".equals(System.getProperty("login"));
		GameActivity.print("wdj sign-in: " + shadowOf(dialog).getMessage() + (cancel ? " [取消]" : " [登录]"));
		dialog.getButton(cancel ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
