package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import cn.cw.unionsdk.download.Channel;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.activity.YyhPayActivity;
import com.selrovan.pay.api.android.PayProxyActivity;
import standin.StandInServer;

/** The SouHu channel runs on the yyh platform: its init and login screens, and its pay. */
public class UnionSouHuSdkTest extends YyhTestBase {
	@Test
	public void initAndLoginGoThroughTheYyhPlatform() throws Exception {
		UnionSouHuSdk souhu = UnionSouHuSdk.getInstance();
		souhu.setInitSuc(false);
		assertEquals(Channel.SouHu, SdkConfig.channel);
		initOk(souhu);
		assertEquals("10001", server.last(120020).get("appid"));

		Calls calls = new Calls();
		souhu.login(act, calls);
		LoginActivity screen = CwTestBase.open(LoginActivity.class);
		// the screen refuses a login while its server list loads
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(screen, "serverListLoading"));
		registered("player01", "secret01");
		login(screen, "player01", "secret01");
		assertEquals("onSuccess " + StandInServer.md5("cw|player01"), calls.next());
		assertTrue(souhu.isInitSuc());
	}

	@Test
	public void payGoesThroughTheYyhPayPageAndAnswersUnpaid() throws Exception {
		UnionSouHuSdk souhu = UnionSouHuSdk.getInstance();
		souhu.setInitSuc(false);
		initOk(souhu);
		Calls calls = new Calls();
		souhu.login(act, calls);
		LoginActivity screen = CwTestBase.open(LoginActivity.class);
		registered("player01", "secret01");
		login(screen, "player01", "secret01");
		assertTrue(calls.next().startsWith("onSuccess"));

		souhu.pay(act, new PayInfo(6f, "1", "元宝", "60元宝", "role-1"), calls);
		assertEquals(UnionCode.PAY_ORDER_OK + " 生成订单成功", calls.next());
		YyhPayActivity pay = CwTestBase.open(YyhPayActivity.class);
		// order number, time, whole-yuan price, channel app id, key id and secret
		String[] fields = pay.getIntent().getStringExtra("enterPayCenterViewPara").split(",");
		assertEquals("6", fields[2]);
		PayProxyActivity page = CwTestBase.open(PayProxyActivity.class);
		assertTrue(page.getIntent().getStringExtra("pay_url").contains("&exOrderNo=" + fields[0] + "&"));
		CwTestBase.deliverResult(pay, page);
		assertEquals(UnionCode.PAY_ERR + " " + UnionCode.getReason(UnionCode.PAY_ERR), calls.next());
	}
}
