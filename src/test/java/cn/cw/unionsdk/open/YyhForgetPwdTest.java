/*
 * Runs the forgotten-password flow end to end. The login screen's link opens the code screen,
 * which requests an SMS code with 100015 and refuses a wrong code without contacting the server.
 * On the right code it opens the reset screen and finishes itself. The new password goes out with
 * 100019 and then works for a login.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;

import cn.cw.yyh.activity.ForgetPwdActivity;
import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.activity.ResetPwdActivity;
import cn.cw.yyh.login.LoginView;
import cn.cw.yyh.login.ResetPasswordView;
import cn.cw.yyh.login.ResetPasswordView2;
import cn.cw.yyh.util.Preferences;

/** Forgotten password: a code to the phone, checked on the screen and by 100018, then a new password (100019). */
public class YyhForgetPwdTest extends YyhTestBase {
	@Test
	public void codeCountdownWrongCodeAndReset() throws Exception {
		Calls calls = new Calls();
		LoginActivity login = loginScreen(calls);
		registered("player01", "secret01");
		((LoginView) CwTestBase.view(login)).getForgetPwdTv().performClick();
		ForgetPwdActivity forget = CwTestBase.open(ForgetPwdActivity.class);
		ResetPasswordView view = CwTestBase.view(forget);
		view.getAccountEt().setText("player01");
		view.getPhoneEt().setText("13800138000");
		view.getGetCodeBtn().performClick();
		answerDialog("验证码已发送.");
		// The code request carries type 2, user id 0 and the typed phone number.
		Map<String, String> sent = server.last(100015);
		assertEquals("2", sent.get("type"));
		assertEquals("0", sent.get("userid"));
		assertEquals("13800138000", sent.get("phone"));
		// While the label counts down the seconds until a new code may be asked for, the button
		// cannot be clicked.
		CwTestBase.waitFor(() -> "39秒后可重新获取".equals(view.getGetCodeTv().getText().toString()));
		assertFalse(view.getGetCodeBtn().isClickable());

		view.getCodeEt().setText("abcde");
		view.getConfirmBtn().performClick();
		answerDialog("输入的验证码不正确.");
		// The wrong code is refused on the screen, so nothing reaches 100018.
		assertNull(server.last(100018));

		// the code that the SMS brought
		view.getCodeEt().setText(Preferences.getInstance(forget).getString("phone_pwd_code", ""));
		// The code kept in preferences under phone_pwd_code passes the check, which opens the
		// reset screen and closes this one.
		view.getConfirmBtn().performClick();
		ResetPwdActivity reset = CwTestBase.open(ResetPwdActivity.class);
		assertTrue(forget.isFinishing());
		ResetPasswordView2 resetView = CwTestBase.view(reset);
		resetView.getNewPwdEt().setText("secret02");
		resetView.getRenewPwdEt().setText("secret02");
		resetView.getFinishBtn().performClick();
		answerDialog("重置密码成功.");
		assertTrue(reset.isFinishing());
		assertEquals("secret02", server.last(100019).get("newpassword"));

		// A successful login with secret02 shows the server took the new password.
		login(login, "player01", "secret02");
		assertTrue(calls.next().startsWith("onSuccess"));
	}
}
