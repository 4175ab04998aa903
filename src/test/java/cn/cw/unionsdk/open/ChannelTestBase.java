package cn.cw.unionsdk.open;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.cw.unionsdk.api.SessionStore;
import cn.cw.unionsdk.util.PreferenceStore;
import com.cw.platform.util.UrlRegistry;
import standin.StandInServer;

/**
 * A game Activity on a device with an SD card, the stand-in union server, and the SDK's stored
 * state cleared as on a first start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
	protected StandInServer server;
	protected Activity act;

	@Before
	public void startDevice() throws Exception {
		server = StandInServer.start(0);
		System.setProperty("unionsdk.server", server.url());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clear(PreferenceStore.class, "instance");
		clear(SessionStore.class, "instance");
		clear(UnionSdk.class, "sInitListener");
		UrlRegistry.clearCache();
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	static InitInfo info(String signKey) {
		InitInfo info = new InitInfo();
		info.setAppId("10001");
		info.setSignKey(signKey);
		info.setDebugMode(1);
		info.setPacketid("1");
		return info;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Records every callback of every listener type as "code msg", "onSuccess openid" or "onError code msg". */
	static class Calls implements UnionInitListener, UnionPayListener, UnionLogoutListener, UnionLoginListener,
			UnionPlatformListener {
		final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
		volatile UnionLogin login;

		@Override
		public void callback(int code, String msg) {
			queue.add(code + " " + msg);
		}

		@Override
		public void onSuccess(UnionLogin login) {
			this.login = login;
			queue.add("onSuccess " + login.getOpenid());
		}

		@Override
		public void onError(int code, String msg) {
			queue.add("onError " + code + " " + msg);
		}

		/** The next callback, waiting up to ten seconds while the main looper runs. */
		String next() throws Exception {
			final String[] got = new String[1];
			waitFor(() -> (got[0] = queue.poll(10, TimeUnit.MILLISECONDS)) != null);
			assertNotNull(got[0]);
			return got[0];
		}
	}
}
