/*
 * Drives the pay center after a login. Each test opens it with a charge of 6, a server id and
 * custom info, then picks a pay type from its list. It checks the page shown, the order request
 * 100011, the page or dialog that follows, the result report 100012, and the records screen with
 * deletion through 110026. Helpers pick rows, fill card fields, and press submit together with its
 * confirmation. orderNumber asks the server's record list (100017) for the latest order so URLs
 * and reports can be matched against it. Each order's custom info also reaches the pay listener,
 * which appends it to orders.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.cw.yyh.activity.AliPayActivity;
import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.activity.PayCenterActivity;
import cn.cw.yyh.activity.PayRecordActivity;
import cn.cw.yyh.activity.TenpayActivity;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.TitleBarView;
import cn.cw.yyh.login.WebPageView;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.open.YyhPlatform;
import com.cw.platform.R;
import com.cw.platform.util.UrlRegistry;
import com.unionpay.uppay.PayActivityEx;

/**
 * The yyh pay center, which a host opens with the extras charge, server_id and custom_info (no SDK code
 * opens it): its pages, orders (100011), pay services and records.
 */
public class YyhPayCenterTest extends YyhTestBase {
	// rows of the pay type list
	private static final int CMCC = 0, CUCC = 1, ALIPAY = 2, TENPAY = 3, JCARD = 4, UNIONPAY = 5, CTCC = 6;
	/**
	 * Radio button ids of the eight card faces in rising value; the shown faces are read in this
	 * order.
	 */
	private static final int[] CARD_FACES = { R.id.cw_pay_card_10_rb, R.id.cw_pay_card_30_rb, R.id.cw_pay_card_50_rb,
			R.id.cw_pay_card_100_rb, R.id.cw_pay_card_300_rb, R.id.cw_pay_card_500_rb, R.id.cw_pay_card_1000_rb,
			R.id.cw_pay_card_1500_rb };
	/**
	 * What the pay listener received, one entry per order, in a copy-on-write list so it can be
	 * appended to and read from different threads.
	 */
	private final List<Object> orders = new CopyOnWriteArrayList<Object>();

	@Test
	public void submitOrdersTheChargeForTheServer() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		// a charge of 6: the smallest phone card face that covers it, and the other amount on the web pages
		assertTrue(((RadioButton) find(screen, R.id.cw_pay_card_10_rb)).isChecked());
		// On a web-pay page the amount box holds the charge itself, and the tip counts 10 coins
		// per yuan, so 6 gives 60.
		pick(screen, ALIPAY);
		assertEquals("6", text(screen, R.id.cw_pay_net_custom_et));
		assertEquals("6元可兑换60元宝", text(screen, R.id.cw_pay_net_rate_tip_tv));

