package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.cw.unionsdk.open.UpdateActivity;
import cn.cw.unionsdk.ui.UpdateView;
import standin.StandInServer;

/**
 * The example's start: plays the device under Robolectric for the game of example/, against the
 * stand-in server. -Dchannel=baidu picks the channel; -Dupdateflag=1|2 makes the server offer an
 * update, and -Dupdate=now|later picks the button that the player presses on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {
	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(0);
		server.updateFlag = Integer.getInteger("updateflag", 0);
		System.setProperty("unionsdk.server", server.url() + "/sdk");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();

		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		UpdateView update = null;
		String shown = "";
		long end = System.currentTimeMillis() + 30000;
		while (!game.done && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(UpdateActivity.class.getName())) {
				UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
				update = find(activity);
				GameActivity.print("update screen: " + update.getUpdateContentTv().getText() + " ["
						+ update.getLeftBtn().getText() + "] [" + update.getRightBtn().getText() + "]");
				(System.getProperty("update", "now").equals("later") ? update.getLeftBtn() : update.getRightBtn())
						.performClick();
			}
			if (update != null && !shown.equals(text(update.getTipTv()))) {
				shown = text(update.getTipTv());
				GameActivity.print("update screen: " + shown);
			}
			if (next != null && update != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				GameActivity.print("install: " + next.getData() + " " + next.getType());
				break;
			}
			Thread.sleep(50);
		}
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		server.stop();
	}

	private static UpdateView find(UpdateActivity activity) {
		android.view.ViewGroup content = activity.findViewById(android.R.id.content);
		return (UpdateView) content.getChildAt(0);
	}

	private static String text(TextView view) {
		return String.valueOf(view.getText());
	}
}
