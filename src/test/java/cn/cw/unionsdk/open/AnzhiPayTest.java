/*
 * Checks sdk.pay with the pay service package installed and with it missing. Before each test the
 * static instance fields of PaymentManager and AnzhiPayments are cleared, so no payment object
 * from another test is reused. With the package installed, pay reports the order as made and
 * starts the service with the order in its extras, and the service prints its unpaid outcome. With
 * the package missing, a dialog offers the bundled APK, copied to the cache for install.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import cn.cw.anzhi.download.PaymentManager;
import cn.cw.unionsdk.api.SessionStore;

import com.priravan.pay.PayServiceActivity;
import com.priravan.pay.utils.AnzhiPayments;

/** UnionAnzhiSdk.pay: the order goes to the Anzhi pay service, which is installed from the SDK's assets when missing. */
public class AnzhiPayTest extends AnzhiTestBase {
	private final Calls calls = new Calls();

	@Before
	public void resetPayments() throws Exception {
		clear(PaymentManager.class, "instance");
		clear(AnzhiPayments.class, "instance");
	}

	@Test
	public void payOpensThePayServiceWithTheOrderAndItsUnpaidResultReachesPaymentManager() throws Exception {
		PackageInfo service = new PackageInfo();
		service.packageName = "com.priravan.pay";
		service.versionName = "1.0";
		shadowOf(act.getPackageManager()).installPackage(service);
		loggedIn(calls);
		sdk.pay(act, new PayInfo(6f, "12", "元宝", "60元宝", "role-1"), calls);
		assertEquals(UnionCode.PAY_ORDER_OK + " 生成订单成功", calls.next());

		Intent pay = nextStarted();
		assertEquals("com.priravan.pay.pay_action", pay.getAction());
		// the game's key and secret on the union server
		assertEquals(SessionStore.getInstance().getInitConfig(act).getAppId(), pay.getStringExtra("app_key"));
		assertEquals(SessionStore.getInstance().getInitConfig(act).getSignKey(), pay.getStringExtra("app_secret"));
		assertEquals(6f, pay.getFloatExtra("price", 0), 0);
		assertEquals("安智提示：\n您准备支付 的金额为6.0元，总共可兑换60.0个金币", pay.getStringExtra("desc"));
		String order = pay.getStringExtra("callBackInfo");
		// The callback info sent to the service begins with the cooperation id that the order
		// request (120033) carried.
		assertTrue(order.startsWith(server.last(120033).get("cooperationid")));

		// Standard output is swapped for a buffer because the outcome is checked through what the
		// service prints, and it is restored in finally so later tests print normally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Robolectric.buildActivity(PayServiceActivity.class, pay).setup();
			// The printing can finish after setup returns, so the test polls for the last
			// callback.
			waitFor(() -> printed.toString("UTF-8").contains("onPaymentsEnd"));
		} finally {
			System.setOut(out);
		}
		assertEquals("onPaymentsBegin\nonPaymentsFail:which:1;orderId:" + order + ";failMsg:未支付\nonPaymentsEnd\n",
				printed.toString("UTF-8"));
	}

	@Test
	public void missingPayServiceIsOfferedForInstallFromTheAssets() throws Exception {
		loggedIn(calls);
		sdk.pay(act, new PayInfo(6f, "12", "元宝", "60元宝", "role-1"), calls);
		assertEquals(UnionCode.PAY_ORDER_OK + " 生成订单成功", calls.next());
		CwTestBase.answerDialog("为保证您的交易安全，需要您安装安智支付服务，才能进行付款。点击确定，立即安装。");

		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(act.getCacheDir(), "temp.apk");
		// The install intent points at temp.apk in the cache directory through a file URI.
		assertEquals("file://" + apk.getPath(), install.getDataString());
		byte[] asset = new byte[(int) apk.length()];
		act.getAssets().open("AnzhiPayments.apk").read(asset);
		// The cached file must hold the same content as the bundled asset, compared here as text.
		assertEquals(new String(asset, "UTF-8"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	private static Intent nextStarted() throws Exception {
		// A one-element array holds the result because the lambda may only capture effectively
		// final locals; each poll takes the next recorded start, so starts are consumed in order.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}
}
