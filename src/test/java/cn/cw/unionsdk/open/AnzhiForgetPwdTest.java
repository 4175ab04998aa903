/*
 * Tests the forgot-password flow from the login screen: a code requested by phone with a
 * countdown, the code check in 100018, then the new password in 100019, after which logging in
 * with the new password succeeds.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.Map;

import cn.cw.anzhi.activity.ForgetPwdActivity;
import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.activity.ResetPwdActivity;
import cn.cw.anzhi.util.Prefs;

import com.cw.platform.ui.ForgetPasswordView;
import com.cw.platform.ui.LoginView;
import com.cw.platform.ui.ResetPwdView2;

/** Forgot password: a code by phone with a countdown, its check (100018), then the new password (100019). */
public class AnzhiForgetPwdTest extends AnzhiTestBase {
	/**
	 * Registers player01, opens the forgot screen, requests a code and waits until both the
	 * countdown text shows and request 100015 has been sent with type 2.
	 */
	private ForgetPasswordView codeSent(LoginActivity login) throws Exception {
		registered("player01", "secret01");
		((LoginView) CwTestBase.view(login)).getForgetPwdTv().performClick();
		ForgetPasswordView view = CwTestBase.view(CwTestBase.open(ForgetPwdActivity.class));
		view.getAccountEt().setText("player01");
		view.getPhoneEt().setText("13800138000");
		view.getGetCodeBtn().performClick();
		waitFor(() -> view.getGetCodeTv().getVisibility() == View.VISIBLE && server.last(100015) != null);
		assertEquals("2", server.last(100015).get("type"));
		assertTrue(view.getGetCodeTv().getText().toString().endsWith("秒后可重新获取"));
		return view;
	}

	@Test
	public void codeCheckThenResetGiveTheNewPassword() throws Exception {
		Calls calls = new Calls();
		LoginActivity login = loginScreen(calls);
		ForgetPasswordView view = codeSent(login);
		// the code that reached the phone, as the server's answer carried it
		String code = Prefs.getInstance(act).getString("phone_pwd_code");
		view.getCodeEt().setText(code);
		view.getConfirmBtn().performClick();

		ResetPwdView2 reset = CwTestBase.view(CwTestBase.open(ResetPwdActivity.class));
		// Confirming the code sends only 100018; request 100019 waits until the new password is
		// entered.
		assertEquals(code, server.last(100018).get("validatecode"));
		assertNull(server.last(100019));
		reset.getNewPwdEt().setText("secret02");
		reset.getRenewPwdEt().setText("secret02");
		reset.getFinishBtn().performClick();
		CwTestBase.answerDialog("重置密码成功.");
		Map<String, String> sent = server.last(100019);
		assertEquals("secret02", sent.get("newpassword"));
		// The reset request carries the code again along with the new password.
		assertEquals(code, sent.get("validatecode"));

		// Logging in with the new password proves server accepted the reset.
		login(login, "player01", "secret02");
		assertTrue(calls.next().startsWith("onSuccess"));
	}

	@Test
	public void wrongCodeIsRefusedOnScreen() throws Exception {
		ForgetPasswordView view = codeSent(loginScreen(new Calls()));
		// A malformed code is refused before any request, and the 300 ms pause gives a stray
		// 100018 time to show up.
		view.getCodeEt().setText("00000x");
		view.getConfirmBtn().performClick();
		Thread.sleep(300);
		assertNull(server.last(100018));
	}
}
