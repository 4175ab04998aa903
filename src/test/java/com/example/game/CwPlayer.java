/*
 * Plays the platform's own screens. play dispatches each new activity by its type and hands any
 * screen it does not know to CwPayPlayer. tick first lets the pay player go on, then relays a
 * finished picker or sign-in screen's result to the login screen. In account mode play and tick
 * work in turn: playLogin registers player01 and fails three logins, the picked server's result
 * opens forgot-password in tick, playForget enters the codes, and the reset screen's branch logs
 * in with the new password. The tab screen is played by playPlatform and playAccount, which wait
 * through await and check going between stages.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import cn.cw.unionsdk.open.CwTabsTestBase;
import cn.cw.unionsdk.open.CwTestBase;
import cn.cw.unionsdk.open.TabScreens;
import com.cw.platform.R;
import com.cw.platform.activity.AccountSettingActivity;
import com.cw.platform.activity.ChannelActivity;
import com.cw.platform.activity.ForgetPwdActivity;
import com.cw.platform.activity.IAroundActivity;
import com.cw.platform.activity.LoginActivity;
import com.cw.platform.activity.PlatformActivity;
import com.cw.platform.activity.QQActivity;
import com.cw.platform.activity.RegisterActivity;
import com.cw.platform.activity.ResetPwdActivity;
import com.cw.platform.activity.UpdateActivity;
import com.cw.platform.activity.WeiboActivity;
import com.cw.platform.adapter.DownloadAdapter;
import com.cw.platform.model.App;
import com.cw.platform.model.DownloadInfo;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.AboutView;
import com.cw.platform.ui.AccountManageView;
import com.cw.platform.ui.AppItemView;
import com.cw.platform.ui.BindPhoneView;
import com.cw.platform.ui.ChangePasswordView;
import com.cw.platform.ui.ChannelView;
import com.cw.platform.ui.DeleteTipView;
import com.cw.platform.ui.DownloadGroupView;
import com.cw.platform.ui.DownloadItemView;
import com.cw.platform.ui.DownloadView;
import com.cw.platform.ui.ForgetPasswordView;
import com.cw.platform.ui.LoginView;
import com.cw.platform.ui.RecommendView;
import com.cw.platform.ui.RegisterView2;
import com.cw.platform.ui.ResetPwdView2;
import com.cw.platform.ui.TabItemView;
import com.cw.platform.ui.UpdateDialogView;
import com.cw.platform.ui.WebPageView;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.UrlRegistry;

/**
 * The cw platform's screens. -Dcw.login picks how the user logs in: account (default: an account that
 * was registered before, a server picked, a short, a non-ASCII and a wrong password refused, the
 * password reset by phone code, then the login), register, quick, qq, weibo, iaround, or back. The
 * platform's update screen is answered as -Dupdate says. On the platform's tab screen the player goes
 * through the recommend, download and account tabs, then enters the game by the logo, or with
 * -Dcw.platform=logout logs out in the account tab.
 */
class CwPlayer implements Player {
	/**
	 * Values other than account, register, quick, back, qq and weibo reach the last branch of
	 * playLogin. With -Dcw.login=other, for example, the iaround icon is clicked.
	 */
	private final String how = System.getProperty("cw.login", "account");
	/**
	 * Set when the login screen appears. tick relays results to it, and the reset branch logs in
	 * on it.
	 */
	private LoginActivity login;
	/** A screen started for a result, whose result goes back to the login screen when it ends. */
	private Activity pending;
	/**
	 * One pay player for the whole run, so its state lasts from the pay center to the final
	 * payment, and tick drives it first.
	 */
	private final CwPayPlayer pay = new CwPayPlayer();

	CwPlayer() {
		TabScreens.run();
	}

