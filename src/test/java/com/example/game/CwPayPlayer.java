/*
 * Plays the pay center: play recognises the pay center, the records screen, the web pay page and
 * the pay plugin's screen, and tick carries the flow on. center is set first and every later step
 * reads it. Leaving the records screen makes tick call pay for the final payment, and a finishing
 * plugin screen has its result handed to center. Each step acts through views, then answers alerts
 * or waits on the main looper through await.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import cn.cw.unionsdk.open.CwTestBase;
import com.cw.platform.R;
import com.cw.platform.activity.AliPayActivity;
import com.cw.platform.activity.PayCenterActivity;
import com.cw.platform.activity.PayRecordActivity;
import com.cw.platform.open.CwPlatform;
import com.cw.platform.ui.TitleBarView;
import com.cw.platform.ui.WebPageView;
import com.unionpay.uppay.PayActivityEx;

/**
 * The cw platform's pay center, as the game's pay opens it: each pay type's page, an empty card number,
 * an empty password and an invalid amount refused, a phone card paid (its provider refuses the card),
 * the pay records (edit, select all, delete), then the pay that -Dcw.pay picks: alipay (default), tenpay,
 * unionpay or jcard. Like a game that uses the platform itself, it prints each order number that the pay
 * listener gets.
 */
class CwPayPlayer implements Player {
	/**
	 * Positions in the pay-type list, so pick(2) selects "alipay". pay turns the cw.pay value into
	 * a position with indexOf.
	 */
	private static final String[] ROWS = { "cmcc", "cucc", "alipay", "tenpay", "jcard", "unionpay", "ctcc" };
	/**
	 * The card-face radio ids that page reads on a card page.
	 */
	private static final int[] FACES = { R.id.cw_pay_card_10_rb, R.id.cw_pay_card_30_rb, R.id.cw_pay_card_50_rb,
			R.id.cw_pay_card_100_rb, R.id.cw_pay_card_300_rb, R.id.cw_pay_card_500_rb, R.id.cw_pay_card_1000_rb,
			R.id.cw_pay_card_1500_rb };
	/**
	 * Picks the final payment type, "alipay" by default.
	 */
	private final String last = System.getProperty("cw.pay", "alipay");
	private PayCenterActivity center;
	private PayRecordActivity records;
	/** The UnionPay plugin's screen, whose result goes back to the pay center. */
	private Activity plugin;

