/*
 * Implements Player for the platform's login flow. play receives each new activity and acts on it
 * by its type, returning false for any screen it does not know, and tick reacts to what happens
 * afterwards. The two share state: login is the login screen, child a screen started for a result
 * whose result tick hands back to login once it finishes, forget the forgot-password view whose
 * countdown tick watches, and seen the alert already answered. In the default mode the alerts
 * drive the chain: the short password's reply leads to a wrong password, whose reply opens the
 * server picker, then forgot-password and reset.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.cw.anzhi.activity.ChannelActivity;
import cn.cw.anzhi.activity.ForgetPwdActivity;
import cn.cw.anzhi.activity.IAroundActivity;
import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.activity.PlatformActivity;
import cn.cw.anzhi.activity.QQActivity;
import cn.cw.anzhi.activity.RegisterActivity;
import cn.cw.anzhi.activity.ResetPwdActivity;
import cn.cw.anzhi.activity.UpdateActivity;
import cn.cw.anzhi.activity.WeiboActivity;
import cn.cw.anzhi.util.Prefs;
import cn.cw.anzhi.view.WebPageView;
import cn.cw.unionsdk.open.CwTestBase;

import com.cw.platform.ui.ChannelView;
import com.cw.platform.ui.ForgetPasswordView;
import com.cw.platform.ui.LoginView;
import com.cw.platform.ui.RegisterView2;
import com.cw.platform.ui.ResetPwdView2;
import com.cw.platform.ui.UpdateDialogView;
import com.cw.platform.util.UrlRegistry;

/**
 * The anzhi platform's screens. -Dlogin picks the way in: by default a player who registered in an
 * earlier game types a short password, then a wrong one, picks a server, resets the password by phone
 * and logs in with the new one; "register" and "quick" register, "qq", "weibo" and "iaround" sign in
 * through the auth page, "cancel" goes back. AnzhiPlatformPlayer plays the platform's tab screen.
 */
class AnzhiPlayer implements Player {
	/**
	 * Any value outside the cases in start takes the default path too, but only exactly "forgot"
	 * lets tick open forgot-password. With -Dlogin=other the run therefore stops after the server
	 * is picked.
	 */
	private final String mode = System.getProperty("login", "forgot");
	/**
	 * Set when the login screen appears. tick handles alerts only after that, since it reads the
	 * login view.
	 */
	private LoginActivity login;
	/** A screen that the login screen started for its result. */
	private Activity child;
	/**
	 * Non-null from the forgot-password screen until the reset-success alert clears it.
	 */
	private ForgetPasswordView forget;
	/**
	 * getLatestAlertDialog keeps returning the same alert on every tick, so comparing with it
	 * handles each alert only once.
	 */
	private AlertDialog seen;
	/**
	 * The last printed text of the get-code label. It stays empty until the countdown starts, and
	 * tick waits for that before typing the code.
	 */
	private String countdown = "";

	@Override
	public boolean play(Activity screen) throws Exception {
		if (screen instanceof UpdateActivity) {
			UpdateDialogView view = view(screen);
			GameActivity.print("anzhi update: " + view.getUpdateContentTv().getText() + " [" + view.getLeftBtn().getText()
					+ "] [" + view.getRightBtn().getText() + "]");
			(System.getProperty("update", "now").equals("later") ? view.getLeftBtn() : view.getRightBtn()).performClick();
		} else if (screen instanceof LoginActivity) {
			login = (LoginActivity) screen;
			LoginView view = view(login);
			GameActivity.print("anzhi login screen: [" + view.getAccountEt().getText() + "] server ["
					+ view.getServiceEt().getText() + "]");
			start(view);
		} else if (screen instanceof ChannelActivity) {
			ChannelView view = view(screen);
			// Area at position 1 and server at position 0, then OK. The screen is kept in child so
			// that tick hands its result to the login screen.
			click(view.getAreaLv(), 1);
			click(view.getServerLv(), 0);
			view.getOkBtn().performClick();
			child = screen;
		} else if (screen instanceof QQActivity || screen instanceof WeiboActivity || screen instanceof IAroundActivity) {
			// Kept before browsing so that tick can pass on the result once the page finishes this
			// screen.
			child = screen;
			CwTestBase.browse(((WebPageView) view(screen)).getWebView());
		} else if (screen instanceof ForgetPwdActivity) {
			forget = view(screen);
			forget.getAccountEt().setText("player01");
			forget.getPhoneEt().setText("13800138000");
			// The code itself is typed by tick, once prefs hold it and the countdown shows.
			forget.getGetCodeBtn().performClick();
		} else if (screen instanceof ResetPwdActivity) {
			ResetPwdView2 view = view(screen);
			view.getNewPwdEt().setText("secret02");
			view.getRenewPwdEt().setText("secret02");
			view.getFinishBtn().performClick();
		} else if (screen instanceof RegisterActivity) {
			RegisterView2 view = view(screen);
			// "quick" uses automatic registration, and every other mode that reaches this screen
			// fills in player02's form.
			if (mode.equals("quick")) {
				view.getAutoRegBtn().performClick();
			} else {
				view.getAccountEt().setText("player02");
				view.getPwdEt().setText("secret02");
				view.getRepwdEt().setText("secret02");
				view.getRegBtn().performClick();
			}
		} else if (screen instanceof PlatformActivity) {
			// A new platform player for each entry, so none of its state carries over.
			new AnzhiPlatformPlayer().play((PlatformActivity) screen);
		} else {
			return false;
		}
		// Printed only for screens handled above.
		GameActivity.print("anzhi screen played: " + screen.getClass().getSimpleName());
		return true;
	}

