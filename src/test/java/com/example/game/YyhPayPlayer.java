/*
 * Drives the yyh pay flow under Robolectric. play records each pay screen as it starts and plays
 * the pay center and the pay records on arrival, while tick hands the results of finished screens
 * back to the screen that started them. The fields pay, proxy, center, records and plugin carry
 * the live screens from play to tick, and playing holds back the pay page's result while the pay
 * center is in use. The order is kept by tick: the records screen finishing starts payLast, the
 * UnionPay plugin finishing or a card pay in payLast clears playing, and only then is the proxy's
 * result returned to pay.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.cw.unionsdk.open.CwTestBase;
import cn.cw.yyh.activity.AliPayActivity;
import cn.cw.yyh.activity.PayCenterActivity;
import cn.cw.yyh.activity.PayRecordActivity;
import cn.cw.yyh.activity.TenpayActivity;
import cn.cw.yyh.activity.YyhPayActivity;
import cn.cw.yyh.login.TitleBarView;
import cn.cw.yyh.login.WebPageView;
import cn.cw.yyh.open.YyhPlatform;
import com.cw.platform.R;
import com.selrovan.pay.api.android.PayProxyActivity;
import com.unionpay.uppay.PayActivityEx;

/**
 * The yyh platform's pay (yyh and souhu): the game's pay page, whose result goes back to YyhPayActivity as the
 * system would hand it. No SDK code opens the pay center: with -Dyyh.paycenter=alipay|tenpay|unionpay|jcard,
 * a host opens it while the pay page is up (charge 6, server 1, two game orders in its custom info), and it is
 * played: each pay type's page, an empty card number, an empty password and an invalid amount refused, a phone
 * card paid (its provider refuses it), the pay records (edit, select all, delete), then the pay that the
 * property names. The pay page's result goes back once the pay center is done.
 */
class YyhPayPlayer implements Player {
	/**
	 * Row labels of the pay-type list by list position; playCenter prints them and payLast looks
	 * up the row for the yyh.paycenter value by its index here, e.g. "tenpay" gives row 3.
	 */
	private static final String[] ROWS = { "cmcc", "cucc", "alipay", "tenpay", "jcard", "unionpay", "ctcc" };
	/**
	 * Null when the property is unset; playing then starts false, the pay center is not opened and
	 * the pay page's result goes back as soon as it finishes.
	 */
	private final String last = System.getProperty("yyh.paycenter");
	/**
	 * pay receives the proxy's result; proxy is the pay page; plugin is the UnionPay plugin screen
	 * until tick sees it finishing.
	 */
	private Activity pay, proxy, plugin;
	private PayCenterActivity center;
	private PayRecordActivity records;
	/** Whether the pay center is open or still to be played. */
	private boolean playing = last != null;

