package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.cw.unionsdk.download.Channel;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.brarofen.login.AccountHelper;
import com.ixlero.sdk.AccountCenterActivity;
import com.ixlero.sdk.LoginActivity;
import com.ixlero.sdk.services.LoginService;
import com.ixlero.sdk.util.PPSResourcesUtil;
import com.obsatix.ane.context.UnFREExtension;
import com.obsatix.ane.function.UnInitFunction;

/** The AIR extension, driven as the AIR host drives it: a context on the game's Activity, functions called by name. */
public class UnFREExtensionTest extends ChannelTestBase {
	/**
	 * The XML prolog that starts the level of every result event checked here.
	 */
	private static final String XML = "<?xml version='1.0' encoding='utf-8' ?>";
	/**
	 * The exact event expected after a successful UnInit on any channel.
	 */
	private static final String INIT_RESULT = "init_result " + XML + "<root><initresult>initresult</initresult></root>";
	/**
	 * Events in arrival order. event and noEvent consume from the head, so an event left over from
	 * an earlier step would be read by the next event() call.
	 */
	private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void host() throws Exception {
		// These singletons keep their init flag between tests. Resetting all seven makes every
		// test start uninitialised, whichever channel an earlier test used.
		for (UnionSdk sdk : new UnionSdk[] { UnionCwSdk.getInstance(), UnionWdjSdk.getInstance(), UnionGfanSdk.getInstance(),
				UnionAnzhiSdk.getInstance(), UnionDorrevikSdk.getInstance(), UnionPpsSdk.getInstance(), UnionYyhSdk.getInstance() }) {
			sdk.setInitSuc(false);
		}
		// Drops the sign-in state kept in AccountHelper, so a login from an earlier test is not
		// reused.
		clear(AccountHelper.class, "signedIn");
		FREExtension extension = new UnFREExtension();
		extension.initialize();
		context = extension.createContext("");
		context.setActivity(act);
		// Joins code and level with a space, e.g. "init_result <?xml ...".
		context.setStatusListener((code, level) -> events.add(code + " " + level));
		functions = context.getFunctions();
	}

