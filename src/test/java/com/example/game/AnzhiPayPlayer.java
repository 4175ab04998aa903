/*
 * Implements Player for the Anzhi pay. play gets a screen and returns true when it handled it,
 * false otherwise, and tick does the work not tied to a new screen. The pay service's screen
 * prints the order and, when anzhi.paycenter is set, starts the pay center. playCenter walks the
 * pay types and the refused inputs, then opens the pay records. playRecords deletes one record and
 * goes back, and tick then calls pay() for the type the property names. The center, records and
 * plugin fields carry this sequence between calls. await and answer idle the main looper so posted
 * work and dialogs move on.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.cw.anzhi.R;
import cn.cw.anzhi.activity.AliPayActivity;
import cn.cw.anzhi.activity.PayCenterActivity;
import cn.cw.anzhi.activity.PayRecordActivity;
import cn.cw.anzhi.activity.TenpayActivity;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.view.WebPageView;
import cn.cw.unionsdk.open.CwTestBase;

import com.cw.platform.ui.TitleBarView;
import com.priravan.pay.PayServiceActivity;
import com.unionpay.uppay.PayActivityEx;

/**
 * The anzhi pay. The device has the Anzhi pay service (its stand-in) installed; the player prints the order
 * that the game's pay sends to it. With -Danzhi.paycenter=alipay|tenpay|unionpay|jcard the player then, as a
 * host that uses the platform's own pay center, opens it with charge 6, server_id 1 and two order numbers in
 * custom_info, and plays it: each pay type's page, an empty card number, an empty password and an invalid
 * amount refused, a phone card paid (its provider refuses it), the pay records (edit, select one, delete),
 * then the pay that the property picks. It prints each order number that the pay listener gets.
 */
class AnzhiPayPlayer implements Player {
	/**
	 * Rows of the pay-type list in list order. pick(row) indexes them, and pay() looks up the
	 * property's value here.
	 */
	private static final String[] ROWS = { "cmcc", "cucc", "alipay", "tenpay", "jcard", "unionpay", "ctcc" };
	/**
	 * Card-face radio buttons, of which page() prints the visible ones.
	 */
	private static final int[] FACES = { R.id.cw_pay_card_10_rb, R.id.cw_pay_card_30_rb, R.id.cw_pay_card_50_rb,
			R.id.cw_pay_card_100_rb, R.id.cw_pay_card_300_rb, R.id.cw_pay_card_500_rb, R.id.cw_pay_card_1000_rb,
			R.id.cw_pay_card_1500_rb };
	/**
	 * Preset-amount radio buttons of the net page, read the same way.
	 */
	private static final int[] AMOUNTS = { R.id.cw_pay_net_5_rb, R.id.cw_pay_net_10_rb, R.id.cw_pay_net_20_rb,
			R.id.cw_pay_net_30_rb, R.id.cw_pay_net_50_rb, R.id.cw_pay_net_100_rb, R.id.cw_pay_net_200_rb,
			R.id.cw_pay_net_300_rb, R.id.cw_pay_net_500_rb, R.id.cw_pay_net_1000_rb, R.id.cw_pay_net_1500_rb,
			R.id.cw_pay_net_2000_rb };
	/**
	 * Null when the property is unset, in which case the player stops after printing the service's
	 * order.
	 */
	private final String last = System.getProperty("anzhi.paycenter");
	/**
	 * Keeps the package install in tick to a single time.
	 */
	private boolean installed;
	/**
	 * Kept from play so tick and the helpers can keep working on the pay center after it was
	 * shown.
	 */
	private PayCenterActivity center;
	/**
	 * Set when the records screen opens. tick clears it once that screen finishes, then pays.
	 */
	private PayRecordActivity records;
	/** The UnionPay plugin's screen, whose result goes back to the pay center. */
	private Activity plugin;