	@Override
	public boolean play(Activity screen) throws Exception {
		if (screen instanceof PayCenterActivity) {
			center = (PayCenterActivity) screen;
			// Set each time the pay center appears, and prints every order number the listener
			// receives.
			CwPlatform.getInstance().setPayListener(order -> print("pay listener: order " + order));
			playCenter();
		} else if (screen instanceof PayRecordActivity) {
			records = (PayRecordActivity) screen;
			playRecords();
		} else if (screen instanceof AliPayActivity) {
			WebPageView view = (WebPageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			print("pay page: " + shadowOf(view.getWebView()).getLastLoadedUrl());
			CwTestBase.browse(view.getWebView());
			// Tells whether browsing reached the URL that closes the page.
			print("pay page: " + (screen.isFinishing() ? "closed on the callback URL" : "still open"));
		} else if (screen instanceof PayActivityEx && center != null) {
			// Kept so that tick can relay its result. The order arrives in the "tn" extra, and the
			// result intent already carries pay_result.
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
		// The records screen finishing after its back button starts the final payment, back on the
		// pay center.
		if (records != null && records.isFinishing()) {
			records = null;
			pay();
		}
		if (plugin != null && plugin.isFinishing()) {
			// Robolectric does not deliver results, so the plugin's result code and intent are
			// handed to the pay center here.
			shadowOf(center).receiveResult(plugin.getIntent(), shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
			plugin = null;
		}
	}

	private void playCenter() throws Exception {
		print("pay center: " + page());
		// Visits rows 1 to 6 and ends on 0, so the cmcc card page is selected for the card checks
		// that follow.
		for (int row : new int[] { 1, 2, 3, 4, 5, 6, 0 }) {
			pick(row);
			print("pay center: " + ROWS[row] + ": " + page());
		}
		print("pay center: cmcc, 充值 with no card number");
		// An empty card number is refused with an alert, which is answered.
		click(R.id.cw_pay_card_go_pay_btn);
		answer();
		print("pay center: cmcc, card number 12345678901234567, 充值 with no password");
		((EditText) center.findViewById(R.id.cw_pay_card_serial_et)).setText("12345678901234567");
		click(R.id.cw_pay_card_go_pay_btn);
		answer();
		print("pay center: cmcc, password 123456789012345678, 充值");
		// With both fields filled the submit leads to two alerts in turn, and each is answered.
		fillCard();
		click(R.id.cw_pay_card_go_pay_btn);
		answer();
		answer();
		pick(2);
		EditText amount = (EditText) center.findViewById(R.id.cw_pay_net_custom_et);
		// No alert is awaited for the invalid amount. Setting 6 afterwards leaves a valid amount
		// for the final alipay payment.
		amount.setText("12a");
		print("pay center: alipay, amount 12a, 充值");
		click(R.id.cw_pay_net_go_pay_btn);
		amount.setText(String.valueOf(6));
		print("pay center: 充值记录");
		((TitleBarView) ((ViewGroup) center.findViewById(R.id.cw_pay_center_title)).getChildAt(0)).getRightBtn().performClick();
	}

	private void playRecords() throws Exception {
		final ListView list = (ListView) records.findViewById(R.id.cw_pay_record_lv);
		// The records load asynchronously, so their rows are read only after the adapter has some.
		await(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Child 1 of each row holds the text views joined into one line.
			ViewGroup row = (ViewGroup) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(1);
			StringBuilder line = new StringBuilder("pay records:");
			for (int j = 0; j < row.getChildCount(); j++) {
				line.append(' ').append(((TextView) row.getChildAt(j)).getText());
			}
			print(line.toString());
		}
		TitleBarView title = (TitleBarView) ((ViewGroup) records.findViewById(R.id.cw_pay_record_title)).getChildAt(0);
		// The title's right button enters edit mode, mark selects every record and delete asks for
		// confirmation.
		title.getRightBtn().performClick();
		Button mark = (Button) records.findViewById(R.id.cw_pay_record_mark_btn);
		Button delete = (Button) records.findViewById(R.id.cw_pay_record_del_btn);
		print("pay records: 编辑, " + mark.getText());
		mark.performClick();
		print("pay records: " + delete.getText());
		delete.performClick();
		answer();
		// Deletion completes when the adapter is empty. The left button then closes the screen,
		// and tick starts pay.
		await(() -> list.getAdapter().getCount() == 0);
		print("pay records: " + list.getAdapter().getCount() + " left; 返回");
		title.getLeftBtn().performClick();
	}

	/** The last pay, back on the pay center. */
	private void pay() throws Exception {
		// An unknown cw.pay value gives -1 here.
		int row = java.util.Arrays.asList(ROWS).indexOf(last);
		pick(row);
		print("pay center: " + last + ", 充值");
		// The card type needs its number and password filled before paying.
		if (last.equals("jcard")) {
			fillCard();
		}
		// A card page has its own pay button. Otherwise findViewById returns null and the net
		// page's button is pressed instead.
		View card = center.findViewById(R.id.cw_pay_card_go_pay_btn);
		(card != null ? card : center.findViewById(R.id.cw_pay_net_go_pay_btn)).performClick();
		answer();
		// The card payment raises a second alert, as the card check in playCenter did.
		if (last.equals("jcard")) {
			answer();
		}
	}

	/** The shown page: the card faces or the preset amounts, with the checked one and the rate. */
	private String page() {
		StringBuilder line = new StringBuilder();
		// A serial-number field is present only on card pages, and the choice of ids and labels
		// below follows from it.
		boolean card = center.findViewById(R.id.cw_pay_card_serial_et) != null;
		line.append(text(card ? R.id.cw_pay_card_choose_type_tip_tv : R.id.cw_pay_net_choose_type_tip_tv)).append(card ? ", card faces" : ", amounts");
		ViewGroup content = (ViewGroup) center.findViewById(R.id.cw_pay_load_type_layout);
		String checked = "";
		for (int id : card ? FACES : new int[] { R.id.cw_pay_net_5_rb, R.id.cw_pay_net_10_rb, R.id.cw_pay_net_20_rb,
				R.id.cw_pay_net_30_rb, R.id.cw_pay_net_50_rb, R.id.cw_pay_net_100_rb, R.id.cw_pay_net_200_rb,
				R.id.cw_pay_net_300_rb, R.id.cw_pay_net_500_rb, R.id.cw_pay_net_1000_rb, R.id.cw_pay_net_1500_rb,
				R.id.cw_pay_net_2000_rb }) {
			RadioButton face = (RadioButton) content.findViewById(id);
			// Only visible radio buttons are listed, and checked keeps the text of the last
			// checked one among them.
			if (face.getVisibility() == View.VISIBLE) {
				line.append(' ').append(face.getText());
				checked = face.isChecked() ? face.getText().toString() : checked;
			}
		}
		if (card) {
			line.append(", card number and password");
		} else {
			line.append(", other amount [").append(text(R.id.cw_pay_net_custom_et)).append(']');
		}
		// An empty checked prints as "none".
		line.append("; checked ").append(checked.isEmpty() ? "none" : checked).append(": ")
				.append(text(card ? R.id.cw_pay_card_rate_tip_tv : R.id.cw_pay_net_rate_tip_tv));
		return line.toString();
	}

	private void pick(int row) {
		ListView list = (ListView) center.findViewById(R.id.cw_pay_select_type_lv);
		// The item click uses the row as both position and id, like the list's own click.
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

	/** Waits for an alert, prints it and presses its first button. */
	private static void answer() throws Exception {
		// A one-element array lets the lambda keep the dialog it tested, so the one printed and
		// pressed is the one that passed the check.
		final AlertDialog[] shown = new AlertDialog[1];
		await(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(shown[0] instanceof ProgressDialog)
				&& shown[0].isShowing());
		print("dialog: " + String.valueOf(shadowOf(shown[0]).getMessage()).replace("\n", " "));
		shown[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the button's handler and anything it posts run before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms, idling the main looper each round, for up to 10 s. A timeout returns
		// without an error.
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
