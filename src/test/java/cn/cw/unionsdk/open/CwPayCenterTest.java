/*
 * Checks the pay center that sdk.pay opens after a login. payCenter logs in and installs a pay
 * listener that appends to orders, then opens the center for a charge of 6. pick, submit and
 * payByCard drive the pay type list, the submit button and its confirmation dialog. Effects on the
 * server are read back with server.last per protocol number. orderNumber asks the server's record
 * list (100017) for the newest order, so tests can compare against numbers they did not choose.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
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

import com.cw.platform.R;
import com.cw.platform.activity.AliPayActivity;
import com.cw.platform.activity.LoginActivity;
import com.cw.platform.activity.PayCenterActivity;
import com.cw.platform.activity.PayRecordActivity;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.open.CwPlatform;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.TitleBarView;
import com.cw.platform.ui.WebPageView;
import com.cw.platform.util.UrlRegistry;
import com.unionpay.uppay.PayActivityEx;

/** The pay center that UnionCwSdk.pay opens: its pages, orders (100011), pay services and records. */
public class CwPayCenterTest extends CwTestBase {
	// rows of the pay type list
	private static final int CMCC = 0, CUCC = 1, ALIPAY = 2, TENPAY = 3, JCARD = 4, UNIONPAY = 5, CTCC = 6;
	/**
	 * Radio button ids of the card page, in ascending face order; eachPayTypeShowsItsPage builds
	 * the comma list of shown faces in this order, so it must match the expected strings.
	 */
	private static final int[] CARD_FACES = { R.id.cw_pay_card_10_rb, R.id.cw_pay_card_30_rb, R.id.cw_pay_card_50_rb,
			R.id.cw_pay_card_100_rb, R.id.cw_pay_card_300_rb, R.id.cw_pay_card_500_rb, R.id.cw_pay_card_1000_rb,
			R.id.cw_pay_card_1500_rb };
	/**
	 * Filled by the pay listener that payCenter installs, one entry per order; in these tests each
	 * entry equals that order's custom info.
	 */
	private final List<Object> orders = new CopyOnWriteArrayList<Object>();
	/**
	 * Shared by every payCenter call in a test, so each calls.next() takes the next listener
	 * message in order, including those from the one-time login.
	 */
	private final Calls calls = new Calls();

	@Test
	public void opensWithTheChargeServerAndCustomInfoAndOrdersTheAmount() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		// a charge of 6: the smallest card face that covers it
		assertTrue(((RadioButton) find(screen, R.id.cw_pay_card_10_rb)).isChecked());
		// The tip follows the checked face: 10 yuan at 10 yuanbao per yuan gives 100.
		assertEquals("10元可兑换100元宝", text(screen, R.id.cw_pay_card_rate_tip_tv));
		pick(screen, ALIPAY);
		// On a net page the custom amount is prefilled with the charge itself, 6, and the tip
		// scales it the same way: 6 × 10 = 60.
		assertEquals("6", text(screen, R.id.cw_pay_net_custom_et));
		assertEquals("6元可兑换60元宝", text(screen, R.id.cw_pay_net_rate_tip_tv));

