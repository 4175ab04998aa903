/*
 * Tests the platform's account tab. With nobody logged in, the tab shows the in-tab login, which
 * leads to the register and forgotten-password screens; once logged in, it shows the account
 * settings. The settings' change-password, bind-phone, avatar and exit actions are each checked
 * against the requests the server recorded under their protocol numbers and against the cached
 * login info. logIn and bindWithCode are shared steps that fill a form, then wait on the screen or
 * stored code that shows the server answered. The last test logs in through QQ instead and checks
 * which settings are refused.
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
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import com.cw.platform.activity.AccountSettingActivity;
import com.cw.platform.activity.BindPhoneActivity;
import com.cw.platform.activity.ChangePwdActivity;
import com.cw.platform.activity.LoginActivity;
import com.cw.platform.activity.PlForgetPwdActivity;
import com.cw.platform.activity.PlLoginActivity;
import com.cw.platform.activity.PlRegisterActivity;
import com.cw.platform.activity.PlResetPwdActivity;
import com.cw.platform.activity.PlatformActivity;
import com.cw.platform.activity.QQActivity;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.AccountManageView;
import com.cw.platform.ui.BindPhoneView;
import com.cw.platform.ui.ChangePasswordView;
import com.cw.platform.ui.ForgetPasswordView2;
import com.cw.platform.ui.LoginView;
import com.cw.platform.ui.LoginView2;
import com.cw.platform.ui.RegisterView;
import com.cw.platform.ui.ResetPwdView;
import com.cw.platform.ui.WebPageView;
import com.cw.platform.util.PrefsHelper;

/** The account tab: the in-tab login, register and password reset, and the account settings once logged in. */
public class CwAccountTabTest extends CwTabsTestBase {
	/** Fills the in-tab login form and presses 登录: the account settings show once the server answers. */
	private static AccountSettingActivity logIn(PlatformActivity platform, String username, String password) throws Exception {
		LoginView2 view = view(shown(platform));
		view.getAccountEt().setText(username);
		view.getPwdEt().setText(password);
		view.getLoginBtn().performClick();
		// The settings replace the login screen only after the server replies, so the test waits
		// instead of reading the current screen at once.
		waitFor(() -> shown(platform) instanceof AccountSettingActivity);
		return shown(platform);
	}

	@Test
	public void inTabLoginShowsTheSettingsAndTheBindTip() throws Exception {
		Calls calls = new Calls();
		// Passing false enters the platform after init alone, so the tab opens on the in-tab login
		// rather than the settings.
		PlatformActivity platform = platform(calls, false);
		assertTrue(shown(platform) instanceof PlLoginActivity);
		// The account is registered after the platform is already open; the login below must find
		// it on the server.
		registered("player01", "secret01");
		logIn(platform, "player01", "secret01");
		// The in-tab login sends appserverid 0 with the request recorded under 100003.
		assertEquals("0", server.last(100003).get("appserverid"));
		assertEquals("账号: player01", ((AccountManageView) view(shown(platform))).getNameTv().getText().toString());

		// An account without a bound phone gets the bind tip after logging in; answering it opens
		// the bind screen inside the tab.
		answerDialog("你的账号尚未绑定手机,忘记密码或账号被盗时将无法通过手机找回密码.");
		assertTrue(shown(platform) instanceof BindPhoneActivity);
		// Pressing the logo is what brings the game's listener its onSuccess here, and the login
		// it carries must report isStart.
		tab(platform, LOGO);
		assertTrue(calls.next().startsWith("onSuccess"));
		assertTrue(calls.login.isStart());
	}

	@Test
	public void inTabRegisterRegistersAndLogsIn() throws Exception {
		PlatformActivity platform = platform(new Calls(), false);
		((LoginView2) view(shown(platform))).getRegBtn().performClick();
		RegisterView view = view((PlRegisterActivity) shown(platform));
		view.getAccountEt().setText("player02");
		view.getPwdEt().setText("secret02");
		view.getRepwdEt().setText("secret02");
		view.getRegBtn().performClick();
		// Registering also logs in: the settings show, the name was sent under 100002 and the
		// cache holds it as the logged-in user.
		waitFor(() -> shown(platform) instanceof AccountSettingActivity);
		assertEquals("player02", server.last(100002).get("username"));
		assertEquals("player02", AccountCache.getLoginInfo(act).getUsername());
	}

