package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.List;

import cn.cw.unionsdk.open.TabScreens;
import standin.StandInServer;

/**
 * The example's start: plays the device under Robolectric for the game of example/, against the
 * stand-in server. -Dchannel=baidu picks the channel; -Dupdateflag=1|2 makes the server offer an
 * update. Each screen that the SDK starts is opened as the system would open it and handed to the
 * players, who play the user on it; they also play the dialogs on every turn, to the end.
 * -Dhost=air makes the same calls through the AIR extension (AirHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabScreens.Host.class, TabScreens.Spec.class, TabScreens.Group.class, TabScreens.Screen.class })
public class ExampleStart {
	private static final List<Player> PLAYERS = Arrays.<Player>asList(new UpdatePlayer(), new ChannelPagePlayer(), new WdjPlayer(),
			new DorrevikPlayer(), new PpsPlayer(), new CwPlayer(), new YyhPlayer(), new AnzhiPlayer(), new AnzhiPayPlayer(),
			new AirPlayer());

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(0);
		server.updateFlag = Integer.getInteger("updateflag", 0);
		System.setProperty("unionsdk.server", server.url());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();

		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		long end = System.currentTimeMillis() + 60000;
		while (!game.done && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Player player : PLAYERS) {
				player.tick();
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) != null) {
				// a screen named by its action only (the Anzhi pay service): the one that the system resolves
				ActivityInfo target = app.getPackageManager().resolveActivity(next, 0).activityInfo;
				next.setClassName(target.packageName, target.name);
			}
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				GameActivity.print("started: " + next.getAction() + " " + next.getData() + " " + next.getType());
				if ("application/vnd.android.package-archive".equals(next.getType())) {
					break;
				}
			} else if (next != null && next.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				Activity screen = Robolectric.buildActivity(type, next).setup().get();
				GameActivity.print("screen: " + type.getSimpleName());
				for (Player player : PLAYERS) {
					if (player.play(screen)) {
						break;
					}
				}
			}
			Thread.sleep(50);
		}
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Player player : PLAYERS) {
				player.tick();
			}
			Thread.sleep(50);
		}
		server.stop();
	}
}