		submit(screen, "确定充值6元，获得60元宝？");
		waitFor(() -> server.last(100011) != null);
		Map<String, String> order = server.last(100011);
		// The bill is the charge times 100: 6 gives 600.
		assertEquals("600", order.get("paybill"));
		// Alipay is sent as paytype 1.
		assertEquals("1", order.get("paytype"));
		assertEquals("12", order.get("appserverid"));
		assertEquals("60元宝", order.get("subject"));
		assertEquals("role-1", order.get("custominfo"));
		// The listener got the custom info exactly once.
		assertEquals(Arrays.<Object>asList("role-1"), orders);
	}

	@Test
	public void eachPayTypeShowsItsPage() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		// Faces shown per row index; null marks the rows whose page is a web page with a free
		// amount box.
		String[] faces = { "10,30,50,100,300,500", "20,30,50,100,300,500", null, null, "10,15,20,30,50,100,500,1000", null,
				"50,100" };
		String[] names = { "移动充值卡", "联通充值卡", "支付宝", "财付通", "骏网一卡通", "银联卡", "电信充值卡" };
		// Rows are visited out of order and end on CMCC, so each page is checked after a switch
		// from another type.
		for (int row : new int[] { CUCC, ALIPAY, TENPAY, JCARD, UNIONPAY, CTCC, CMCC }) {
			pick(screen, row);
			boolean card = faces[row] != null;
			assertEquals("使用" + names[row] + "充值", text(screen, card ? R.id.cw_pay_card_choose_type_tip_tv : R.id.cw_pay_net_choose_type_tip_tv));
			// A card page has a password field and no amount box, and a web page has the reverse.
			assertEquals(card, screen.findViewById(R.id.cw_pay_card_pwd_et) != null);
			assertEquals(!card, screen.findViewById(R.id.cw_pay_net_custom_et) != null);
			if (card) {
				List<String> shown = new ArrayList<String>();
				for (int face : CARD_FACES) {
					if (find(screen, face).getVisibility() == View.VISIBLE) {
						// Labels read like 50元, so removing 元 leaves the number to compare.
						shown.add(text(screen, face).replace("元", ""));
					}
				}
				assertEquals(faces[row], String.join(",", shown));
			}
		}
		// Back on the CMCC page, clicking 50 unchecks the default 10, and the tip becomes 50 × 10
		// = 500 coins.
		find(screen, R.id.cw_pay_card_50_rb).performClick();
		assertFalse(((RadioButton) find(screen, R.id.cw_pay_card_10_rb)).isChecked());
		assertEquals("50元可兑换500元宝", text(screen, R.id.cw_pay_card_rate_tip_tv));
		pick(screen, TENPAY);
		// A fixed amount clears the custom box, and typing in the box unchecks the fixed amount;
		// the tip follows whichever was set last.
		find(screen, R.id.cw_pay_net_100_rb).performClick();
		assertEquals("", text(screen, R.id.cw_pay_net_custom_et));
		assertEquals("100元可兑换1000元宝", text(screen, R.id.cw_pay_net_rate_tip_tv));
		((EditText) find(screen, R.id.cw_pay_net_custom_et)).setText("8");
		assertFalse(((RadioButton) find(screen, R.id.cw_pay_net_100_rb)).isChecked());
		assertEquals("8元可兑换80元宝", text(screen, R.id.cw_pay_net_rate_tip_tv));
	}

	@Test
	public void emptyCardFieldsAndAnInvalidAmountAreRefused() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		// Card fields are checked in order, card number first and then password.
		find(screen, R.id.cw_pay_card_go_pay_btn).performClick();
		answerDialog("请输入卡号.");
		((EditText) find(screen, R.id.cw_pay_card_serial_et)).setText("12345678901234567");
		find(screen, R.id.cw_pay_card_go_pay_btn).performClick();
		answerDialog("请输入密码.");

		pick(screen, ALIPAY);
		EditText amount = find(screen, R.id.cw_pay_net_custom_et);
		// A leading zero is refused as it is typed, leaving the box empty.
		amount.setText("05");
		assertEquals("", amount.getText().toString());
		// A value containing letters is accepted into the box but refused on submit with a toast
		// naming 1 to 99999, and no order is sent.
		amount.setText("12a");
		find(screen, R.id.cw_pay_net_go_pay_btn).performClick();
		assertEquals("请输入有效金额（1-99999）！", ShadowToast.getTextOfLatestToast());
		assertNull(server.last(100011));
	}

	@Test
	public void alipayAndTenpayPagesCloseOnTheCallback() throws Exception {
		// Each type gets a fresh pay center; confirming closes it and opens the matching web page.
		for (int row : new int[] { ALIPAY, TENPAY }) {
			PayCenterActivity screen = payCenter("12", "role-1");
			pick(screen, row);
			submit(screen, "确定充值6元");
			Activity page = row == ALIPAY ? CwTestBase.open(AliPayActivity.class) : CwTestBase.open(TenpayActivity.class);
			assertTrue(screen.isFinishing());
			WebView web = ((WebPageView) CwTestBase.view(page)).getWebView();
			// The page loads the gateway for this order with bill 600; everything from &sign= on
			// is cut before comparing.
			assertEquals(server.url() + "/cw/gateway/" + (row == ALIPAY ? "alipay" : "tenpay") + "?ordernum=" + orderNumber() + "&bill=600",
					shadowOf(web).getLastLoadedUrl().replaceAll("&sign=.*", ""));
			// The page must finish once the web view has been browsed through.
			CwTestBase.browse(web);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void unionPayAnswersUnpaid() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		pick(screen, UNIONPAY);
		submit(screen, "确定充值6元");
		// UnionPay hands off to the plugin activity with the order number as the tn extra, and the
		// pay center stays open meanwhile.
		PayActivityEx plugin = CwTestBase.open(PayActivityEx.class);
		assertEquals(orderNumber(), plugin.getIntent().getStringExtra("tn"));
		assertFalse(screen.isFinishing());
		// The plugin's result, unpaid, shows 支付失败！ and then the pay center closes.
		CwTestBase.deliverResult(screen, plugin);
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		waitFor(screen::isFinishing);
	}

	@Test
	public void phoneCardGoesToItsProviderAndTheResultIsReported() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		// A CMCC card of face 10, which the provider refuses with the reason shown in the dialog.
		payByCard(screen, CMCC, "确定充值10元");
		answerDialog("支付失败(原因:商户不支持该充值卡的支付.).");
		waitFor(() -> server.last(100012) != null);
		assertEquals(orderNumber(), server.last(100012).get("ordernum"));
		// The outcome is reported with 100012: the order, code 916 and the server id.
		assertEquals("916", server.last(100012).get("result"));
		assertEquals("12", server.last(100012).get("appserverid"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void gameCardGoesToItsProviderAndTheResultIsReported() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		payByCard(screen, JCARD, "确定充值10元");
		// The report is awaited while the dialog is still showing.
		CwTestBase.awaitDialog("预计到账时间1-5分钟");
		waitFor(() -> server.last(100012) != null);
		// the provider's answer, URL-encoded once more by the pay center
		assertEquals("r0_Cmd=ChargeCardDirect|r1_Code=-1|r6_Order=" + orderNumber() + "|rq_ReturnMsg=未支付|hmac=",
				URLDecoder.decode(server.last(100012).get("result"), "UTF-8").replaceAll("hmac=.*", "hmac="));
		// Dismissing the fuller dialog, which adds the service line, closes the pay center, unlike
		// the refused phone card above.
		answerDialog("预计到账时间1-5分钟\n如果长时间没到账，请致电客服000-00000000");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void payListenerGetsEachOrderNumberOfTheCustomInfo() throws Exception {
		// Custom info as JSON with a comma list: each order takes the next item, and once the list
		// runs out the last is reused, so o1, o2, o2.
		PayCenterActivity screen = payCenter("12", "{\"custominfo\":\"o1,o2\"}");
		for (String expected : new String[] { "o1", "o2", "o2" }) {
			payByCard(screen, CMCC, "确定充值10元");
			answerDialog("支付失败(原因:商户不支持该充值卡的支付.).");
			assertEquals(expected, server.last(100011).get("custominfo"));
		}
		assertEquals(Arrays.<Object>asList("o1", "o2", "o2"), orders);
	}

	@Test
	public void refusedOrderNamesThePayType() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		// Error 1007 on the order request gives a dialog naming Tenpay, and the center stays open.
		server.errors.put(100011, 1007);
		pick(screen, TENPAY);
		submit(screen, "确定充值6元");
		answerDialog("财付通请求失败.");
		assertFalse(screen.isFinishing());
	}

	@Test
	public void withoutAServerIdOrALoginThePayCenterAsksAndCloses() throws Exception {
		// An empty server id is refused with a dialog, and the center closes.
		PayCenterActivity screen = payCenter("", "role-1");
		answerDialog("服务器标识不能为空.");
		assertTrue(screen.isFinishing());

		// After logout, opening the center with only a server id asks for a login and closes.
		sdk.logout(act, new Calls());
		waitFor(() -> !SessionStore.hasAccount(act));
		act.startActivity(new Intent(act, PayCenterActivity.class).putExtra("server_id", "12"));
		screen = CwTestBase.open(PayCenterActivity.class);
		answerDialog("请先登录账号再操作.");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void recordsLoadAndSelectedOnesAreDeleted() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		List<String> numbers = new ArrayList<String>();
		// Two refused CMCC orders give two records, listed in the order they were made.
		for (int i = 0; i < 2; i++) {
			payByCard(screen, CMCC, "确定充值10元");
			answerDialog("支付失败(原因:商户不支持该充值卡的支付.).");
			numbers.add(orderNumber());
		}
		// The title bar's right button opens the records screen.
		titleBar(screen, R.id.cw_pay_center_title).getRightBtn().performClick();
		PayRecordActivity records = CwTestBase.open(PayRecordActivity.class);
		ListView list = find(records, R.id.cw_pay_record_lv);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("订单号：" + numbers.get(0), ((TextView) row.findViewById(R.id.cw_item_pay_record_ordernum_tv)).getText().toString());
		assertEquals("金额：10元", ((TextView) row.findViewById(R.id.cw_item_pay_record_bill_tv)).getText().toString());
		assertEquals("支付方式：移动充值卡", ((TextView) row.findViewById(R.id.cw_item_pay_record_paytype_tv)).getText().toString());
		// Outside edit mode the row's delete box is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.cw_item_pay_del_cb).getVisibility());

		Button edit = titleBar(records, R.id.cw_pay_record_title).getRightBtn();
		// Edit mode relabels the button 完成 and shows the delete bar.
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		assertEquals(View.VISIBLE, find(records, R.id.cw_pay_record_del_layout).getVisibility());
		Button mark = find(records, R.id.cw_pay_record_mark_btn);
		// Mark selects all rows and relabels itself 取消全选; the delete button then counts the
		// selection.
		mark.performClick();
		assertEquals("取消全选", mark.getText().toString());
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cw_item_pay_del_cb)).isChecked());
		Button delete = find(records, R.id.cw_pay_record_del_btn);
		waitFor(() -> delete.getText().toString().equals("删除(2)"));
		// First comes the question, then the success dialog; both order numbers are sent
		// comma-joined in 110026 and the list empties.
		delete.performClick();
		answerDialog("是否删除所选记录");
		answerDialog("删除成功.");
		assertEquals(numbers.get(0) + "," + numbers.get(1), server.last(110026).get("ordernum"));
		assertEquals(0, list.getAdapter().getCount());
	}

	/** The pay center as a host opens it for a player who has logged in: a charge of 6. */
	private PayCenterActivity payCenter(String serverId, String customInfo) throws Exception {
		// The login runs only while the SDK is not yet initialised, so later calls within a test
		// reuse its session and the listener set here.
		if (!sdk.isInitSuc()) {
			Calls calls = new Calls();
			LoginActivity login = loginScreen(calls);
			registered("player01", "secret01");
			login(login, "player01", "secret01");
			assertTrue(calls.next().startsWith("onSuccess"));
			YyhPlatform.getInstance().setPayListener(orders::add);
		}
		// The charge goes as an int extra; server_id and custom_info go as strings.
		act.startActivity(new Intent(act, PayCenterActivity.class).putExtra("charge", 6).putExtra("server_id", serverId)
				.putExtra("custom_info", customInfo));
		return CwTestBase.open(PayCenterActivity.class);
	}

	private static void pick(Activity screen, int row) {
		ListView list = find(screen, R.id.cw_pay_select_type_lv);
		// The row index is passed as the item id as well.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Presses the page's submit button, then 确定 on the confirmation that starts so. */
	private static void submit(Activity screen, String confirmation) throws Exception {
		// Card pages have their own submit button, and when it is absent the web page's button is
		// pressed.
		View card = screen.findViewById(R.id.cw_pay_card_go_pay_btn);
		(card != null ? card : screen.findViewById(R.id.cw_pay_net_go_pay_btn)).performClick();
		// The full text is read from the dialog that starts with the confirmation and is then used
		// to answer it.
		answerDialog(CwTestBase.awaitDialog(confirmation));
	}

	private static void payByCard(Activity screen, int row, String confirmation) throws Exception {
		pick(screen, row);
		((EditText) find(screen, R.id.cw_pay_card_serial_et)).setText("12345678901234567");
		((EditText) find(screen, R.id.cw_pay_card_pwd_et)).setText("123456789012345678");
		submit(screen, confirmation);
	}

	/** The number of the last order that the server made, from its records (100017) of the user. */
	private String orderNumber() throws Exception {
		LoginInfo login = SessionStore.getLogin(act);
		// Posts the form fields straight to the 100017 URL with the stored user and session ids,
		// without going through any screen.
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlRegistry.getUrl(100017)).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(("protocol=100017&userid=" + login.getUserId() + "&sessionid=" + login.getSessionId()).getBytes("UTF-8"));
		try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
			// The \A delimiter reads the whole body as one token; the last entry of record is the
			// latest order.
			JSONArray records = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("record");
			return records.getJSONObject(records.length() - 1).getString("ordernum");
		}
	}

	private static TitleBarView titleBar(Activity screen, int id) {
		// The title bar is the first child of the container with that id.
		return (TitleBarView) ((ViewGroup) find(screen, id)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V find(Activity screen, int id) {
		// The cast is unchecked, so a wrong view type fails with ClassCastException where the
		// caller assigns the result.
		return (V) screen.findViewById(id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) find(screen, id)).getText().toString();
	}
}
