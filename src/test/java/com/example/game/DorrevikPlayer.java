package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrevik.net.DjDialog;

import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The Dorrevik web dialogs, played as the browser and the user would: the login page is sent a
 * user name (or closed with -Dlogin=cancel), the member centre is closed with back, the payment
 * page is submitted.
 */
public class DorrevikPlayer implements Player {
	private final List<Dialog> played = new ArrayList<Dialog>();

	@Override
	public boolean play(Activity screen) {
		return false;
	}

	@Override
	public void tick() throws Exception {
		for (Dialog dialog : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
			if (!(dialog instanceof DjDialog) || !dialog.isShowing() || played.contains(dialog)) {
				continue;
			}
			played.add(dialog);
			String url = shadowOf(webView(dialog)).getLastLoadedUrl();
			GameActivity.print("dorrevik dialog: " + url);
			if (url.contains("/login.html") && !"cancel".equals(System.getProperty("login"))) {
				submit(dialog, "username=player&password=secret");
			} else if (url.contains("/go_pay.html")) {
				submit(dialog, "pay=1");
			} else {
				dialog.onBackPressed();
			}
		}
	}

	public static WebView webView(Dialog dialog) {
		return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Sends the dialog's page with the form fields (none: just opens it) and, as the browser would,
	 * hands a redirect to the dialog. Returns whether there was one.
	 */
	public static boolean submit(Dialog dialog, String fields) throws Exception {
		WebView web = webView(dialog);
		String url = shadowOf(web).getLastLoadedUrl() + (fields.isEmpty() ? "" : "&" + fields);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(false);
		String location = conn.getResponseCode() == 302 ? conn.getHeaderField("Location") : null;
		conn.disconnect();
		if (location == null) {
			return false;
		}
		GameActivity.print("dorrevik redirect: " + location);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
		return true;
	}
}
