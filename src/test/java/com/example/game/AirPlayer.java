package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.shadows.ShadowDialog;

/**
 * The AIR extension's wait dialog (UnInit's "数据初始化中..."), which cannot be cancelled: prints it and
 * when it is gone (a quick init is over before the first turn).
 */
class AirPlayer implements Player {
	private final Set<Dialog> seen = new HashSet<Dialog>();
	private final Set<Dialog> gone = new HashSet<Dialog>();

	@Override
	public boolean play(Activity screen) {
		return false;
	}

	@Override
	public void tick() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && "数据初始化中...".equals(String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()))) {
				boolean first = seen.add(dialog);
				if (first) {
					GameActivity.print("UnInit's dialog: 数据初始化中..." + (dialog.isShowing() ? "" : " (gone by now)"));
				}
				if (!dialog.isShowing() && gone.add(dialog) && !first) {
					GameActivity.print("UnInit's dialog is gone");
				}
			}
		}
	}
}