	@Override
	public boolean play(Activity screen) throws Exception {
		if (screen instanceof LoginActivity) {
			login = (LoginActivity) screen;
			playLogin(view(screen));
		} else if (screen instanceof ChannelActivity) {
			ChannelView view = view(screen);
			click(view.getAreaLv(), 1);
			// Area at position 1 and server at position 1, then OK. pending lets tick hand the
			// picker's result to the login screen.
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
			// Answers the reset alert, then logs in on the remembered login screen with the new
			// password.
			answer();
			print("login screen: player01 / secret02");
			login(view(login), "player01", "secret02");
		} else if (screen instanceof RegisterActivity) {
			RegisterView2 view = view(screen);
			if (how.equals("quick")) {
				// Automatic registration raises an alert, which is answered here.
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
			// Prints the page's URL, browses it, then marks the screen as pending so that tick
			// relays its result once it finishes.
			print(screen.getClass().getSimpleName() + " sign-in page: " + shadowOf(view.getWebView()).getLastLoadedUrl());
			CwTestBase.browse(view.getWebView());
			pending = screen;
		} else if (screen instanceof PlatformActivity) {
			playPlatform((PlatformActivity) screen);
		} else if (screen instanceof UpdateActivity) {
			UpdateDialogView view = view(screen);
			print("platform update screen: " + view.getUpdateContentTv().getText() + " [" + view.getLeftBtn().getText()
					+ "] [" + view.getRightBtn().getText() + "]");
			(System.getProperty("update", "now").equals("later") ? view.getLeftBtn() : view.getRightBtn()).performClick();
		} else {
			// Any other screen goes to the pay player, and its answer becomes this method's
			// result.
			return pay.play(screen);
		}
		return true;
	}

	@Override
	public void tick() throws Exception {
		// The pay player runs first on every tick.
		pay.tick();
		if (pending != null && pending.isFinishing()) {
			// Robolectric does not deliver results, so the finished screen's result code and
			// intent are passed to the login screen.
			shadowOf(login).receiveResult(pending.getIntent(), shadowOf(pending).getResultCode(),
					shadowOf(pending).getResultIntent());
			// Tested before pending is cleared. Only a picked server goes on to forgot-password,
			// while a sign-in page's result ends this step.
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
			// Registers first so that the failures below come from the password and not an unknown
			// account. The server field is filled once the platform has loaded its server list.
			register("player01", "secret01");
			await(() -> view.getServiceEt().getText().length() > 0);
			print("login screen: server" + view.getServiceEt().getText());
			// A five-character, a non-ASCII and a wrong password are tried in turn, and each
			// refusal alert is answered before the next attempt.
			for (String password : new String[] { "12345", "密码密码密码", "secret99" }) {
				print("login screen: player01 / " + password);
				login(view, "player01", password);
				answer();
			}
			// the failed login dropped the server list: the first tap loads it again, the second opens the picker
			view.getServiceEt().performClick();
			// The first tap reloads the servers, and the second one below opens ChannelActivity
			// once a server is selected.
			await(() -> AccountCache.getChannels().getSelectedServer() != null);
			print("login screen: pick a server");
			view.getServiceEt().performClick();
		} else if (how.equals("register") || how.equals("quick")) {
			view.getRegBtn().performClick();
		} else if (how.equals("back")) {
			// The back key goes straight to the login screen's onKeyDown.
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
		// The get-code label turns visible once the request is accepted, and its countdown text is
		// then printed with the toast.
		await(() -> view.getGetCodeTv().getVisibility() == View.VISIBLE);
		print("forget password screen: " + ShadowToast.getTextOfLatestToast() + " " + view.getGetCodeTv().getText());
		// A wrong code is tried first, and its toast is printed.
		view.getCodeEt().setText("00000");
		view.getConfirmBtn().performClick();
		print("forget password screen: code 00000: " + ShadowToast.getTextOfLatestToast());
		// the code that the SMS brought
		String code = PrefsHelper.getInstance(screen).getString("phone_pwd_code", "");
		view.getCodeEt().setText(code);
		print("forget password screen: code " + code);
		// Confirming with the stored code leads to ResetPwdActivity, which play handles.
		view.getConfirmBtn().performClick();
	}

	/** The tabs of the platform, entered logged in: recommend, downloads, the account's settings, then the logo. */
	private void playPlatform(PlatformActivity platform) throws Exception {
		// Bar children 1 to 4 are the tabs, and child 0 holds the logo.
		ViewGroup bar = (ViewGroup) platform.findViewById(R.id.cw_plat_tab_layout);
		print("platform screen: tabs " + ((TabItemView) bar.getChildAt(1)).getTabNameTv().getText() + ", "
				+ ((TabItemView) bar.getChildAt(2)).getTabNameTv().getText() + ", " + ((TabItemView) bar.getChildAt(3)).getTabNameTv().getText()
				+ ", " + ((TabItemView) bar.getChildAt(4)).getTabNameTv().getText() + "; shown: " + platform.getCurrentActivity().getClass().getSimpleName());
		bar.getChildAt(1).performClick();
		RecommendView recommend = view(platform.getCurrentActivity());
		ListView apps = recommend.getRecommendLv();
		await(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 1);
		print("recommend tab: " + names(apps));
		// The last row loads more apps when clicked, so the wait lasts until the list holds more
		// than four rows.
		apps.getAdapter().getView(apps.getAdapter().getCount() - 1, null, apps).performClick();
		await(() -> apps.getAdapter().getCount() > 4);
		print("recommend tab: 加载更多: " + names(apps));
		recommend.getBarView().getRightBtn().performClick();
		AboutView about = view(platform.getCurrentActivity());
		print("recommend tab: " + about.getBarView().getTitleTv().getText() + " page, back");
		about.getBarView().getLeftBtn().performClick();
		// The first logout check, made before the download starts.
		if (!going(platform)) {
			return;
		}
		((AppItemView) apps.getAdapter().getView(1, null, apps)).getDownIv().performClick();
		// Position 1's download icon starts the download, and the wait is on its toast.
		await(() -> "下载中...".equals(ShadowToast.getTextOfLatestToast()));
		// In this bar the download tab is cell 2.
		TabItemView downloadTab = (TabItemView) bar.getChildAt(2);
		print("recommend tab: download " + ((App) apps.getAdapter().getItem(1)).getName() + ": " + ShadowToast.getTextOfLatestToast()
				+ " badge " + downloadTab.getCountTv().getText());

		downloadTab.performClick();
		ExpandableListView list = ((DownloadView) view(platform.getCurrentActivity())).getDownLoadElv();
		DownloadAdapter downloads = (DownloadAdapter) list.getExpandableListAdapter();
		Callable<Boolean> finished = () -> downloads.getChildrenCount(1) == 1;
		Callable<Boolean> listed = () -> downloads.getChildrenCount(0) == 1;
		// Waits until the download shows progress above 0, so that the pause below hits a running
		// download, or until it has finished.
		await(() -> finished.call() || listed.call() && ((DownloadInfo) downloads.getChild(0, 0)).getCurDown() > 0);
		if (listed.call()) {
			print("download tab: " + row(list, 0).getNameTv().getText() + " " + row(list, 0).getCurDownTv().getText() + ", pause");
			row(list, 0).getDownTypeIv().performClick();
			// Ends when the row has left group 0 or its state reads stop.
			await(() -> !listed.call() || ((DownloadInfo) downloads.getChild(0, 0)).getDownType() == DownloadInfo.DownType.stop);
		}
		// Resumes only if the download is still in group 0, then waits for it to finish.
		if (listed.call()) {
			print("download tab: " + row(list, 0).getStatusTv().getText() + " at " + row(list, 0).getCurDownTv().getText() + ", resume");
			row(list, 0).getDownTypeIv().performClick();
			await(finished);
		}
		// A download still unfinished after the waits ends the run here without an ending.
		if (!finished.call() || !going(platform)) {
			return;
		}
		DownloadItemView done = row(list, 1);
		// The group header's name is printed with the row.
		print("download tab: " + ((DownloadGroupView) downloads.getGroupView(1, true, null, list)).getNameTv().getText() + " "
				+ done.getNameTv().getText() + " " + done.getSizeTv().getText() + ", install");
		// The install activity is recorded by Robolectric and read back from the application's
		// queue.
		done.getDownTypeIv().performClick();
		Intent install = shadowOf(platform.getApplication()).getNextStartedActivity();
		print("started: " + install.getAction() + " " + install.getData() + " " + install.getType());
		done.getLeftLayout().performClick();
		// A fresh row view supplies the delete button after the left-layout click.
		row(list, 1).getDownloadDelBtn().performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && deleteTip() != null);
		deleteTip().getCheckBox().setChecked(true);
		print("dialog: delete the record, and the file");
		// This dialog confirms on its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> downloads.getChildrenCount(1) == 0);
		// The badge prints its count while visible, and "none" once hidden.
		print("download tab: deleted; badge " + (downloadTab.getCountTv().getVisibility() == View.VISIBLE ? downloadTab.getCountTv().getText() : "none"));

		// The account tab is cell 3.
		bar.getChildAt(3).performClick();
		if (!playAccount(platform)) {
			return;
		}
		// "logout" exits from the account tab, and any other value, including the default "logo",
		// enters the game by the logo.
		if (System.getProperty("cw.platform", "logo").equals("logout")) {
			((AccountManageView) view(platform.getCurrentActivity())).getExitBtn().performClick();
			answer();
			await(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).equals("退出成功."));
			// The success dialog is left unanswered, as the printed line says.
			print("dialog: 退出成功. (left open: its 确定 tells the logout listener 104 and ends the process)");
		} else {
			print("platform screen: logo, enter the game");
			((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
		}
	}

	/**
	 * The account settings: the password changed (a wrong repeat refused first), a phone bound, a new avatar.
	 * Gives false if the game logged out meanwhile.
	 */
	private boolean playAccount(PlatformActivity platform) throws Exception {
		AccountManageView settings = view(platform.getCurrentActivity());
		print("account tab: " + settings.getNameTv().getText() + ", phone " + settings.getBindState().getText());
		// With the password row disabled, only the avatar toast is printed, and true lets
		// playPlatform reach its ending.
		if (!settings.getChangePwdLayout().isEnabled()) {
			settings.getUpAvatarIv().performClick();
			print("account tab: password and phone rows disabled; avatar: " + ShadowToast.getTextOfLatestToast());
			return true;
		}
		// The stored password fills the old-password field, and it is empty if none is stored.
		String password = PrefsHelper.getInstance(platform).getString("password", "");
		settings.getChangePwdLayout().performClick();
		ChangePasswordView change = view(platform.getCurrentActivity());
		change.getOldPwdEt().setText(password);
		change.getNewPwdEt().setText("secret03");
		change.getRenewPwdEt().setText("secret04");
		// Differing new and repeated passwords are refused with a toast, and the wait is on its
		// exact text.
		change.getFinishBtn().performClick();
		await(() -> "重复密码不一致.".equals(ShadowToast.getTextOfLatestToast()));
		print("change password: " + password + " -> secret03, repeated secret04: " + ShadowToast.getTextOfLatestToast());
		change.getRenewPwdEt().setText("secret03");
		change.getFinishBtn().performClick();
		// The matching repeat's alert is answered, and the wait lasts until the settings activity
		// shows again.
		answer();
		await(() -> platform.getCurrentActivity() instanceof AccountSettingActivity);
		if (!going(platform)) {
			return false;
		}

		((AccountManageView) view(platform.getCurrentActivity())).getBindPhoneLayout().performClick();
		BindPhoneView bind = view(platform.getCurrentActivity());
		bind.getPhoneNumEt().setText("13900139000");
		bind.getGetCodeBtn().performClick();
		// The code from the get-code request is polled in prefs under "phone_bind_code".
		await(() -> !PrefsHelper.getInstance(platform).getString("phone_bind_code", "").isEmpty());
		String code = PrefsHelper.getInstance(platform).getString("phone_bind_code", "");
		print("bind phone: 13900139000, " + ShadowToast.getTextOfLatestToast() + " code " + code);
		bind.getCodeNumEt().setText(code);
		bind.getBindBtn().performClick();
		answer();
		await(() -> platform.getCurrentActivity() instanceof AccountSettingActivity);
		if (!going(platform)) {
			return false;
		}
		// A new settings activity is shown, so its view is read again to print the new bind state.
		settings = view(platform.getCurrentActivity());
		print("account tab: phone " + settings.getBindState().getText() + ", change the avatar");

		// Both the pick and crop results go to this screen, since Robolectric only records the
		// intents.
		Activity screen = platform.getCurrentActivity();
		settings.getUpAvatarIv().performClick();
		// Item 0 of the chooser starts the pick intent taken off the queue next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(platform.getApplication()).getNextStartedActivity();
		// An image content Uri answers the pick, and the screen then starts the crop intent.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(platform.getApplication()).getNextStartedActivity();
		print("avatar: picked, cropped by " + crop.getAction());
		// The crop result carries a 96x96 bitmap under "data", and the success toast follows.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
		await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		print("avatar: " + ShadowToast.getTextOfLatestToast() + " " + AccountCache.getLoginInfo(platform).getAvatarUrl());
		// The last logout check, which decides whether playPlatform reaches its ending.
		return going(platform);
	}

	/** Whether the player is still logged in: the game logs out on its own 5 s after enterPlatform. */
	private static boolean going(PlatformActivity platform) {
		// Prints the stop notice only when logged out, and returns the login state as read again.
		if (!AccountCache.isLoggedIn(platform)) {
			print("platform screen: the game went on and logged out; the player stops here");
		}
		return AccountCache.isLoggedIn(platform);
	}

	private static String names(ListView apps) {
		StringBuilder names = new StringBuilder();
		// Leaves out the last row, the load-more row clicked in playPlatform. A count of 1 gives
		// an empty string.
		for (int i = 0; i < apps.getAdapter().getCount() - 1; i++) {
			names.append(i == 0 ? "" : ", ").append(((App) apps.getAdapter().getItem(i)).getName());
		}
		return names.toString();
	}

	private static DownloadItemView row(ExpandableListView list, int group) {
		// Builds row 0 of the group fresh from the adapter, reflecting its current data.
		return (DownloadItemView) ((DownloadAdapter) list.getExpandableListAdapter()).getChildView(group, 0, false, null, list);
	}

	private static DeleteTipView deleteTip() {
		// Searches the latest dialog's decor view for the delete tip.
		return CwTabsTestBase.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), DeleteTipView.class);
	}