	private void start(LoginView view) throws Exception {
		switch (mode) {
		case "register":
		case "quick":
			view.getRegBtn().performClick();
			break;
		case "qq":
			view.getQqIv().performClick();
			break;
		case "weibo":
			view.getWeiboIv().performClick();
			break;
		case "iaround":
			view.getIaroundIv().performClick();
			break;
		case "cancel":
			// The back key goes straight to the login screen's onKeyDown, and no view receives it.
			login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			break;
		default:
			// Registers player01 on the server, then types the five-character 12345. tick answers
			// the refusal with secret99, and the wrong-password reply opens the server picker.
			registered("player01", "secret01");
			type(view, "player01", "12345");
		}
	}

	@Override
	public void tick() throws Exception {
		if (child != null && child.isFinishing()) {
			// Robolectric does not return results on its own, so the finished child's result code
			// and intent are handed to the login screen here.
			shadowOf(login).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
			child = null;
			LoginView view = view(login);
			// Only "forgot" goes on from the picked server to forgot-password.
			if (!mode.equals("forgot")) {
				return;
			}
			GameActivity.print("anzhi login screen: server [" + view.getServiceEt().getText() + "]");
			view.getForgetPwdTv().performClick();
		}
		if (forget != null) {
			// Prints the label each time it changes, so each countdown step appears once.
			if (!countdown.equals(forget.getGetCodeTv().getText().toString())) {
				countdown = forget.getGetCodeTv().getText().toString();
				GameActivity.print("anzhi forgot password: " + countdown);
			}
			// the code that the phone received, typed once the countdown runs
			String code = Prefs.getInstance(login).getString("phone_pwd_code", "");
			// Types and confirms only when the code is stored, the countdown has started and the
			// field is still empty. The empty field keeps it from repeating on later ticks.
			if (code.length() > 0 && countdown.length() > 0 && forget.getCodeEt().getText().length() == 0) {
				forget.getCodeEt().setText(code);
				forget.getConfirmBtn().performClick();
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A new alert matters only once the login screen is known, because the replies type into
		// its view.
		if (dialog != null && dialog != seen && login != null) {
			seen = dialog;
			String message = String.valueOf(shadowOf(dialog).getMessage());
			LoginView view = view(login);
			// The first reply, after 12345, retypes with secret99. The next one taps the server
			// field. The reset-success reply clears forget and logs in with secret02.
			if (message.equals("密码不能小于6位.")) {
				type(view, "player01", "secret99");
			} else if (message.equals("账号或密码错误.")) {
				view.getServiceEt().performClick();
			} else if (message.equals("重置密码成功.")) {
				forget = null;
				type(view, "player01", "secret02");
			}
		}
	}

	private static void type(LoginView view, String username, String password) {
		view.getAccountEt().setText(username);
		view.getPwdEt().setText(password);
		view.getLoginBtn().performClick();
	}

	/**
	 * Builds the item view from the adapter and reports the click with the position as its id.
	 */
	private static void click(ListView list, int position) {
		View item = list.getAdapter().getView(position, null, list);
		list.performItemClick(item, position, position);
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V view(Activity screen) {
		return (V) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** An account made in an earlier game: registered on the platform server. */
	private static void registered(String username, String password) throws Exception {
		// Posts the protocol 100002 form to the URL registered for 100002. Opening the input
		// stream sends the request and waits for the reply, and the body is then dropped.
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlRegistry.getUrl(100002)).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(("protocol=100002&appid=10001&username=" + username + "&password=" + password).getBytes("UTF-8"));
		conn.getInputStream().close();
	}
}
