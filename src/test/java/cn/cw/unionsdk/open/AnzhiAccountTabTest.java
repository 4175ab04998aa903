/*
 * Robolectric tests that drive the platform's account tab through its views. They check the screen
 * that follows each step and the parameters the app sent to server under each request code. Each
 * test starts from platform(calls, flag): false puts the login form in the tab, and true opens on
 * the account settings. Steps that finish on another thread are awaited with waitFor on a
 * condition. Dialogs are answered by their exact text, so changing a dialog's wording breaks these
 * tests.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.cw.anzhi.activity.AccountSettingActivity;
import cn.cw.anzhi.activity.BindPhoneActivity;
import cn.cw.anzhi.activity.ChangePwdActivity;
import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.activity.PlForgetPwdActivity;
import cn.cw.anzhi.activity.PlLoginActivity;
import cn.cw.anzhi.activity.PlRegisterActivity;
import cn.cw.anzhi.activity.PlatformActivity;
import cn.cw.anzhi.activity.QQActivity;
import cn.cw.anzhi.activity.ResetPwdActivity;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.util.Prefs;
import cn.cw.anzhi.view.WebPageView;

import com.cw.platform.ui.AccountManageView;
import com.cw.platform.ui.BindPhoneView;
import com.cw.platform.ui.ChangePasswordView;
import com.cw.platform.ui.ForgetPasswordView;
import com.cw.platform.ui.LoginView;
import com.cw.platform.ui.LoginView2;
import com.cw.platform.ui.RegisterView2;
import com.cw.platform.ui.ResetPwdView2;

/** The account tab: the in-tab login, register and password reset, and the account settings once logged in. */
public class AnzhiAccountTabTest extends AnzhiTabsTestBase {
	/** Fills the in-tab login form and presses 登录: the account settings show once the server answers. */
	private static AccountSettingActivity logIn(PlatformActivity platform, String username, String password) throws Exception {
		// The settings screen replaces the login form inside the same PlatformActivity, so the
		// test polls shown(platform) instead of waiting for a new activity.
		LoginView2 view = CwTestBase.view(shown(platform));
		view.getAccountEt().setText(username);
		view.getPwdEt().setText(password);
		view.getLoginBtn().performClick();
		waitFor(() -> shown(platform) instanceof AccountSettingActivity);
		return shown(platform);
	}

	/**
	 * Logs in from the tab, then follows the bind-phone prompt that an unbound account gets, and
	 * finally leaves for the LOGO tab.
	 */
	@Test
	public void inTabLoginShowsTheSettingsAndTheBindTip() throws Exception {
		Calls calls = new Calls();
		PlatformActivity platform = platform(calls, false);
		assertTrue(shown(platform) instanceof PlLoginActivity);
		registered("player01", "secret01");
		logIn(platform, "player01", "secret01");
		// A login from the tab sends appserverid 0, whereas the login screen sends the picked
		// server's id (12 in AnzhiChannelTest).
		assertEquals("0", server.last(100003).get("appserverid"));
		assertEquals("账号: player01", ((AccountManageView) CwTestBase.view(shown(platform))).getNameTv().getText().toString());

		// Answering this prompt is what opens BindPhoneActivity, so the tip text must match
		// exactly.
		CwTestBase.answerDialog("你的账号尚未绑定手机,忘记密码或账号被盗时将无法通过手机找回密码.");
		assertTrue(shown(platform) instanceof BindPhoneActivity);
		tab(platform, LOGO);
		// The game's listener must have recorded onSuccess as its first call, and calls.login must
		// report isStart.
		assertTrue(calls.next().startsWith("onSuccess"));
		assertTrue(calls.login.isStart());
	}

	@Test
	public void inTabRegisterRegistersAndLogsIn() throws Exception {
		// A new user registers from the tab's login form. After register button is pressed, the
		// account settings appear without a separate login step.
		PlatformActivity platform = platform(new Calls(), false);
		((LoginView2) CwTestBase.view(shown(platform))).getRegBtn().performClick();
		RegisterView2 view = CwTestBase.view((PlRegisterActivity) shown(platform));
		view.getAccountEt().setText("player02");
		view.getPwdEt().setText("secret02");
		view.getRepwdEt().setText("secret02");
		view.getRegBtn().performClick();
		waitFor(() -> shown(platform) instanceof AccountSettingActivity);
		// Request 100002 carries the chosen username, and the login info kept by AccountManager is
		// already that user's.
		assertEquals("player02", server.last(100002).get("username"));
		assertEquals("player02", AccountManager.getLoginInfo(act).getUsername());
	}