	@Override
	public boolean play(Activity screen) throws Exception {
		// The order comes in the intent extras. Line breaks in desc are replaced so the order
		// prints on one line.
		if (screen instanceof PayServiceActivity) {
			Intent order = screen.getIntent();
			print("anzhi pay service: key " + order.getStringExtra("app_key") + ", secret " + order.getStringExtra("app_secret")
					+ ", price " + order.getFloatExtra("price", 0) + ", order " + order.getStringExtra("callBackInfo") + ", "
					+ order.getStringExtra("desc").replace("\n", " ") + " (" + (screen.isFinishing() ? "closed" : "open") + ")");
			if (last != null) {
				// The listener prints each order number it is given.
				AnzhiPlatform.getInstance().setPayListener(number -> print("pay listener: order " + number));
				print("host: opens the pay center (charge 6, server 1, custom_info {\"custominfo\":\"o1,o2\"})");
				// Started from the application context, hence FLAG_ACTIVITY_NEW_TASK. The extras
				// give charge 6, server id "1" and the custom info JSON.
				screen.getApplication().startActivity(new Intent(screen.getApplication(), PayCenterActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(PayCenterActivity.CHARGE_KEY, 6)
						.putExtra(PayCenterActivity.SERVER_ID_KEY, "1")
						.putExtra(PayCenterActivity.CUSTOM_INFO_KEY, "{\"custominfo\":\"o1,o2\"}"));
			}
		} else if (screen instanceof PayCenterActivity) {
			center = (PayCenterActivity) screen;
			playCenter();
		} else if (screen instanceof PayRecordActivity) {
			records = (PayRecordActivity) screen;
			playRecords();
		} else if (screen instanceof AliPayActivity || screen instanceof TenpayActivity) {
			// The page's WebPageView is the first child of the content view. Browsing its web view
			// follows the page, which should close itself on the callback URL.
			WebPageView view = (WebPageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			print("pay page: " + shadowOf(view.getWebView()).getLastLoadedUrl());
			CwTestBase.browse(view.getWebView());
			print("pay page: " + (screen.isFinishing() ? "closed on the callback URL" : "still open"));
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
		// Only on the anzhi channel, and only once, a package named com.priravan.pay is installed
		// in the shadow package manager before anything pays.
		if (!installed && "anzhi".equals(System.getProperty("channel"))) {
			// the pay service, installed on the device before the game
			PackageInfo service = new PackageInfo();
			service.packageName = "com.priravan.pay";
			service.versionName = "1.0";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
			installed = true;
		}
		// The records screen finishing means playRecords pressed back, so the last step runs now
		// on the pay center.
		if (records != null && records.isFinishing()) {
			records = null;
			pay();
		}
		// The finished plugin's result code and intent are passed to the pay center through
		// receiveResult, then the center's toast is printed.
		if (plugin != null && plugin.isFinishing()) {
			shadowOf(center).receiveResult(plugin.getIntent(), shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
			plugin = null;
			print("pay center: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void playCenter() throws Exception {
		print("pay center: " + page());
		// Visits each other row and ends on row 0 (cmcc), so the card form is showing for the
		// checks below.
		for (int row : new int[] { 1, 2, 3, 4, 5, 6, 0 }) {
			pick(row);
			print("pay center: " + ROWS[row] + ": " + page());
		}
		// Three card refusals follow in turn: no card number, a number but no password, then a
		// full card that the provider refuses after the confirm dialog.
		print("pay center: cmcc, 充值 with no card number: " + toastAfter(R.id.cw_pay_card_go_pay_btn));
		((EditText) center.findViewById(R.id.cw_pay_card_serial_et)).setText("12345678901234567");
		print("pay center: cmcc, card number 12345678901234567, 充值 with no password: " + toastAfter(R.id.cw_pay_card_go_pay_btn));
		fillCard();
		print("pay center: cmcc, password 123456789012345678, 充值");
		center.findViewById(R.id.cw_pay_card_go_pay_btn).performClick();
		answer();
		// Waits for the toast starting with 支付失败, the refusal of the card pay.
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
		print("pay center: " + ShadowToast.getTextOfLatestToast());
		// Row 2 (alipay) shows the net page, where 12a is refused as an amount. 6 is then typed
		// back into the field.
		pick(2);
		EditText amount = (EditText) center.findViewById(R.id.cw_pay_net_custom_et);
		amount.setText("12a");
		print("pay center: alipay, amount 12a, 充值: " + toastAfter(R.id.cw_pay_net_go_pay_btn));
		amount.setText("6");
		// The title bar's right button opens the pay records, which play then hands to
		// playRecords.
		print("pay center: 充值记录");
		((TitleBarView) ((ViewGroup) center.findViewById(R.id.cw_pay_center_title)).getChildAt(0)).getRightBtn().performClick();
	}

	private void playRecords() throws Exception {
		final ListView list = (ListView) records.findViewById(R.id.cw_pay_record_lv);
		// Records load asynchronously. Each row's second child holds the text views printed on one
		// line.
		await(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(1);
			StringBuilder line = new StringBuilder("pay records:");
			for (int j = 0; j < row.getChildCount(); j++) {
				line.append(' ').append(((TextView) row.getChildAt(j)).getText());
			}
			print(line.toString());
		}
		TitleBarView title = (TitleBarView) ((ViewGroup) records.findViewById(R.id.cw_pay_record_title)).getChildAt(0);
		// The right title button turns on edit mode, so row 0's delete box can be checked.
		title.getRightBtn().performClick();
		print("pay records: 编辑, the first one picked");
		list.getAdapter().getView(0, null, list).findViewById(R.id.cw_item_pay_del_cb).performClick();
		TextView delete = (TextView) records.findViewById(R.id.cw_pay_record_del_btn);
		print("pay records: " + delete.getText());
		// The expected count is taken before the delete, because the adapter shrinks once the
		// confirm is answered.
		final int left = list.getAdapter().getCount() - 1;
		delete.performClick();
		answer();
		await(() -> list.getAdapter().getCount() == left);
		print("pay records: " + ShadowToast.getTextOfLatestToast() + " " + left + " left; 返回");
		// The left title button closes the records, which tick notices on its next run.
		title.getLeftBtn().performClick();
	}

	/** The last pay, back on the pay center. */
	private void pay() throws Exception {
		// Picks the row the property names. For jcard the card fields are filled and two dialogs
		// are answered. The card pay button is pressed when the page has one, otherwise the net
		// pay button.
		pick(Arrays.asList(ROWS).indexOf(last));
		print("pay center: " + last + ", 充值");
		if (last.equals("jcard")) {
			fillCard();
		}
		View card = center.findViewById(R.id.cw_pay_card_go_pay_btn);
		(card != null ? card : center.findViewById(R.id.cw_pay_net_go_pay_btn)).performClick();
		answer();
		if (last.equals("jcard")) {
			answer();
		}
	}

	/** The shown page: the card faces or the preset amounts, with the checked one and the rate. */
	private String page() {
		// The card page is told apart by its serial field, since the two pages show the same parts
		// under different ids.
		boolean card = center.findViewById(R.id.cw_pay_card_serial_et) != null;
		StringBuilder line = new StringBuilder(text(card ? R.id.cw_pay_card_choose_type_tip_tv : R.id.cw_pay_net_choose_type_tip_tv))
				.append(card ? ", card faces" : ", amounts");
		String checked = "";
		for (int id : card ? FACES : AMOUNTS) {
			RadioButton face = (RadioButton) center.findViewById(id);
			if (face.getVisibility() == View.VISIBLE) {
				line.append(' ').append(face.getText());
				// Only visible buttons count. checked stays empty when none of them is checked and
				// is then printed as none.
				checked = face.isChecked() ? face.getText().toString() : checked;
			}
		}
		line.append(card ? ", card number and password" : ", other amount [" + text(R.id.cw_pay_net_custom_et) + "]");
		return line.append("; checked ").append(checked.isEmpty() ? "none" : checked).append(": ")
				.append(text(card ? R.id.cw_pay_card_rate_tip_tv : R.id.cw_pay_net_rate_tip_tv)).toString();
	}

	private void pick(int row) {
		ListView list = (ListView) center.findViewById(R.id.cw_pay_select_type_lv);
		// Clicking a freshly built row view at that position lets the list's item listener switch
		// the pay type.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private void fillCard() {
		((EditText) center.findViewById(R.id.cw_pay_card_serial_et)).setText("12345678901234567");
		((EditText) center.findViewById(R.id.cw_pay_card_pwd_et)).setText("123456789012345678");
	}

	private String toastAfter(int button) {
		// Resetting first keeps an earlier toast from being returned, and idle runs the work the
		// click posts.
		ShadowToast.reset();
		center.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(int id) {
		return ((TextView) center.findViewById(id)).getText().toString();
	}

	/** Waits for an alert, prints it and presses its first button. */
	private static void answer() throws Exception {
		final AlertDialog[] shown = new AlertDialog[1];
		// ProgressDialog extends AlertDialog, so the check skips the wait dialogs and takes only a
		// shown alert.
		await(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(shown[0] instanceof ProgressDialog)
				&& shown[0].isShowing());
		print("dialog: " + String.valueOf(shadowOf(shown[0]).getMessage()).replace("\n", " "));
		shown[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Polls for at most 10 seconds, idling the main looper every 20 ms. It returns when time
		// runs out even if the condition is still false, after one last idle.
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
