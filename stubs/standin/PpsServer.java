/*
 * Stand-in for the Pps servers (account passport, sign verification, statistics, update check,
 * the H5 charge page, the Alipay order, and the service pages), which cannot be had here.
 * It answers under <root>/pps/<host>/<path>, where PublicDefine.url() sends the SDK when
 * unionsdk.server is set. Accounts and sessions live in memory; the sign verification signs with
 * the key that the union server gave the game in its last 120031 answer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PpsServer implements HttpHandler {
	private final StandInServer union;
	/** account -> password. */
	public final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	/** authcookie -> account. */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** The parameters of every request, with its path under "path", in order. */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

	PpsServer(StandInServer union) {
		this.union = union;
	}

	/** The parameters of the last request whose path ends with the suffix, or null. */
	public Map<String, String> last(String suffix) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).get("path").endsWith(suffix)) {
				return requests.get(i);
			}
		}
		return null;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.form(ex);
		String path = ex.getRequestURI().getPath().substring("/pps/".length());
		p.put("path", path);
		requests.add(p);
		String body;
		try {
			body = answer(path, p);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (body == null) {
			StandInServer.send(ex, 400, "bad request".getBytes("UTF-8"));
		} else {
			StandInServer.send(ex, 200, body.getBytes("UTF-8"));
		}
	}

	private String answer(String path, Map<String, String> p) throws JSONException {
		String account = p.get("account");
		if (path.endsWith("/user/register.action")) {
			if (accounts.putIfAbsent(account, p.get("passwd")) != null) {
				return error("P00003", "该账号已被注册");
			}
			return user(account);
		} else if (path.endsWith("/user/login.action")) {
			String password = accounts.get(account);
			if (password == null) {
				return error("P00001", "账号不存在");
			} else if (!password.equals(p.get("passwd"))) {
				return error("P00002", "密码错误");
			}
			return user(account);
		} else if (path.endsWith("/user/info.action")) {
			String cookieAccount = sessions.get(String.valueOf(p.get("authcookie")));
			return cookieAccount == null ? error("P00004", "登录已失效") : user(cookieAccount);
		} else if (path.endsWith("/user/logout.action")) {
			return sessions.remove(String.valueOf(p.get("authcookie"))) == null ? error("P00004", "登录已失效")
					: new JSONObject().put("code", "A00000").toString();
		} else if (path.endsWith("/oauth/login.php")) {
			// the page that the third-party sign-in ends on: its body is the login answer
			String third = "third" + p.get("type") + "@" + p.get("agenttype");
			accounts.putIfAbsent(third, "");
			return "<html><body>" + user(third) + "</body></html>";
		} else if (path.endsWith("/fytx_interface/index")) {
			Map<String, String> version = union.last(120031);
			long timestamp = System.currentTimeMillis() / 1000;
			String key = StandInServer.md5(version.get("appid") + "|" + version.get("cooperationid"));
			return "timestamp=" + timestamp + "&sign=" + StandInServer.md5(p.get("uid") + "&" + timestamp + "&" + key);
		} else if (path.endsWith("/mdads/statistics.php")) {
			return "1";
		} else if (path.contains("/appupgrade/")) {
			return new JSONObject().put("tip_title", "版本更新").put("tip_content", "")
					.put("tip_url", union.url() + StandInServer.UPDATE_PATH).put("force_update", 0)
					.put("game_version", "").toString();
		} else if (path.endsWith("/phone_pay/index")) {
			return payPage(p);
		} else if (path.endsWith("/payment/api/alipayclient")) {
			return alipayOrder(p);
		}
		return "<html><body>page " + path + "</body></html>";
	}

	private String user(String account) throws JSONException {
		String cookie = StandInServer.md5(account + "|" + System.nanoTime());
		sessions.put(cookie, account);
		String uid = String.valueOf(Math.abs((long) account.hashCode()));
		JSONObject info = new JSONObject().put("uid", uid).put("icon", "").put("user_name", account)
				.put("nickname", account.substring(0, account.indexOf('@') < 0 ? account.length() : account.indexOf('@')));
		JSONObject data = new JSONObject().put("authcookie", cookie).put("userinfo", info);
		return new JSONObject().put("code", "A00000").put("msg", "").put("data", data).toString();
	}

	private static String error(String code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg).toString();
	}

	/** The H5 charge page: one Alipay link for the asked amount, or one for each usual amount. */
	private static String payPage(Map<String, String> p) {
		String money = p.get("money");
		StringBuilder sb = new StringBuilder("<html><head><title>充值中心</title></head><body><p>用户 ")
				.append(p.get("user_id")).append("，游戏 ").append(p.get("game_id")).append("，区服 ")
				.append(p.get("server_id")).append(p.get("dev_server_id")).append("</p>");
		for (String amount : money == null ? new String[] { "6", "30" } : new String[] { money }) {
			sb.append("<a href=\"http://pay.game.example/alipay/").append(amount).append("\">支付宝 ")
					.append(amount).append("元</a>");
		}
		return sb.append("</body></html>").toString();
	}

	/** The Alipay order for a correctly signed request, else null (400). */
	private static String alipayOrder(Map<String, String> p) throws JSONException {
		String sign = StandInServer.md5(p.get("user_id") + p.get("game_id") + p.get("server_id") + p.get("qudao_id")
				+ p.get("money") + p.get("time"));
		if (!sign.equals(p.get("sign"))) {
			return null;
		}
		String tradeNo = p.get("game_id") + "-" + p.get("time");
		JSONObject order = new JSONObject().put("partner", "p" + p.get("game_id")).put("seller", "s" + p.get("game_id"))
				.put("tradeNO", tradeNo).put("productName", p.get("money") + "元充值")
				.put("productDescription", "区服 " + p.get("server_id") + " 角色 " + p.get("role_id"))
				.put("amount", p.get("money")).put("notifyURL", "http://pay.game.example/payment/api/receive");
		return order.put("sign", StandInServer.md5(order.toString())).toString();
	}
}