	@Test
	public void forgottenPasswordIsResetInTheTab() throws Exception {
		PlatformActivity platform = platform(new Calls(), false);
		registered("player01", "secret01");
		((LoginView2) view(shown(platform))).getForgetPwdTv().performClick();
		ForgetPasswordView2 forget = view((PlForgetPwdActivity) shown(platform));
		forget.getAccountEt().setText("player01");
		forget.getPhoneEt().setText("13800138000");
		forget.getGetCodeBtn().performClick();
		// The code is not read from any screen: after the toast the test takes it from the
		// phone_pwd_code preference. The request under 100015 carries type 2 for this reset.
		waitFor(() -> "验证码已发送.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", server.last(100015).get("type"));
		forget.getCodeEt().setText(PrefsHelper.getInstance(act).getString("phone_pwd_code", ""));
		forget.getConfirmBtn().performClick();
		waitFor(() -> shown(platform) instanceof PlResetPwdActivity);

		ResetPwdView reset = view(shown(platform));
		reset.getNewPwdEt().setText("secret02");
		reset.getRenewPwdEt().setText("secret02");
		reset.getFinishBtn().performClick();
		// Once the success dialog is answered the tab is back on the in-tab login, and the new
		// password must log in there.
		answerDialog("重置密码成功.");
		assertEquals("secret02", server.last(100019).get("newpassword"));
		assertTrue(shown(platform) instanceof PlLoginActivity);
		logIn(platform, "player01", "secret02");
	}

	@Test
	public void changePasswordRefusesAWrongRepeatThenSends100014() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		((AccountManageView) view(shown(platform))).getChangePwdLayout().performClick();
		ChangePasswordView view = view((ChangePwdActivity) shown(platform));
		view.getOldPwdEt().setText("secret01");
		view.getNewPwdEt().setText("secret02");
		view.getRenewPwdEt().setText("secret03");
		// The repeat differs from the new password, so the screen refuses before sending: the
		// toast shows and nothing is recorded under 100014.
		view.getFinishBtn().performClick();
		waitFor(() -> "重复密码不一致.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.last(100014));

		view.getOldPwdEt().setText("secret09");
		view.getRenewPwdEt().setText("secret02");
		// A wrong old password with a matching repeat does reach the server, and its refusal comes
		// back as a dialog rather than a toast.
		view.getFinishBtn().performClick();
		answerDialog("原始密码错误.");

		view.getOldPwdEt().setText("secret01");
		view.getFinishBtn().performClick();
		answerDialog("修改密码成功.");
		Map<String, String> sent = server.last(100014);
		assertEquals("secret01", sent.get("oldpassword"));
		assertEquals("secret02", sent.get("newpassword"));
		// After success the stored password preference holds the new password and the tab stays on
		// the settings.
		assertEquals("secret02", PrefsHelper.getInstance(act).getString("password", ""));
		assertTrue(shown(platform) instanceof AccountSettingActivity);
	}

	/** Asks for the code on the bind screen, enters it and presses the bind button. */
	private void bindWithCode(BindPhoneView view, String phone) throws Exception {
		view.getPhoneNumEt().setText(phone);
		view.getGetCodeBtn().performClick();
		// Waits until the code request has stored a non-empty phone_bind_code, then types that
		// code; the same steps serve binding and unbinding.
		waitFor(() -> !PrefsHelper.getInstance(act).getString("phone_bind_code", "").isEmpty());
		view.getCodeNumEt().setText(PrefsHelper.getInstance(act).getString("phone_bind_code", ""));
		view.getBindBtn().performClick();
	}

	@Test
	public void phoneIsBoundWithACodeAndUnbound() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		((AccountManageView) view(shown(platform))).getBindPhoneLayout().performClick();
		BindPhoneView view = view((BindPhoneActivity) shown(platform));
		view.getPhoneNumEt().setText("13800138000");
		view.getCodeNumEt().setText("00000");
		// A made-up code is refused with a toast first; the real code follows through
		// bindWithCode.
		view.getBindBtn().performClick();
		waitFor(() -> "输入的验证码不正确.".equals(ShadowToast.getTextOfLatestToast()));

