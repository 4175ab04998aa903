package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import cn.cw.unionsdk.download.Channel;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.yyh.activity.LoginActivity;
import standin.StandInServer;

/** The SouHu channel runs on the yyh platform: its init and login screens. */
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
}