	/**
	 * Only Integer and String arguments are handled; any other type fails the (String) cast. A
	 * name with no entry gives null from the map, so the call would throw.
	 */
	private void call(String name, Object... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			// e.g. the debug mode 1 becomes an int FREObject, while "1" becomes a string one;
			// failuresSendNoEvent relies on this difference.
			objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
		}
		functions.get(name).call(context, objects);
	}

	/** The next status event as "code level", waiting while the main looper runs. */
	private String event() throws Exception {
		final String[] got = new String[1];
		// Each check waits up to 10 ms on the queue. The array carries the polled value out of the
		// lambda.
		waitFor(() -> (got[0] = events.poll(10, TimeUnit.MILLISECONDS)) != null);
		return got[0];
	}

	/** Runs the main looper a while and checks that no event came. */
	private void noEvent() throws Exception {
		// 25 rounds of idling the main looper and sleeping 20 ms, about half a second, give late
		// work time to post an event before the queue is checked for emptiness.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNull(events.poll());
	}

	private void init(String sdk) throws Exception {
		// Arguments: app id, sign key, debug mode as an int, the string "1", and the channel name.
		call("UnInit", "10001", "game-sign-key", 1, "1", sdk);
		assertEquals(INIT_RESULT, event());
	}

	/** UnLogin on wdj, signed in on its dialog; returns the login_result. */
	private String loginWdj() throws Exception {
		init("wdj");
		call("UnLogin");
		// The wdj login shows an alert. Its positive button signs in, and its negative button
		// gives up, as failuresSendNoEvent shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return event();
	}

	@Test
	public void unInitShowsItsDialogAndSendsInitResultForEachChannelItNames() throws Exception {
		// Pairs each channel name UnInit accepts with the Channel whose id must arrive as
		// cooperationid in request 120031.
		Object[][] names = { { "cw", Channel.changwan }, { "wdj", Channel.wandoujia }, { "gfan", Channel.gfan },
				{ "anzhi", Channel.anzhi }, { "dorrevik", Channel.dorrevik }, { "pps", Channel.PPS }, { "yyh", Channel.Yyh } };
		for (Object[] name : names) {
			call("UnInit", "10001", "game-sign-key", 1, "1", name[0]);
			// The progress dialog is showing right after the call and is gone by the time
			// init_result arrives.
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertEquals("数据初始化中...", shadowOf(dialog).getMessage().toString());
			assertTrue(dialog.isShowing());
			// The channel name is the assertion message, so a failure names the channel.
			assertEquals(name[0].toString(), INIT_RESULT, event());
			assertFalse(dialog.isShowing());
			assertEquals(String.valueOf(((Channel) name[1]).getId()), server.last(120031).get("cooperationid"));
		}
	}

	@Test
	public void failuresSendNoEvent() throws Exception {
		// init refused: the dialog goes, no init_result
		server.errors.put(120031, 1012);
		call("UnInit", "10001", "game-sign-key", 1, "1", "wdj");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !dialog.isShowing());
		noEvent();
		// a debug mode that is no int: nothing is initialised
		server.errors.clear();
		// With the debug mode as a string, no new dialog appears; the latest dialog is still the
		// one from the refused init.
		call("UnInit", "10001", "game-sign-key", "1", "1", "wdj");
		assertSame(dialog, ShadowDialog.getLatestDialog());
		init("wdj");
		// UnUserInfo on a channel without a platform
		call("UnUserInfo");
		noEvent();
		// a login given up
		call("UnLogin");
		// The negative button abandons the login, so no login_result follows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		noEvent();
	}

	@Test
	public void unInitOfAChannelItCannotPickShowsNoDialog() throws Exception {
		// Clears the static SDK chosen by an earlier UnInit. With "baidu", a name it cannot pick,
		// no dialog or event may follow.
		UnInitFunction.unionSdk = null;
		call("UnInit", "10001", "game-sign-key", 1, "1", "baidu");
		assertNull(ShadowDialog.getLatestDialog());
		noEvent();
	}

	@Test
	public void unLoginSendsTheUnionLogin() throws Exception {
		String result = loginWdj();
		Map<String, String> sent = server.last(120032);
		// The login_result must carry the openid sent in 120032, a numeric timestamp and a
		// 32-character lowercase hex sign. The "?" characters of the prolog are escaped because
		// they are regex metacharacters.
		assertTrue(result, result.matches("login_result " + XML.replace("?", "\\?") + "<root><Openid>" + sent.get("openid")
				+ "</Openid><Timestamp>\\d+</Timestamp><Sign>[0-9a-f]{32}</Sign></root>"));
	}

	@Test
	public void unPaySendsEachPayResult() throws Exception {
		loginWdj();
		// The amount 6 reaches the order request as paybill "600", a hundredfold. "role-1" travels
		// as custominfo.
		call("UnPay", 6, "s1", "元宝", "60元宝", "role-1");
		// Two events follow in order: the order is created (112), then the payment is unpaid
		// (109).
		assertEquals("pay_result " + XML + "<root><code>112</code><msg>生成订单成功</msg></root>", event());
		assertEquals("pay_result " + XML + "<root><code>109</code><msg>未支付</msg></root>", event());
		Map<String, String> order = server.last(120033);
		assertEquals("600", order.get("paybill"));
		assertEquals("s1", order.get("appserverid"));
		assertEquals("role-1", order.get("custominfo"));
	}

	@Test
	public void unCollgameReportsTheRole() throws Exception {
		loginWdj();
		call("UnCollgame", 1, "s1", "hero", "level 1");
		// The role report is sent asynchronously, so the test waits until the server has recorded
		// it.
		waitFor(() -> server.last(120034) != null);
		Map<String, String> sent = server.last(120034);
		assertEquals("1", sent.get("dataflag"));
		assertEquals("s1", sent.get("serverid"));
		assertEquals("hero", sent.get("rolename"));
		assertEquals("level 1", sent.get("extend"));
		assertEquals(server.last(120032).get("openid"), sent.get("openid"));
	}

	@Test
	public void unLogoutSignsOutSoTheNextLoginAsksAgain() throws Exception {
		loginWdj();
		// This is the dialog shown by the first login. After UnLogout, UnLogin must show a
		// different dialog, which proves the sign-in was dropped.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		call("UnLogout");
		call("UnLogin");
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void unUserInfoOpensThePlatformWhoseBackSendsTheLoginAndChangeAccountTheLogout() throws Exception {
		server.pps.accounts.put("player@example.com", "secret1");
		clear(LoginService.class, "user");
		LoginService.isLogin = false;
		init("pps");
		call("UnLogin");
		LoginActivity screen = open(LoginActivity.class);
		((EditText) view(screen, "login_username")).setText("player@example.com");
		((EditText) view(screen, "login_password")).setText("secret1");
		view(screen, "login_login").performClick();
		// The pps login's result event, kept for comparison below.
		String login = event();
		assertTrue(login, login.startsWith("login_result " + XML + "<root><Openid>" + server.last(120032).get("openid") + "</Openid>"));

		call("UnUserInfo");
		// Pressing back on the account centre sends the same login_result again.
		view(open(AccountCenterActivity.class), "accountcenter_back").performClick();
		assertEquals(login, event());
		call("UnUserInfo");
		ListView account = (ListView) view(open(AccountCenterActivity.class), "list1");
		int last = account.getAdapter().getCount() - 1; // 切换账号
		// The adapter builds a fresh view for the clicked row; clicking the last row sends the
		// logout event.
		account.performItemClick(account.getAdapter().getView(last, null, account), last, last);
		assertEquals("logout_result " + XML + "<root><logout>logout</logout></root>", event());
	}

	/** The next screen that was started, opened as the system would open it. */
	private static <T extends Activity> T open(Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		// Takes the next Intent the application started and checks that it names the expected
		// screen. setup then runs the screen through create, start and resume.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	private static android.view.View view(Activity screen, String id) {
		// Resolves the resource name to a view id through PPSResourcesUtil; findViewById gives
		// null if no view has that id.
		return screen.findViewById(PPSResourcesUtil.getViewID(screen, id));
	}
}