		bindWithCode(view, "13800138000");
		answerDialog("账号player01已经成功绑定\n手机13800138000");
		// Binding sends type 1 and, further down, unbinding sends type 0, both under 100016.
		assertEquals("1", server.last(100016).get("type"));
		assertTrue(AccountCache.getLoginInfo(act).isPhoneBound());
		AccountManageView settings = view(shown(platform));
		assertEquals("已绑定", settings.getBindState().getText().toString());

		settings.getBindPhoneLayout().performClick();
		BindPhoneView unbind = view((BindPhoneActivity) shown(platform));
		// The bound number shows masked: 13800138000 keeps its first three and last three digits,
		// with five stars in between.
		assertEquals("账号player01已绑定手机138*****000", unbind.getBindPhoneTipTv().getText().toString());
		bindWithCode(unbind, "13800138000");
		answerDialog("账号player01已经成功解除\n绑定手机");
		assertEquals("0", server.last(100016).get("type"));
		assertFalse(AccountCache.getLoginInfo(act).isPhoneBound());
	}

	@Test
	public void avatarIsUploadedInThreeSteps() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		AccountSettingActivity settings = shown(platform);
		((AccountManageView) view(settings)).getUpAvatarIv().performClick();
		// Item 0 of the avatar dialog starts an activity whose result is fed back as a content
		// URI; item 1 starts the camera, as the next test shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		// The picked image must lead to a crop activity, whose result carries a 96 by 96 bitmap in
		// its data extra.
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> upload = server.last(110024);
		// The upload takes three requests: the session id of 110023 goes with 110024, the file
		// name of 110024 goes with 110025, and the cached avatar URL ends with that name.
		assertEquals(server.last(110023).get("sessionid"), upload.get("sessionid"));
		assertEquals(upload.get("filename"), server.last(110025).get("filename"));
		assertTrue(AccountCache.getLoginInfo(act).getAvatarUrl().endsWith("/avatars/" + upload.get("filename")));
	}

	@Test
	public void aCancelledPhotoIsNotCropped() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		AccountSettingActivity settings = shown(platform);
		((AccountManageView) view(settings)).getUpAvatarIv().performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(settings).receiveResult(capture, Activity.RESULT_CANCELED, null);
		// A cancelled capture starts nothing more: no crop activity follows, only the cancel
		// toast.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("取消拍照.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutSends100013() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		// The token is read before logging out, since afterwards the cache no longer reports a
		// login; the request under 100013 must carry it.
		String session = AccountCache.getLoginInfo(act).getToken();
		((AccountManageView) view(shown(platform))).getExitBtn().performClick();
		answerDialog("确定退出登录?");
		// its 确定 tells the logout listener and ends the process
		awaitDialog("退出成功.");
		assertEquals(session, server.last(100013).get("sessionid"));
		assertFalse(AccountCache.isLoggedIn(act));
	}

	@Test
	public void aQqAccountCannotChangeItsPasswordOrBindAPhone() throws Exception {
		Calls calls = new Calls();
		LoginActivity login = loginScreen(calls);
		((LoginView) view(login)).getQqIv().performClick();
		Activity auth = open(QQActivity.class);
		browse(((WebPageView) view(auth)).getWebView());
		deliverResult(login, auth);
		assertTrue(calls.next().startsWith("onSuccess"));
		sdk.enterPlatform(act, calls);
		AccountManageView view = view((AccountSettingActivity) shown(open(PlatformActivity.class)));
		assertTrue(view.getNameTv().getText().toString().startsWith("昵称: 玩家"));
		// For this third-party account the change-password and bind-phone rows are disabled, and
		// the avatar button only answers with a toast.
		assertFalse(view.getChangePwdLayout().isEnabled());
		assertFalse(view.getBindPhoneLayout().isEnabled());
		view.getUpAvatarIv().performClick();
		waitFor(() -> "亲,第三方账号不支持该功能.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
