/*
 * Tests that the login screen fills in a default server, that a server picked in ChannelActivity
 * replaces it, and that the picked server's id goes out with the login request.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.cw.anzhi.activity.ChannelActivity;
import cn.cw.anzhi.activity.LoginActivity;

import com.cw.platform.ui.ChannelView;
import com.cw.platform.ui.LoginView;

/** The area and server pick: the chosen server shows on the login screen and goes with the login. */
public class AnzhiChannelTest extends AnzhiTestBase {
	@Test
	public void pickedServerShowsAndIsSent() throws Exception {
		Calls calls = new Calls();
		LoginActivity login = loginScreen(calls);
		LoginView view = CwTestBase.view(login);
		// The default server arrives asynchronously, so the test waits until the field has text.
		waitFor(() -> view.getServiceEt().getText().length() > 0);
		assertEquals(" 电信一区-风云1(火爆)", view.getServiceEt().getText().toString());

		view.getServiceEt().performClick();
		ChannelActivity pick = CwTestBase.open(ChannelActivity.class);
		ChannelView channels = CwTestBase.view(pick);
		// Picks the second area and then the second server of that area.
		click(channels.getAreaLv(), 1);
		click(channels.getServerLv(), 1);
		channels.getOkBtn().performClick();
		// ChannelActivity's result is handed back to the login screen, which then updates the
		// server field.
		CwTestBase.deliverResult(login, pick);
		assertEquals(" 网通一区-龙腾2(流畅)", view.getServiceEt().getText().toString());

		registered("player01", "secret01");
		login(login, "player01", "secret01");
		assertTrue(calls.next().startsWith("onSuccess"));
		// Request 100003 carries the picked server's id.
		assertEquals("12", server.last(100003).get("appserverid"));
	}

	private static void click(ListView list, int position) {
		// Builds the row view from the adapter and passes the position as both position and id,
		// the way a real tap would arrive.
		View item = list.getAdapter().getView(position, null, list);
		list.performItemClick(item, position, position);
	}
}