	/** Registers an account on the platform server, as an earlier start of the game would have. */
	private static void register(String username, String password) throws Exception {
		// Posts the protocol 100002 form to the URL registered for 100002. Opening the input
		// stream sends it and waits for the reply, which is dropped.
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlRegistry.getUrl(100002)).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(("protocol=100002&appid=10001&username=" + username + "&password=" + password).getBytes("UTF-8"));
		conn.getInputStream().close();
		print(username + " / " + password + " was registered before this start");
	}

	/**
	 * Fills both fields and presses login. The caller answers the alert that follows.
	 */
	private static void login(LoginView view, String username, String password) {
		view.getAccountEt().setText(username);
		view.getPwdEt().setText(password);
		view.getLoginBtn().performClick();
	}

	/** Waits for an alert, prints it and presses its first button. */
	private static void answer() throws Exception {
		// ProgressDialogs are skipped, so the wait lasts until a showing, real alert is the latest
		// one.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		print("dialog: " + String.valueOf(shadowOf(dialog).getMessage()).replace("\n", " "));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms, idling the main looper each round, for up to 10 s. A timeout returns
		// without an error.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(ListView list, int position) {
		// The item click uses the position as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V view(Activity screen) {
		// The first child of the content root is the screen's own view, and the unchecked cast
		// fails at the caller's assignment when the type is wrong.
		return (V) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void print(String line) {
		GameActivity.print(line);
	}
}