	@Test
	public void forgottenPasswordIsResetFromTheTab() throws Exception {
		// The whole reset runs from the tab: ask for a code, confirm it, set a new password, then
		// log in with it.
		PlatformActivity platform = platform(new Calls(), false);
		registered("player01", "secret01");
		((LoginView2) CwTestBase.view(shown(platform))).getForgetPwdTv().performClick();
		ForgetPasswordView forget = CwTestBase.view((PlForgetPwdActivity) shown(platform));
		forget.getAccountEt().setText("player01");
		forget.getPhoneEt().setText("13800138000");
		forget.getGetCodeBtn().performClick();
		// The toast is the sign that request 100015 has returned, and type 2 marks a code for a
		// password reset.
		waitFor(() -> "验证码已发送.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", server.last(100015).get("type"));
		// The code is read from the app's own Prefs, where it was stored after 100015, so no phone
		// is needed to get it.
		forget.getCodeEt().setText(Prefs.getInstance(act).getString("phone_pwd_code", ""));
		forget.getConfirmBtn().performClick();

		// The reset screen opens as its own activity while the tab goes back to the login form,
		// which is why both are checked.
		ResetPwdActivity reset = CwTestBase.open(ResetPwdActivity.class);
		assertTrue(shown(platform) instanceof PlLoginActivity);
		ResetPwdView2 view = CwTestBase.view(reset);
		view.getNewPwdEt().setText("secret02");
		view.getRenewPwdEt().setText("secret02");
		view.getFinishBtn().performClick();
		CwTestBase.answerDialog("重置密码成功.");
		// Request 100019 sends the new password, and the reset screen finishes once the success
		// dialog is answered.
		assertEquals("secret02", server.last(100019).get("newpassword"));
		assertTrue(reset.isFinishing());
		// Logging in with the new password proves the reset took effect on server.
		logIn(platform, "player01", "secret02");
	}

