package cn.cw.unionsdk.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

/** The pages (dialogs) that the channel stand-ins show on the game's Activity. */
final class StandInPages {
	/** Waits for the showing page with the title. */
	static AlertDialog page(final String title) throws Exception {
		final AlertDialog[] found = new AlertDialog[1];
		ChannelTestBase.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
					found[0] = (AlertDialog) d;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Presses a button (AlertDialog.BUTTON_*) on the page with the title; the press is handled on the main looper. */
	static void press(String title, int button) throws Exception {
		page(title).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(String title) throws Exception {
		return String.valueOf(shadowOf(page(title)).getMessage());
	}
}