		submit(screen, "确定充值6元，获得60元宝？");
		waitFor(() -> server.last(100011) != null);
		Map<String, String> order = server.last(100011);
		// paybill is the amount times 100: a charge of 6 gives 600.
		assertEquals("600", order.get("paybill"));
		assertEquals("1", order.get("paytype"));
		assertEquals("12", order.get("appserverid"));
		assertEquals("60元宝", order.get("subject"));
		assertEquals("role-1", order.get("custominfo"));
		// Exactly one listener call carrying the custom info unchanged shows one order per submit.
		assertEquals(Arrays.<Object>asList("role-1"), orders);
	}

	@Test
	public void eachPayTypeShowsItsPage() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		// Indexed by the row constants; a null marks the net pages (Alipay, Tenpay, UnionPay),
		// which show a custom amount instead of card faces.
		String[] faces = { "10,30,50,100,300,500", "20,30,50,100,300,500", null, null, "10,15,20,30,50,100,500,1000", null,
				"50,100" };
		String[] names = { "移动充值卡", "联通充值卡", "支付宝", "财付通", "骏网一卡通", "银联卡", "电信充值卡" };
		// CMCC is visited last so that the card page is showing when the loop ends; the face-50
		// click after the loop relies on that.
		for (int row : new int[] { CUCC, ALIPAY, TENPAY, JCARD, UNIONPAY, CTCC, CMCC }) {
			pick(screen, row);
			if (faces[row] != null) {
				assertNull(screen.findViewById(R.id.cw_pay_net_custom_et));
				assertEquals("使用" + names[row] + "充值", text(screen, R.id.cw_pay_card_choose_type_tip_tv));
				List<String> shown = new ArrayList<String>();
				for (int face : CARD_FACES) {
					if (find(screen, face).getVisibility() == View.VISIBLE) {
						// The 元 suffix is dropped so the labels compare as plain numbers, e.g. 10元
						// becomes 10.
						shown.add(text(screen, face).replace("元", ""));
					}
				}
				assertEquals(faces[row], String.join(",", shown));
				// a charge of 6: the first face
				assertTrue(((RadioButton) find(screen, CARD_FACES[0])).isChecked());
				assertNotNull(screen.findViewById(R.id.cw_pay_card_serial_et));
				assertNotNull(screen.findViewById(R.id.cw_pay_card_pwd_et));
			} else {
				assertNull(screen.findViewById(R.id.cw_pay_card_serial_et));
				assertEquals("使用" + names[row] + "充值", text(screen, R.id.cw_pay_net_choose_type_tip_tv));
				assertEquals("2000元", text(screen, R.id.cw_pay_net_2000_rb));
				assertNotNull(screen.findViewById(R.id.cw_pay_net_custom_et));
			}
		}
		// Choosing face 50 must uncheck 10 and update the tip to 50 × 10 = 500.
		find(screen, R.id.cw_pay_card_50_rb).performClick();
		assertTrue(((RadioButton) find(screen, R.id.cw_pay_card_50_rb)).isChecked());
		assertFalse(((RadioButton) find(screen, R.id.cw_pay_card_10_rb)).isChecked());
		assertEquals("50元可兑换500元宝", text(screen, R.id.cw_pay_card_rate_tip_tv));
		pick(screen, ALIPAY);
		// Picking a preset net amount empties the custom field, so the preset 100 alone sets the
		// tip: 1000.
		find(screen, R.id.cw_pay_net_100_rb).performClick();
		assertEquals("", text(screen, R.id.cw_pay_net_custom_et));
		assertEquals("100元可兑换1000元宝", text(screen, R.id.cw_pay_net_rate_tip_tv));
	}

	@Test
	public void emptyCardFieldsAndAnInvalidAmountAreRefused() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		// The card fields are checked in order, number first and then password, so each missing
		// field is reported on its own.
		find(screen, R.id.cw_pay_card_go_pay_btn).performClick();
		assertEquals("请输入卡号.", awaitDialog("请输入卡号."));
		((EditText) find(screen, R.id.cw_pay_card_serial_et)).setText("12345678901234567");
		find(screen, R.id.cw_pay_card_go_pay_btn).performClick();
		assertEquals("请输入密码.", awaitDialog("请输入密码."));

		pick(screen, ALIPAY);
		EditText amount = find(screen, R.id.cw_pay_net_custom_et);
		// A leading zero is refused while typing and leaves the field empty; 12a is instead
		// refused on submit with the 1-99999 toast.
		amount.setText("05");
		assertEquals("", amount.getText().toString());
		amount.setText("12a");
		find(screen, R.id.cw_pay_net_go_pay_btn).performClick();
		assertEquals("请输入有效金额（1-99999）！", ShadowToast.getTextOfLatestToast());
		// Neither refusal may create an order.
		assertNull(server.last(100011));
	}

	@Test
	public void alipayAndTenpayPagesOpenAndCloseOnTheCallback() throws Exception {
		// Both pay types open AliPayActivity and differ only in the gateway path of the loaded
		// URL.
		for (int row : new int[] { ALIPAY, TENPAY }) {
			PayCenterActivity screen = payCenter("12", "role-1");
			pick(screen, row);
			submit(screen, "确定充值6元");
			AliPayActivity page = open(AliPayActivity.class);
			// Opening the web page finishes the pay center, unlike the UnionPay case, where the
			// center stays open.
			assertTrue(screen.isFinishing());
			WebView web = ((WebPageView) view(page)).getWebView();
			// The signature varies, so everything from &sign= on is cut before comparing; bill is
			// again 600 for a charge of 6.
			assertEquals(server.url() + "/cw/gateway/" + (row == ALIPAY ? "alipay" : "tenpay") + "?ordernum=" + orderNumber() + "&bill=600",
					shadowOf(web).getLastLoadedUrl().replaceAll("&sign=.*", ""));
			// After the page is followed to its callback, the activity must finish.
			browse(web);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void alipayPageStaysOpenOnALinkToTheSiteRoot() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		pick(screen, ALIPAY);
		submit(screen, "确定充值6元");
		AliPayActivity page = open(AliPayActivity.class);
		WebView web = ((WebPageView) view(page)).getWebView();
		// A link to the server root is not treated as the callback, so the page stays open.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/");
		assertFalse(page.isFinishing());
	}

	@Test
	public void unionPayShowsTheUnpaidResult() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		pick(screen, UNIONPAY);
		submit(screen, "确定充值6元");
		PayActivityEx plugin = open(PayActivityEx.class);
		// The UnionPay plugin receives the order number as its tn extra.
		assertEquals(orderNumber(), plugin.getIntent().getStringExtra("tn"));
		assertFalse(screen.isFinishing());
		// The plugin's result goes back to the center, which shows the failure toast and finishes
		// later; that is why the finish is awaited.
		deliverResult(screen, plugin);
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		waitFor(screen::isFinishing);
	}

	@Test
	public void phoneCardGoesToItsProviderAndTheResultIsReported() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		payByCard(screen, CMCC, "确定充值10元");
		assertEquals("支付失败(原因:商户不支持该充值卡的支付.).", awaitDialog("支付失败"));
		waitFor(() -> server.last(100012) != null);
		assertEquals(orderNumber(), server.last(100012).get("ordernum"));
		// The provider's result is reported through 100012 together with the order number and the
		// server id.
		assertEquals("916", server.last(100012).get("result"));
		assertEquals("12", server.last(100012).get("appserverid"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void gameCardGoesToItsProviderAndTheResultIsReported() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		payByCard(screen, JCARD, "确定充值10元");
		awaitDialog("预计到账时间1-5分钟");
		waitFor(() -> server.last(100012) != null);
		assertEquals(orderNumber(), server.last(100012).get("ordernum"));
		// the provider's answer, URL-encoded once more by the pay center
		assertEquals("r0_Cmd=ChargeCardDirect|r1_Code=-1|r6_Order=" + orderNumber() + "|rq_ReturnMsg=未支付|hmac=",
				URLDecoder.decode(server.last(100012).get("result"), "UTF-8").replaceAll("hmac=.*", "hmac="));
		// Unlike the phone card failure, this pending result closes the center once the arrival
		// notice is answered.
		answerDialog("预计到账时间1-5分钟\n如果长时间没到账，请致电客服000-00000000");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void payListenerGetsEachOrderNumberOfTheCustomInfo() throws Exception {
		// The custom info is JSON whose custominfo holds a comma list; each order takes the next
		// entry and reuses the last one when the list runs out, giving o1, o2, o2.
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
		// When 100011 fails with 1007, the failure dialog names the chosen pay type, and the
		// center stays open.
		server.errors.put(100011, 1007);
		pick(screen, ALIPAY);
		submit(screen, "确定充值6元");
		assertEquals("支付宝请求失败.", awaitDialog("支付宝"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void payCenterWithoutAServerIdAsksAndCloses() throws Exception {
		// An empty server id is refused before any order, and the center closes once the dialog is
		// answered.
		PayCenterActivity screen = payCenter("", "role-1");
		answerDialog("服务器标识不能为空.");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void recordsLoadAndSelectedOnesAreDeleted() throws Exception {
		PayCenterActivity screen = payCenter("12", "role-1");
		List<String> numbers = new ArrayList<String>();
		// Two failed phone-card payments leave two records; orderNumber after each one gives the
		// newest number.
		for (int i = 0; i < 2; i++) {
			payByCard(screen, CMCC, "确定充值10元");
			answerDialog("支付失败(原因:商户不支持该充值卡的支付.).");
			numbers.add(orderNumber());
		}
		// The pay center's right title button opens the records.
		titleBar(screen, R.id.cw_pay_center_title).getRightBtn().performClick();
		PayRecordActivity records = open(PayRecordActivity.class);
		ListView list = find(records, R.id.cw_pay_record_lv);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("订单号：" + numbers.get(0), ((TextView) row.findViewById(R.id.cw_item_pay_record_ordernum_tv)).getText().toString());
		assertEquals("金额：10元", ((TextView) row.findViewById(R.id.cw_item_pay_record_bill_tv)).getText().toString());
		assertEquals("支付方式：移动充值卡", ((TextView) row.findViewById(R.id.cw_item_pay_record_paytype_tv)).getText().toString());
		// Check boxes stay hidden until the records' right title button turns on deleting, as it
		// does below.
		assertEquals(View.GONE, row.findViewById(R.id.cw_item_pay_del_cb).getVisibility());

		titleBar(records, R.id.cw_pay_record_title).getRightBtn().performClick();
		Button delete = find(records, R.id.cw_pay_record_del_btn);
		assertFalse(delete.isEnabled());
		// Mark checks every row, so the second row is checked and the button reads 删除(2).
		find(records, R.id.cw_pay_record_mark_btn).performClick();
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cw_item_pay_del_cb)).isChecked());
		assertEquals("删除(2)", delete.getText().toString());
		delete.performClick();
		answerDialog("是否删除所选记录");
		waitFor(() -> list.getAdapter().getCount() == 0);
		// The deleted numbers reach 110026 as one comma-joined list, in list order.
		assertEquals(numbers.get(0) + "," + numbers.get(1), server.last(110026).get("ordernum"));
		assertEquals("删除成功.", ShadowToast.getTextOfLatestToast());
	}

	/** The pay center that the game's pay opens, for a player who has logged in; a charge of 6. */
	private PayCenterActivity payCenter(String serverId, String customInfo) throws Exception {
		// Login and listener setup run only while isInitSuc reports false, so later calls in the
		// same test, as in the Alipay/Tenpay loop, go straight to pay.
		if (!sdk.isInitSuc()) {
			LoginActivity login = loginScreen(calls);
			registered("player01", "secret01");
			login(login, "player01", "secret01");
			assertTrue(calls.next().startsWith("onSuccess"));
			CwPlatform.getInstance().setPayListener(orders::add);
		}
		// 6 is the charge from which the expected faces, the custom amount and the 600 paybill in
		// the tests follow.
		sdk.pay(act, new PayInfo(6f, serverId, "元宝", "60元宝", customInfo), calls);
		// pay reports the order as ready before the center opens; the message is consumed here so
		// that a test's later calls.next() starts after it.
		assertEquals(UnionCode.PAY_ORDER_OK + " 生成订单成功", calls.next());
		return open(PayCenterActivity.class);
	}

	/**
	 * Clicks a row of the pay type list, using the row index as both position and id.
	 */
	private static void pick(Activity screen, int row) {
		ListView list = find(screen, R.id.cw_pay_select_type_lv);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Presses the page's submit button, then 确定 on the confirmation that starts so. */
	private static void submit(Activity screen, String confirmation) throws Exception {
		// Card pages have the card button and net pages the net one, so whichever exists is
		// pressed.
		View card = screen.findViewById(R.id.cw_pay_card_go_pay_btn);
		(card != null ? card : screen.findViewById(R.id.cw_pay_net_go_pay_btn)).performClick();
		// The confirmation dialog is found by how its text starts, and then its positive button is
		// pressed.
		answerDialog(awaitDialog(confirmation), DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * A 17-digit number and an 18-digit password are filled in so that the empty-field checks
	 * pass.
	 */
	private static void payByCard(Activity screen, int row, String confirmation) throws Exception {
		pick(screen, row);
		((EditText) find(screen, R.id.cw_pay_card_serial_et)).setText("12345678901234567");
		((EditText) find(screen, R.id.cw_pay_card_pwd_et)).setText("123456789012345678");
		submit(screen, confirmation);
	}

	/** The number of the last order that the server made, from its records (100017) of the user. */
	private String orderNumber() throws Exception {
		// The cached login's user id and token serve as the session of a form-encoded 100017 post.
		LoginInfo login = AccountCache.getLoginInfo(act);
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlRegistry.getUrl(100017)).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(("protocol=100017&userid=" + login.getUserId() + "&sessionid=" + login.getToken()).getBytes("UTF-8"));
		try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
			// The \A delimiter reads the whole body as one token; the last entry of record is
			// taken as the newest order.
			JSONArray records = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("record");
			return records.getJSONObject(records.length() - 1).getString("ordernum");
		}
	}

	private static TitleBarView titleBar(Activity screen, int id) {
		// The title bar view is the first child of the layout with the given id.
		return (TitleBarView) ((ViewGroup) find(screen, id)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V find(Activity screen, int id) {
		// Unchecked cast to the type the caller expects; a wrong type fails with
		// ClassCastException where the result is used.
		return (V) screen.findViewById(id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) find(screen, id)).getText().toString();
	}
}