	@Test
	public void changePasswordRefusesAWrongRepeatThenSends100014() throws Exception {
		// Three tries on the change-password screen: a repeat that does not match, then a wrong
		// old password, then a correct change.
		PlatformActivity platform = platform(new Calls(), true);
		((AccountManageView) CwTestBase.view(shown(platform))).getChangePwdLayout().performClick();
		ChangePasswordView view = CwTestBase.view((ChangePwdActivity) shown(platform));
		view.getOldPwdEt().setText("secret01");
		view.getNewPwdEt().setText("secret02");
		view.getRenewPwdEt().setText("secret03");
		view.getFinishBtn().performClick();
		// The mismatch is refused on screen, so no 100014 request exists yet.
		waitFor(() -> "重复密码不一致.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.last(100014));

		view.getOldPwdEt().setText("secret09");
		view.getRenewPwdEt().setText("secret02");
		view.getFinishBtn().performClick();
		// Only the old password changes here; the new and repeat fields now match.
		waitFor(() -> "原始密码错误.".equals(ShadowToast.getTextOfLatestToast()));

		view.getOldPwdEt().setText("secret01");
		view.getFinishBtn().performClick();
		CwTestBase.answerDialog("修改密码成功.");
		// The correct attempt sends both passwords in 100014 and also updates the password saved
		// in Prefs.
		Map<String, String> sent = server.last(100014);
		assertEquals("secret01", sent.get("oldpassword"));
		assertEquals("secret02", sent.get("newpassword"));
		assertEquals("secret02", Prefs.getInstance(act).getString("password", ""));
		// After the success dialog the tab is back on the account settings.
		assertTrue(shown(platform) instanceof AccountSettingActivity);
	}

	/** Asks for the code on the bind screen, enters it and presses the bind button. */
	private void bindWithCode(BindPhoneView view, String phone) throws Exception {
		// The app stores the code it received under phone_bind_code, so the test waits until that
		// value is non-empty and then types it in.
		view.getPhoneNumEt().setText(phone);
		view.getGetCodeBtn().performClick();
		waitFor(() -> !Prefs.getInstance(act).getString("phone_bind_code", "").isEmpty());
		view.getCodeNumEt().setText(Prefs.getInstance(act).getString("phone_bind_code", ""));
		view.getBindBtn().performClick();
	}

	@Test
	public void phoneIsBoundWithACodeAndUnbound() throws Exception {
		// Binds a phone and then unbinds it through the same screen, each time with a code.
		PlatformActivity platform = platform(new Calls(), true);
		((AccountManageView) CwTestBase.view(shown(platform))).getBindPhoneLayout().performClick();
		BindPhoneView view = CwTestBase.view((BindPhoneActivity) shown(platform));
		// A code that was never requested is refused with a toast, before any code is fetched.
		view.getPhoneNumEt().setText("13800138000");
		view.getCodeNumEt().setText("00000");
		view.getBindBtn().performClick();
		waitFor(() -> "输入的验证码不正确.".equals(ShadowToast.getTextOfLatestToast()));

		bindWithCode(view, "13800138000");
		CwTestBase.answerDialog("账号player01已经成功绑定\n手机13800138000");
		// Type 1 on request 100016 means bind. The login info and the settings label both show the
		// bound state afterwards.
		assertEquals("1", server.last(100016).get("type"));
		assertTrue(AccountManager.getLoginInfo(act).isBandPhoneFlag());
		AccountManageView settings = CwTestBase.view(shown(platform));
		assertEquals("已绑定", settings.getBindState().getText().toString());

		settings.getBindPhoneLayout().performClick();
		BindPhoneView unbind = CwTestBase.view((BindPhoneActivity) shown(platform));
		// A bound phone shows masked: its first 3 and last 3 digits with 5 stars between them.
		assertEquals("账号player01已绑定手机138*****000", unbind.getBindPhoneTipTv().getText().toString());
		bindWithCode(unbind, "13800138000");
		CwTestBase.answerDialog("账号player01已经成功解除\n绑定手机");
		// The second pass through the same screen sends type 0 and clears the bound flag.
		assertEquals("0", server.last(100016).get("type"));
		assertFalse(AccountManager.getLoginInfo(act).isBandPhoneFlag());
	}

	@Test
	public void avatarIsUploadedInThreeSteps() throws Exception {
		// The avatar change goes through a picker dialog, a gallery result and a crop result
		// before anything is uploaded.
		PlatformActivity platform = platform(new Calls(), true);
		AccountSettingActivity settings = shown(platform);
		((AccountManageView) CwTestBase.view(settings)).getUpAvatarIv().performClick();
		// Item 0 of the chooser dialog starts the image pick, which is answered with a content
		// uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		// The pick result triggers a crop intent, and its result carries a 96 by 96 bitmap in the
		// data extra.
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Three requests follow in order: 110024 uploads under the session from 110023, 110025
		// names the same file, and the stored icon url ends with that file name.
		Map<String, String> upload = server.last(110024);
		assertEquals(server.last(110023).get("sessionid"), upload.get("sessionid"));
		assertEquals(upload.get("filename"), server.last(110025).get("filename"));
		assertTrue(AccountManager.getLoginInfo(act).getIconUrl().endsWith("/avatars/" + upload.get("filename")));
	}

	@Test
	public void logoutSends100013() throws Exception {
		// Logs out from the settings and checks that the session sent in 100013 is the one held
		// before logging out.
		PlatformActivity platform = platform(new Calls(), true);
		// The session is read before logging out, so it can be compared with the request
		// afterwards.
		String session = AccountManager.getLoginInfo(act).getSessionId();
		((AccountManageView) CwTestBase.view(shown(platform))).getExitBtn().performClick();
		// Answering this confirmation sends the logout, and the next dialog is only awaited.
		CwTestBase.answerDialog("确定退出登录?");
		// its 确定 ends the process
		CwTestBase.awaitDialog("退出成功.");
		assertEquals(session, server.last(100013).get("sessionid"));
		// After the logout AccountManager no longer reports a logged-in user.
		assertFalse(AccountManager.isLoggedIn(act));
	}

	@Test
	public void aQqAccountCannotChangeItsPasswordOrBindAPhone() throws Exception {
		// Logs in through the QQ button on the login screen, then opens the platform to check
		// which account actions a third-party login may use.
		Calls calls = new Calls();
		LoginActivity login = loginScreen(calls);
		((LoginView) CwTestBase.view(login)).getQqIv().performClick();
		// The auth screen's web view is browsed and its result handed back to the login screen,
		// which then reports onSuccess.
		Activity auth = CwTestBase.open(QQActivity.class);
		CwTestBase.browse(((WebPageView) CwTestBase.view(auth)).getWebView());
		CwTestBase.deliverResult(login, auth);
		assertTrue(calls.next().startsWith("onSuccess"));
		// enterPlatform starts PlatformActivity, which the test opens to reach the settings
		// screen.
		sdk.enterPlatform(act, calls);
		AccountManageView view = CwTestBase.view((AccountSettingActivity) shown(CwTestBase.open(PlatformActivity.class)));
		// A third-party account shows a nickname (昵称) instead of an account name (账号).
		assertTrue(view.getNameTv().getText().toString().startsWith("昵称: 玩家"));
		// The change-password and bind-phone rows are disabled, and the avatar button answers with
		// a refusal toast instead of the chooser.
		assertFalse(view.getChangePwdLayout().isEnabled());
		assertFalse(view.getBindPhoneLayout().isEnabled());
		view.getUpAvatarIv().performClick();
		waitFor(() -> "亲,第三方账号不支持该功能.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
