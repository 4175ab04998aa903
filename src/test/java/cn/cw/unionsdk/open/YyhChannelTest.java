/*
 * Drives the area and server picker. A login screen first fills its server field from request
 * 100007. Clicking the field opens the picker, and the picked row comes back to the login screen
 * as an activity result. The later login request 100003 then carries the picked server's id. The
 * picker also closes itself when it is opened right after initialisation, before any login screen
 * has loaded a list.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.cw.yyh.activity.ChannelActivity;
import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.login.LoginView;
import cn.cw.yyh.login.ServerSelectView;

/** The area and server pick: the chosen server shows on the login screen and goes with the login. */
public class YyhChannelTest extends YyhTestBase {
	@Test
	public void chosenServerShowsAndIsSent() throws Exception {
		Calls calls = new Calls();
		LoginActivity login = loginScreen(calls);
		LoginView loginView = CwTestBase.view(login);
		CwTestBase.waitFor(() -> " 电信一区-风云1(火爆)".equals(loginView.getServiceEt().getText().toString()));
		// Before any pick is made, the list request goes out with server id 0.
		assertEquals("0", server.last(100007).get("appserverid"));

		loginView.getServiceEt().performClick();
		ChannelActivity channel = CwTestBase.open(ChannelActivity.class);
		ServerSelectView view = CwTestBase.view(channel);
		// Row 1 of the area list, then row 1 of that area's servers: this pick gives the 网通一区 text
		// below and id 12 in the login.
		click(view.getAreaLv(), 1);
		click(view.getServerLv(), 1);
		view.getOkBtn().performClick();
		CwTestBase.deliverResult(login, channel);
		assertEquals(" 网通一区-龙腾2(流畅)", loginView.getServiceEt().getText().toString());

		registered("player01", "secret01");
		login(login, "player01", "secret01");
		assertTrue(calls.next().startsWith("onSuccess"));
		assertEquals("12", server.last(100003).get("appserverid"));
	}

	@Test
	public void withoutAServerListTheScreenCloses() throws Exception {
		initOk(sdk);
		ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class).setup().get();
		assertTrue(channel.isFinishing());
	}

	/**
	 * The list is measured and laid out at 500 by 500 so its adapter row can be built and clicked;
	 * position is also passed as the row id.
	 */
	private static void click(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 500, 500);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
