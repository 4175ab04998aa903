/*
 * Drives the forgotten-password flow from the login screen of a registered account. The test asks
 * for a code and checks the countdown. It sends a wrong code, which the screen refuses before any
 * 100018 check, and then enters the code saved in preferences to reach the reset screen. Logging
 * in with the new password at the end shows that the reset reached the account the server checks.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import com.cw.platform.activity.ForgetPwdActivity;
import com.cw.platform.activity.LoginActivity;
import com.cw.platform.activity.ResetPwdActivity;
import com.cw.platform.ui.ForgetPasswordView;
import com.cw.platform.ui.LoginView;
import com.cw.platform.ui.ResetPwdView2;
import com.cw.platform.util.PrefsHelper;

/** Forgotten password: a code to the phone, checked on the screen and by 100018, then a new password (100019). */
public class CwForgetPwdTest extends CwTestBase {
	@Test
	public void codeCountdownWrongCodeAndReset() throws Exception {
		Calls calls = new Calls();
		LoginActivity login = loginScreen(calls);
		registered("player01", "secret01");
		((LoginView) view(login)).getForgetPwdTv().performClick();
		ForgetPwdActivity forget = open(ForgetPwdActivity.class);
		ForgetPasswordView view = view(forget);
		view.getAccountEt().setText("player01");
		view.getPhoneEt().setText("13800138000");
		view.getGetCodeBtn().performClick();
		// The code request finishes asynchronously, so the toast is awaited before the request's
		// parameters are read back from the server.
		waitFor(() -> "验证码已发送.".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = server.last(100015);
		assertEquals("2", sent.get("type"));
		assertEquals("13800138000", sent.get("phone"));
		// The countdown text changes on a timer, so it is polled; once it reads 39 seconds the
		// get-code button must no longer be clickable.
		waitFor(() -> "39秒后可重新获取".equals(view.getGetCodeTv().getText().toString()));
		assertFalse(view.getGetCodeBtn().isClickable());

		// Five letters cannot match the stored code, so the screen refuses it itself; the null
		// check below proves no 100018 request was sent.
		view.getCodeEt().setText("abcde");
		view.getConfirmBtn().performClick();
		assertEquals("输入的验证码不正确.", ShadowToast.getTextOfLatestToast());
		assertNull(server.last(100018));

		// the code that the SMS brought
		view.getCodeEt().setText(PrefsHelper.getInstance(forget).getString("phone_pwd_code", ""));
		view.getConfirmBtn().performClick();
		// Opening the reset screen finishes the code screen, which the next assertion checks.
		ResetPwdActivity reset = open(ResetPwdActivity.class);
		assertTrue(forget.isFinishing());
		ResetPwdView2 resetView = view(reset);
		resetView.getNewPwdEt().setText("secret02");
		resetView.getRenewPwdEt().setText("secret02");
		resetView.getFinishBtn().performClick();
		// The success dialog has to be answered before the reset screen finishes.
		answerDialog("重置密码成功.");
		assertTrue(reset.isFinishing());
		assertEquals("secret02", server.last(100019).get("newpassword"));

		// The original login screen accepts secret02, so the 100019 request changed the password
		// the server checks.
		login(login, "player01", "secret02");
		assertTrue(calls.next().startsWith("onSuccess"));
	}
}
