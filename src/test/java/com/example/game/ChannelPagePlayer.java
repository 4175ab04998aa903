/*
 * Answers the platform pages shown as alert dialogs for the duoku, kugou and gfan channels. tick
 * scans every shown dialog, prints its title and message, and presses the visible positive button,
 * falling back to the negative one. play never claims a screen.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.shadows.ShadowDialog;

/** The DuoKu, KuGou and Gfan stand-ins' pages (dialogs): prints each and presses the button that goes on, else "back". */
class ChannelPagePlayer implements Player {
	/**
	 * add returns false for a dialog already pressed, so each one is handled once even while it
	 * stays showing.
	 */
	private final Set<Dialog> played = new HashSet<Dialog>();

	@Override
	public boolean play(Activity screen) {
		return false;
	}

	@Override
	public void tick() {
		// An unset channel property is not in the list, so tick does nothing.
		if (!Arrays.asList("duoku", "kugou", "gfan").contains(System.getProperty("channel"))) {
			return;
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing() && played.add(dialog)) {
				AlertDialog page = (AlertDialog) dialog;
				GameActivity.print("page: " + shadowOf(page).getTitle() + " | " + shadowOf(page).getMessage());
				Button on = page.getButton(AlertDialog.BUTTON_POSITIVE);
				// The positive button counts only when it exists and is visible.
				Button button = on != null && on.getVisibility() == Button.VISIBLE ? on : page.getButton(AlertDialog.BUTTON_NEGATIVE);
				GameActivity.print("page: presses " + button.getText());
				button.performClick();
			}
		}
	}
}