	@Override
	public boolean play(Activity screen) throws Exception {
		if (screen instanceof YyhPayActivity) {
			pay = screen;
		} else if (screen instanceof PayProxyActivity) {
			proxy = screen;
			print("yyh pay page: " + screen.getIntent().getStringExtra("pay_url"));
			// The center is started from the application context, which Android requires
			// FLAG_ACTIVITY_NEW_TASK for; the pay listener is set before it so the center's order
			// gets printed.
			if (playing) {
				print("the host opens the pay center: charge 6, server 1, custom info {\"custominfo\":\"g1,g2\"}");
				YyhPlatform.getInstance().setPayListener(order -> print("pay listener: order " + order));
				screen.getApplicationContext().startActivity(new Intent(screen, PayCenterActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(PayCenterActivity.EXTRA_CHARGE, 6)
						.putExtra(PayCenterActivity.EXTRA_SERVER_ID, "1")
						.putExtra(PayCenterActivity.EXTRA_CUSTOM_INFO, "{\"custominfo\":\"g1,g2\"}"));
			}
		} else if (screen instanceof PayCenterActivity) {
			center = (PayCenterActivity) screen;
			playCenter();
		} else if (screen instanceof PayRecordActivity) {
			records = (PayRecordActivity) screen;
			playRecords();
		} else if (screen instanceof AliPayActivity || screen instanceof TenpayActivity) {
			WebPageView view = (WebPageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			print("pay page: " + shadowOf(view.getWebView()).getLastLoadedUrl());
			CwTestBase.browse(view.getWebView());
			print("pay page: " + (screen.isFinishing() ? "closed on the callback URL" : "still open"));
			playing = false;
		} else if (screen instanceof PayActivityEx && center != null) {
			plugin = screen;
			print("UnionPay plugin: order " + screen.getIntent().getStringExtra("tn") + ", pay_result "
					+ shadowOf(screen).getResultIntent().getStringExtra("pay_result"));
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void tick() throws Exception {
		// The records screen finishes by its back button in playRecords, which starts the last
		// pay.
		if (records != null && records.isFinishing()) {
			records = null;
			payLast();
		}
		if (plugin != null && plugin.isFinishing()) {
			// Delivers the plugin's request, result code and intent to the center as a returned
			// activity result, then clears playing so the pay page can close out.
			shadowOf(center).receiveResult(plugin.getIntent(), shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
			plugin = null;
			playing = false;
		}
		// Both must hold: the pay page finished and nothing left to play, so with the pay center
		// in use the pay page's result waits until the center's last pay is done.
		if (proxy != null && proxy.isFinishing() && !playing) {
			print("yyh pay page: closed, signvalue " + (shadowOf(proxy).getResultIntent() == null ? "none"
					: shadowOf(proxy).getResultIntent().getStringExtra("signvalue")));
			// Hands the proxy's result code and intent to the pay activity the way the system
			// returns a started activity's result; clearing proxy makes this happen once.
			shadowOf(pay).receiveResult(proxy.getIntent(), shadowOf(proxy).getResultCode(), shadowOf(proxy).getResultIntent());
			proxy = null;
		}
	}

	/**
	 * Visits rows 1 to 6 and then 0, printing each page, so the center ends on the card layout;
	 * then an empty card number, an empty password and a full card are sent, row 2 gets an
	 * unparsable amount, and the title bar's right button opens the records.
	 */
	private void playCenter() throws Exception {
		print("pay center: " + page());
		for (int row : new int[] { 1, 2, 3, 4, 5, 6, 0 }) {
			pick(row);
			print("pay center: " + ROWS[row] + ": " + page());
		}
		print("pay center: cmcc, 充值 with no card number");
		click(R.id.cw_pay_card_go_pay_btn);
		// Each answer waits for the refusal alert and presses it, so the next step runs with no
		// alert in the way.
		answer();
		print("pay center: cmcc, card number 12345678901234567, 充值 with no password");
		((EditText) center.findViewById(R.id.cw_pay_card_serial_et)).setText("12345678901234567");
		click(R.id.cw_pay_card_go_pay_btn);
		answer();
		print("pay center: cmcc, password 123456789012345678, 充值");
		fillCard();
		click(R.id.cw_pay_card_go_pay_btn);
		answer();
		// The full card pay raises two alerts in a row, each answered in turn.
		answer();
		pick(2);
		EditText amount = (EditText) center.findViewById(R.id.cw_pay_net_custom_et);
		amount.setText("12a");
		print("pay center: alipay, amount 12a, 充值");
		click(R.id.cw_pay_net_go_pay_btn);
		// The field is reset to 6 so the net pay in payLast sends a valid amount.
		amount.setText("6");
		print("pay center: 充值记录");
		titleBar(center, R.id.cw_pay_center_title).getRightBtn().performClick();
	}

	/**
	 * Waits for the records list to load, prints each row's time, status, order number, bill and
	 * pay type, then edits, marks all rows, deletes with two alerts answered and presses back,
	 * whose finishing lets tick run payLast.
	 */
	private void playRecords() throws Exception {
		final ListView list = (ListView) records.findViewById(R.id.cw_pay_record_lv);
		await(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder line = new StringBuilder("pay records:");
			for (int id : new int[] { R.id.cw_item_pay_record_paytime_tv, R.id.cw_item_pay_record_status_tv,
					R.id.cw_item_pay_record_ordernum_tv, R.id.cw_item_pay_record_bill_tv, R.id.cw_item_pay_record_paytype_tv }) {
				line.append(' ').append(((TextView) row.findViewById(id)).getText());
			}
			print(line.toString());
		}
		TitleBarView title = titleBar(records, R.id.cw_pay_record_title);
		title.getRightBtn().performClick();
		TextView mark = (TextView) records.findViewById(R.id.cw_pay_record_mark_btn);
		final TextView delete = (TextView) records.findViewById(R.id.cw_pay_record_del_btn);
		print("pay records: 编辑, " + mark.getText());
		mark.performClick();
		// The delete button's label changes once rows are marked, so the wait ends as soon as it
		// no longer reads plain 删除.
		await(() -> !delete.getText().toString().equals("删除"));
		print("pay records: " + delete.getText());
		delete.performClick();
		answer();
		answer();
		print("pay records: " + list.getAdapter().getCount() + " left; 返回");
		title.getLeftBtn().performClick();
	}

	/** The last pay, back on the pay center. */
	private void payLast() throws Exception {
		// The property value is expected to be one of ROWS; its index is the list row picked.
		pick(Arrays.asList(ROWS).indexOf(last));
		print("pay center: " + last + ", 充值");
		// Only jcard pays by card here, answers two alerts and clears playing itself; for alipay
		// and tenpay play clears it, for unionpay tick does when the plugin finishes.
		if (last.equals("jcard")) {
			fillCard();
			click(R.id.cw_pay_card_go_pay_btn);
			answer();
			answer();
			playing = false;
		} else {
			click(R.id.cw_pay_net_go_pay_btn);
			answer();
		}
	}

	/** The shown page: the card faces or the preset amounts, with the checked one and the rate. */
	private String page() {
		// The presence of the card number field is taken as the sign that the card layout is
		// shown, and every id below follows that choice.
		boolean card = center.findViewById(R.id.cw_pay_card_serial_et) != null;
		StringBuilder line = new StringBuilder(text(card ? R.id.cw_pay_card_choose_type_tip_tv : R.id.cw_pay_net_choose_type_tip_tv));
		line.append(card ? ", card faces" : ", amounts");
		String checked = "none";
		ViewGroup content = (ViewGroup) center.findViewById(R.id.cw_pay_load_type_layout);
		// Only visible radio buttons are printed; checked keeps the text of the last visible
		// checked one, or none.
		for (int id : card ? new int[] { R.id.cw_pay_card_10_rb, R.id.cw_pay_card_30_rb, R.id.cw_pay_card_50_rb,
				R.id.cw_pay_card_100_rb, R.id.cw_pay_card_300_rb, R.id.cw_pay_card_500_rb, R.id.cw_pay_card_1000_rb,
				R.id.cw_pay_card_1500_rb } : new int[] { R.id.cw_pay_net_5_rb, R.id.cw_pay_net_10_rb, R.id.cw_pay_net_20_rb,
				R.id.cw_pay_net_30_rb, R.id.cw_pay_net_50_rb, R.id.cw_pay_net_100_rb, R.id.cw_pay_net_200_rb,
				R.id.cw_pay_net_300_rb, R.id.cw_pay_net_500_rb, R.id.cw_pay_net_1000_rb, R.id.cw_pay_net_1500_rb,
				R.id.cw_pay_net_2000_rb }) {
			RadioButton face = (RadioButton) content.findViewById(id);
			if (face.getVisibility() == View.VISIBLE) {
				line.append(' ').append(face.getText());
				checked = face.isChecked() ? face.getText().toString() : checked;
			}
		}
		// Card pages end with the input fields, net pages with the custom amount's current text in
		// brackets.
		line.append(card ? ", card number and password" : ", other amount [" + text(R.id.cw_pay_net_custom_et) + "]");
		return line.append("; checked ").append(checked).append(": ")
				.append(text(card ? R.id.cw_pay_card_rate_tip_tv : R.id.cw_pay_net_rate_tip_tv)).toString();
	}

	private void pick(int row) {
		ListView list = (ListView) center.findViewById(R.id.cw_pay_select_type_lv);
		// Simulates a tap with position and id both equal to the row, e.g. row 2 taps position 2
		// with id 2, so the center switches its layout as for a user's tap.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private void fillCard() {
		((EditText) center.findViewById(R.id.cw_pay_card_serial_et)).setText("12345678901234567");
		((EditText) center.findViewById(R.id.cw_pay_card_pwd_et)).setText("123456789012345678");
	}

	private void click(int id) {
		center.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) center.findViewById(id)).getText().toString();
	}

	private static TitleBarView titleBar(Activity screen, int id) {
		return (TitleBarView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
	}

	/** Waits for a new alert, prints it and presses its 确定 (the platform puts it on the negative button). */
	private static void answer() throws Exception {
		// A one-slot array lets the lambda keep the dialog it found, since a lambda cannot assign
		// a local variable.
		final AlertDialog[] shown = new AlertDialog[1];
		// Progress dialogs and dismissed dialogs are passed over, so the wait ends on a showing
		// message alert.
		await(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(shown[0] instanceof ProgressDialog)
				&& shown[0].isShowing());
		print("dialog: " + String.valueOf(shadowOf(shown[0]).getMessage()).replace("\n", " "));
		// Idling the main looper after the press runs the work the button posted before the next
		// step starts.
		shown[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls every 20 ms, idling the main looper each time so posted work can make the condition
	 * true; after 10 s it returns anyway, and the last idle runs whatever is still queued.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(String line) {
		GameActivity.print(line);
	}
}
