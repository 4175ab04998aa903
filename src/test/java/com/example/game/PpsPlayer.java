/*
 * Plays the user on the account screens of the SDK: play checks which screen opened and clicks,
 * types or picks list entries on views found by resource name, and tick runs on every turn. The
 * two share state. logins counts login screens. whenToast parks a follow-up in until and then, and
 * tick runs it once a new toast text appears. back holds the next step on the screen underneath,
 * run by back() after a page opened over it is closed. Web pages are fetched directly over HTTP,
 * with the raw markup kept in last for charge.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlero.sdk.AccountCenterActivity;
import com.ixlero.sdk.AgreementActivity;
import com.ixlero.sdk.ChargeCenterActivity;
import com.ixlero.sdk.CustomerCareActivity;
import com.ixlero.sdk.FindPwdActivity;
import com.ixlero.sdk.LoginActivity;
import com.ixlero.sdk.PPSThirdLoginActivity;
import com.ixlero.sdk.RegisterActivity;
import com.ixlero.sdk.util.PPSResourcesUtil;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Pps screens. First login screen: an unknown account (the server's message), find password, the
 * QQ login screen and back, then register (a too short password, the agreement, then a good one).
 * The charge page: its Alipay link, with the Alipay app on the device. The account centre: customer
 * care, about, change account. The login screen after it: a wrong password (the server's message),
 * then the right one. Plays the browser for the web pages: fetches them and follows their links.
 * Each page opened over a screen is left before the next step there.
 * -Dlogin=cancel presses back on the first login screen instead.
 */
class PpsPlayer implements Player {
	private static final String ACCOUNT = "player@example.com";
	private static final String PASSWORD = "secret1";
	/**
	 * Login screens seen so far: the first tries an unknown account (or is cancelled), the second
	 * opens register, and the third and later try a wrong password and then the right one.
	 */
	private int logins;
	/**
	 * Last toast text already printed; it is also the baseline that whenToast compares against.
	 */
	private String toast;
	/**
	 * Last alert dialog handled, so each dialog is printed at most once.
	 */
	private AlertDialog dialog;
	/**
	 * Condition polled by tick; it is non-null only while a whenToast action is waiting, and is
	 * always set together with then.
	 */
	private BooleanSupplier until;
	/** What to do on the screen below once the page over it is left. */
	private Runnable back;
	/** The last page fetched, as it came. */
	private String last = "";
	private Runnable then;

	@Override
	public boolean play(Activity screen) throws Exception {
		if (screen instanceof LoginActivity) {
			login(screen);
		} else if (screen instanceof FindPwdActivity) {
			GameActivity.print("pps find password: " + text(screen, "findpwd_title"));
			back(screen, "findpwd_back");
		} else if (screen instanceof PPSThirdLoginActivity) {
			GameActivity.print("pps third-party login page: " + fetch(page(screen, "thirdlogin_webview")));
			back(screen, "thirdlogin_back");
		} else if (screen instanceof RegisterActivity) {
			register(screen);
		} else if (screen instanceof AgreementActivity) {
			GameActivity.print("pps " + text(screen, "agreement_subtitle") + ": " + fetch(page(screen, "agreement_webview")));
			back(screen, "agreement_back");
		} else if (screen instanceof CustomerCareActivity) {
			GameActivity.print("pps " + text(screen, "agreement_subtitle") + ": " + fetch(page(screen, "agreement_webview")));
			back(screen, "agreement_back");
		} else if (screen instanceof ChargeCenterActivity) {
			charge(screen);
		} else if (screen instanceof AccountCenterActivity) {
			accountCenter(screen);
		} else {
			return false;
		}
		return true;
	}

	private void login(final Activity screen) {
		logins++;
		boolean picker = view(screen, "login_down_arrow").getVisibility() == View.VISIBLE;
		GameActivity.print("pps login screen " + text(screen, "pps_sdk_version") + ": account [" + text(screen, "login_username")
				+ "], auto-login box " + ((CheckBox) view(screen, "login_autologin")).isChecked() + ", saved-account picker "
				+ (picker ? "shown" : "hidden"));
		// The cancel property applies only to the first login screen; later login screens always
		// go ahead.
		if (logins == 1 && "cancel".equals(System.getProperty("login"))) {
			click(screen, "login_back");
		} else if (logins == 1) {
			type(screen, "login_username", "nobody@example.com");
			type(screen, "login_password", PASSWORD);
			click(screen, "login_login");
			// The server's rejection arrives as a toast, so the next clicks wait for tick; the QQ
			// click goes into back, so it runs only after the find-password screen is left.
			whenToast(() -> {
				click(screen, "login_findPwd");
				back = () -> click(screen, "login_qq");
			});
		} else if (logins == 2) {
			click(screen, "login_register");
		} else {
			type(screen, "login_password", "wrong00");
			click(screen, "login_login");
			whenToast(() -> {
				type(screen, "login_password", PASSWORD);
				click(screen, "login_login");
			});
		}
	}

