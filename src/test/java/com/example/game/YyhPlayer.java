package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.activity.RegisterActivity;
import cn.cw.yyh.activity.UpdateActivity;
import cn.cw.yyh.login.LoginView;
import cn.cw.yyh.login.RegisterView2;
import cn.cw.yyh.login.UpdateDialogView;
import cn.cw.yyh.open.YyhPlatform;

import org.robolectric.shadows.ShadowAlertDialog;

/** The yyh platform's screens (yyh and souhu): the platform's update screen as UpdatePlayer does, register quickly and press "完成并登录" on the account dialog; the pay as YyhPayPlayer plays it. */
class YyhPlayer implements Player {
	private AlertDialog answered;
	private final YyhPayPlayer pay = new YyhPayPlayer();

	@Override
	public void tick() throws Exception {
		pay.tick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog != answered && dialog.isShowing()
				&& String.valueOf(shadowOf(dialog).getMessage()).startsWith("你的账号为")) {
			answered = dialog;
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}

	@Override
	public boolean play(Activity screen) throws Exception {
		if (screen instanceof LoginActivity) {
			// the game's logout goes to the platform's logout listener, which UnionYyhSdk does not set
			YyhPlatform.getInstance().setLogoutListener(code -> GameActivity.print("platform logout listener: " + code));
			((LoginView) view(screen)).getRegBtn().performClick();
			return true;
		}
		if (screen instanceof RegisterActivity) {
			((RegisterView2) view(screen)).getAutoRegBtn().performClick();
			return true;
		}
		if (screen instanceof UpdateActivity) {
			UpdateDialogView update = (UpdateDialogView) view(screen);
			GameActivity.print("platform update screen: " + update.getUpdateContentTv().getText() + " ["
					+ update.getLeftBtn().getText() + "] [" + update.getRightBtn().getText() + "]");
			(System.getProperty("update", "now").equals("later") ? update.getLeftBtn() : update.getRightBtn()).performClick();
			return true;
		}
		return pay.play(screen);
	}

	private static Object view(Activity screen) {
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}
}
