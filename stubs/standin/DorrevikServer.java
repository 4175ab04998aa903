/*
 * Stand-in for the Dorrevik connect server (its sign-in and billing pages and member API), which
 * cannot be had here. Served under /dorrevik of the stand-in server.
 * The login page signs in whoever submits a user name (the user is built from it and the app id)
 * and redirects to the dialog's redirect_uri with mid, username, nickname and token. The member
 * centre page and logout check that token (220 not signed in, 221 wrong token). The payment page
 * answers unpaid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DorrevikServer implements HttpHandler {
	private static final String ROOT = "/dorrevik/open";
	/** Signed-in members: mid -> token. */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.form(ex);
		String path = ex.getRequestURI().getPath();
		String redirect = p.get("redirect_uri");
		if (path.equals(ROOT + "/login.html")) {
			String name = p.get("username");
			if (name == null || name.isEmpty()) {
				page(ex, p, "<input name=\"username\"><input type=\"password\" name=\"password\"><input type=\"submit\" value=\"登录\">");
				return;
			}
			String mid = String.valueOf(Math.abs((p.get("app_id") + "|" + name).hashCode()));
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(mid, token);
			redirect(ex, redirect + "?mid=" + mid + "&username=" + enc(name) + "&nickname=" + enc(name) + "&token=" + token);
		} else if (path.equals(ROOT + "/space.html")) {
			int code = session(p);
			if (code != 0) {
				redirect(ex, redirect + "?error_code=" + code + "&error_msg=" + enc(message(code)));
			} else {
				page(ex, p, "<a href=\"" + redirect + "?error_code=0\">返回</a>");
			}
		} else if (path.equals(ROOT + "/member/logout")) {
			int code = session(p);
			JSONObject answer = new JSONObject();
			try {
				answer.put("error_code", String.valueOf(code));
				answer.put("error_msg", code == 0 ? "" : message(code));
			} catch (JSONException e) {
				throw new IOException(e);
			}
			if (code == 0) {
				tokens.remove(p.get("mid"));
			}
			StandInServer.send(ex, 200, answer.toString().getBytes("UTF-8"));
		} else if (path.equals(ROOT + "/payment/go_pay.html")) {
			if (p.get("pay") == null) {
				page(ex, p, p.get("product_name") + " " + p.get("money") + "元 <input type=\"submit\" name=\"pay\" value=\"支付\">");
				return;
			}
			redirect(ex, redirect + "?order_no=" + enc(p.get("order_no")) + "&error_code=1&error_msg=" + enc("未支付"));
		} else {
			StandInServer.send(ex, 404, new byte[0]);
		}
	}

	/** 0 if mid and token are a signed-in member's, else 220 (not signed in) or 221 (wrong token). */
	private int session(Map<String, String> p) {
		String token = tokens.get(p.get("mid"));
		return token == null ? 220 : token.equals(p.get("token")) ? 0 : 221;
	}

	private static String message(int code) {
		return code == 220 ? "未登录" : "token无效";
	}

	/** A page whose form sends its own parameters back, with the fields given. */
	private static void page(HttpExchange ex, Map<String, String> p, String fields) throws IOException {
		StringBuilder html = new StringBuilder("<html><body><form action=\"" + ex.getRequestURI().getPath() + "\">");
		for (Map.Entry<String, String> e : p.entrySet()) {
			html.append("<input type=\"hidden\" name=\"").append(e.getKey()).append("\" value=\"").append(e.getValue()).append("\">");
		}
		html.append(fields).append("</form></body></html>");
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		StandInServer.send(ex, 200, html.toString().getBytes("UTF-8"));
	}

	private static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		StandInServer.send(ex, 302, new byte[0]);
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}
}