	private void register(final Activity screen) {
		type(screen, "register_username", ACCOUNT);
		// A three-character password is submitted first so the screen rejects it; the good
		// password is typed only once the agreement page opened next is left, through back.
		type(screen, "register_password", "abc");
		((CheckBox) view(screen, "register_agree")).setChecked(true);
		click(screen, "pps_register_register");
		click(screen, "register_agreement");
		back = () -> {
			type(screen, "register_password", PASSWORD);
			click(screen, "pps_register_register");
		};
	}

	private void charge(Activity screen) throws Exception {
		WebView web = (WebView) view(screen, "chargecenter_webview");
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		GameActivity.print("pps charge page: " + page);
		// Reports the page as fully loaded, as a browser would at the end of a load.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// The page must contain at least one href for find and group to succeed; installing a
		// package under that name makes it appear on the device before the link is handed to the
		// client.
		if (screen.getIntent().getBooleanExtra("isLeavePlatform", false)) {
			PackageInfo alipay = new PackageInfo();
			alipay.packageName = "com.alipay.android.app";
			shadowOf(screen.getPackageManager()).installPackage(alipay);
			Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(last);
			link.find();
			GameActivity.print("pps charge page: follows " + link.group(1));
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		} else {
			click(screen, "chargecenter_close");
		}
	}

	private void accountCenter(final Activity screen) {
		StringBuilder entries = new StringBuilder();
		for (String id : new String[] { "list1", "list2" }) {
			ListView list = (ListView) view(screen, id);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Each adapter item is a map, and its "title" entry is what gets printed.
				entries.append(" [").append(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("title")).append("]");
			}
		}
		GameActivity.print("pps account centre of " + text(screen, "accountcenter_username") + ":" + entries);
		// Chained steps: pick list2 entry 0 now; leaving its page picks list2 entry 1 and sets
		// back again, so leaving that page picks the last entry of list1 (with 4 entries, index
		// 3).
		pick(screen, "list2", 0);
		back = () -> {
			pick(screen, "list2", 1);
			back = () -> pick(screen, "list1", ((ListView) view(screen, "list1")).getAdapter().getCount() - 1);
		};
	}

	/** Leaves a page that was opened over another screen, and goes on there. */
	private void back(Activity screen, String id) {
		click(screen, id);
		// back is cleared before the step runs, so a step that sets a new back (as accountCenter's
		// does) keeps it.
		Runnable next = back;
		back = null;
		if (next != null) {
			next.run();
		}
	}

	@Override
	public void tick() {
		String t = ShadowToast.getTextOfLatestToast();
		if (t != null && !t.equals(toast)) {
			toast = t;
			GameActivity.print("toast: " + t);
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d != dialog) {
			dialog = d;
			CharSequence message = shadowOf(d).getMessage();
			if (message != null && d.isShowing()) {
				GameActivity.print("dialog: " + message);
			}
		}
		if (until != null && until.getAsBoolean()) {
			// then is copied and until cleared before running, so the action may call whenToast
			// again without losing the new wait.
			Runnable r = then;
			until = null;
			r.run();
		}
	}

	private void whenToast(Runnable action) {
		// The baseline is taken now, so a later toast with the same text as the last one does not
		// count as new.
		final String before = toast;
		until = () -> toast != null && !toast.equals(before);
		then = action;
	}

	/** Plays the browser: the page's text with its links. */
	private String fetch(String url) throws Exception {
		// The \A delimiter makes the Scanner return the whole body as one token; an empty body
		// leaves last as "".
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			last = s.hasNext() ? s.next() : "";
		}
		// Example: <p>See <a href="x">terms</a></p> becomes <p>See [x terms</a></p>, then <p>See
		// [x terms]</p>, then " See [x terms] ", and trim gives "See [x terms]".
		return last.replaceAll("<a href=\"([^\"]+)\">", "[$1 ").replaceAll("</a>", "]").replaceAll("<[^>]+>", " ").trim();
	}

	private static String page(Activity screen, String id) {
		return shadowOf((WebView) view(screen, id)).getLastLoadedUrl();
	}

	private static void pick(Activity screen, String id, int position) {
		ListView list = (ListView) view(screen, id);
		GameActivity.print("pps account centre: picks " + ((java.util.Map<?, ?>) list.getAdapter().getItem(position)).get("title"));
		// Clicks with the adapter's own view for that row, passing the position as both position
		// and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static View view(Activity screen, String id) {
		// Ids are resolved by name at run time through the SDK's resource helper, so each string
		// must match a view id in the SDK's layouts.
		return screen.findViewById(PPSResourcesUtil.getViewID(screen, id));
	}

	private static String text(Activity screen, String id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	private static void type(Activity screen, String id, String text) {
		((EditText) view(screen, id)).setText(text);
	}

	private static void click(Activity screen, String id) {
		GameActivity.print("pps clicks " + id);
		view(screen, id).performClick();
	}
}
