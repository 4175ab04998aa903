package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import cn.cw.unionsdk.open.CwTestBase;
import com.cw.platform.activity.ChannelActivity;
import com.cw.platform.activity.ForgetPwdActivity;
import com.cw.platform.activity.IAroundActivity;
import com.cw.platform.activity.LoginActivity;
import com.cw.platform.activity.QQActivity;
import com.cw.platform.activity.RegisterActivity;
import com.cw.platform.activity.ResetPwdActivity;
import com.cw.platform.activity.UpdateActivity;
import com.cw.platform.activity.WeiboActivity;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.ChannelView;
import com.cw.platform.ui.ForgetPasswordView;
import com.cw.platform.ui.LoginView;
import com.cw.platform.ui.RegisterView2;
import com.cw.platform.ui.ResetPwdView2;
import com.cw.platform.ui.UpdateDialogView;
import com.cw.platform.ui.WebPageView;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.UrlRegistry;

/**
 * The cw platform's screens. -Dcw.login picks how the user logs in: account (default: an account that
 * was registered before, a server picked, a short, a non-ASCII and a wrong password refused, the
 * password reset by phone code, then the login), register, quick, qq, weibo, iaround, or back. The
 * platform's update screen is answered as -Dupdate says.
 */
class CwPlayer implements Player {
	private final String how = System.getProperty("cw.login", "account");
	private LoginActivity login;
	/** A screen started for a result, whose result goes back to the login screen when it ends. */
	private Activity pending;
	private final CwPayPlayer pay = new CwPayPlayer();

	@Override
	public boolean play(Activity screen) throws Exception {
		if (screen instanceof LoginActivity) {
			login = (LoginActivity) screen;
			playLogin(view(screen));
		} else if (screen instanceof ChannelActivity) {
			ChannelView view = view(screen);
			click(view.getAreaLv(), 1);
			click(view.getServerLv(), 1);
			view.getOkBtn().performClick();
			pending = screen;
		} else if (screen instanceof ForgetPwdActivity) {
			playForget(screen, (ForgetPasswordView) view(screen));
		} else if (screen instanceof ResetPwdActivity) {
			ResetPwdView2 view = view(screen);
			view.getNewPwdEt().setText("secret02");
			view.getRenewPwdEt().setText("secret02");
			view.getFinishBtn().performClick();
			answer();
			print("login screen: player01 / secret02");
			login(view(login), "player01", "secret02");
		} else if (screen instanceof RegisterActivity) {
			RegisterView2 view = view(screen);
			if (how.equals("quick")) {
				view.getAutoRegBtn().performClick();
				answer();
			} else {
				view.getAccountEt().setText("player02");
				view.getPwdEt().setText("secret02");
				view.getRepwdEt().setText("secret02");
				print("register screen: player02 / secret02");
				view.getRegBtn().performClick();
			}
		} else if (screen instanceof QQActivity || screen instanceof WeiboActivity || screen instanceof IAroundActivity) {
			WebPageView view = view(screen);
			print(screen.getClass().getSimpleName() + " sign-in page: " + shadowOf(view.getWebView()).getLastLoadedUrl());
			CwTestBase.browse(view.getWebView());
			pending = screen;
		} else if (screen instanceof UpdateActivity) {
			UpdateDialogView view = view(screen);
			print("platform update screen: " + view.getUpdateContentTv().getText() + " [" + view.getLeftBtn().getText()
					+ "] [" + view.getRightBtn().getText() + "]");
			(System.getProperty("update", "now").equals("later") ? view.getLeftBtn() : view.getRightBtn()).performClick();
		} else {
			return pay.play(screen);
		}
		return true;
	}

	@Override
	public void tick() throws Exception {
		pay.tick();
		if (pending != null && pending.isFinishing()) {
			shadowOf(login).receiveResult(pending.getIntent(), shadowOf(pending).getResultCode(),
					shadowOf(pending).getResultIntent());
			boolean picked = pending instanceof ChannelActivity;
			pending = null;
			if (picked) {
				print("login screen: server" + ((LoginView) view(login)).getServiceEt().getText());
				print("login screen: 忘记密码");
				((LoginView) view(login)).getForgetPwdTv().performClick();
			}
		}
	}

	private void playLogin(final LoginView view) throws Exception {
		if (how.equals("account")) {
			register("player01", "secret01");
			await(() -> view.getServiceEt().getText().length() > 0);
			print("login screen: server" + view.getServiceEt().getText());
			for (String password : new String[] { "12345", "密码密码密码", "secret99" }) {
				print("login screen: player01 / " + password);
				login(view, "player01", password);
				answer();
			}
			// the failed login dropped the server list: the first tap loads it again, the second opens the picker
			view.getServiceEt().performClick();
			await(() -> AccountCache.getChannels().getSelectedServer() != null);
			print("login screen: pick a server");
			view.getServiceEt().performClick();
		} else if (how.equals("register") || how.equals("quick")) {
			view.getRegBtn().performClick();
		} else if (how.equals("back")) {
			login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else {
			(how.equals("qq") ? view.getQqIv() : how.equals("weibo") ? view.getWeiboIv() : view.getIaroundIv()).performClick();
		}
	}

	private void playForget(Activity screen, final ForgetPasswordView view) throws Exception {
		view.getAccountEt().setText("player01");
		view.getPhoneEt().setText("13800138000");
		print("forget password screen: player01 / 13800138000, get code");
		view.getGetCodeBtn().performClick();
		await(() -> view.getGetCodeTv().getVisibility() == View.VISIBLE);
		print("forget password screen: " + ShadowToast.getTextOfLatestToast() + " " + view.getGetCodeTv().getText());
		view.getCodeEt().setText("00000");
		view.getConfirmBtn().performClick();
		print("forget password screen: code 00000: " + ShadowToast.getTextOfLatestToast());
		// the code that the SMS brought
		String code = PrefsHelper.getInstance(screen).getString("phone_pwd_code", "");
		view.getCodeEt().setText(code);
		print("forget password screen: code " + code);
		view.getConfirmBtn().performClick();
	}

	/** Registers an account on the platform server, as an earlier start of the game would have. */
	private static void register(String username, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlRegistry.getUrl(100002)).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(("protocol=100002&appid=10001&username=" + username + "&password=" + password).getBytes("UTF-8"));
		conn.getInputStream().close();
		print(username + " / " + password + " was registered before this start");
	}

	private static void login(LoginView view, String username, String password) {
		view.getAccountEt().setText(username);
		view.getPwdEt().setText(password);
		view.getLoginBtn().performClick();
	}

	/** Waits for an alert, prints it and presses its first button. */
	private static void answer() throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		print("dialog: " + String.valueOf(shadowOf(dialog).getMessage()).replace("\n", " "));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V view(Activity screen) {
		return (V) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void print(String line) {
		GameActivity.print(line);
	}
}
