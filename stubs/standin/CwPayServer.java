/*
 * Stand-in for the pay side of the com.cw.platform server (100011 order, 100012 report, 100017 records,
 * 110026 delete) and for the pay services that its orders are sent to, none of which can be had here:
 * the Alipay and Tenpay web pages (typeid 1, 2) and the card providers Shenzhoufu (typeid 3, UTF-8, GET,
 * answers a code; it takes the phone cards) and Yeepay (typeid 4, GBK, POST, answers r*_ lines; it takes
 * the game card). Billing stand-ins: no money is taken
 * and every order stays unpaid. The web pages send the browser straight back to the order's callback
 * URL with result=unpaid; the card providers refuse each card (code 916; r1_Code -1). CwPlatformServer
 * hands it the pay protocols of a signed-in user and the requests under /cw/gateway.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

class CwPayServer {
	/** The names of the pay types (paytype of 100011) that the server takes. */
	private static final String[] TYPES = { "", "支付宝", "财付通", "移动充值卡", "电信充值卡", "联通充值卡", "", "骏网一卡通", "银联卡" };

	private final AtomicLong ids = new AtomicLong();
	/** ordernum -> order, in the order they were made */
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();

	private static class Order {
		long userId;
		int payType;
		String number, time, callback;
		/** in fen */
		int bill;
	}

	/** Answers a pay protocol of the signed-in user; returns an error code instead when it is refused. */
	synchronized Integer answer(int protocol, Map<String, String> p, long userId, JSONObject a, String base)
			throws JSONException {
		Order order;
		switch (protocol) {
		case 100011:
			int type = Integer.parseInt(p.get("paytype"));
			int bill = Integer.parseInt(p.get("paybill"));
			boolean card = type >= 3 && type <= 7;
			if (type <= 0 || type >= TYPES.length || TYPES[type].isEmpty() || bill <= 0
					|| card && (empty(p.get("cardno")) || empty(p.get("cardpwd")))) {
				return 1007;
			}
			order = new Order();
			order.userId = userId;
			order.payType = type;
			order.bill = bill;
			order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			order.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ids.incrementAndGet();
			order.callback = base + "/gateway/return";
			orders.put(order.number, order);
			String sign = StandInServer.md5(order.number + "|" + bill);
			a.put("ordernum", order.number).put("signkey", sign);
			String query = "ordernum=" + order.number + "&bill=" + bill + "&sign=" + sign;
			if (type == 1 || type == 2) {
				a.put("typeid", type).put("method", "GET").put("url", encode(base + "/gateway/" + (type == 1 ? "alipay" : "tenpay")))
						.put("parameter", encode(query)).put("callbackurl", order.callback);
			} else if (card) {
				query += "&cardno=" + encode(p.get("cardno")) + "&cardpwd=" + encode(p.get("cardpwd"));
				boolean codes = type != 7;
				a.put("typeid", codes ? 3 : 4).put("method", codes ? "GET" : "POST")
						.put("url", encode(base + "/gateway/" + (codes ? "shenzhoufu" : "yeepay"))).put("parameter", encode(query));
			}
			return null;
		case 100012:
			order = orders.get(p.get("ordernum"));
			return order == null || order.userId != userId ? 2002 : null;
		case 100017:
			JSONArray records = new JSONArray();
			for (Order o : orders.values()) {
				if (o.userId == userId) {
					records.put(new JSONObject().put("status", "未支付").put("ordernum", o.number).put("datetime", o.time)
							.put("bill", String.valueOf(o.bill / 100)).put("paytype", TYPES[o.payType]));
				}
			}
			a.put("record", records);
			return null;
		case 110026:
			String[] numbers = String.valueOf(p.get("ordernum")).split(",");
			for (String number : numbers) {
				order = orders.get(number);
				if (order == null || order.userId != userId) {
					return 2002;
				}
			}
			for (String number : numbers) {
				orders.remove(number);
			}
			return null;
		default:
			return 1002;
		}
	}

	/** The pay services under /cw/gateway/: alipay, tenpay, return (their callback page), shenzhoufu, yeepay. */
	void gateway(HttpExchange ex, String name) throws IOException {
		Map<String, String> q = StandInServer.form(ex);
		Order order;
		synchronized (this) {
			order = orders.get(q.get("ordernum"));
		}
		boolean known = order != null && StandInServer.md5(order.number + "|" + order.bill).equals(q.get("sign"));
		if ((name.equals("alipay") || name.equals("tenpay")) && known && order.payType == (name.equals("alipay") ? 1 : 2)) {
			ex.getResponseHeaders().set("Location", order.callback + "?ordernum=" + order.number + "&result=unpaid");
			StandInServer.send(ex, 302, new byte[0]);
		} else if (name.equals("return")) {
			StandInServer.send(ex, 200, ("<html><body>订单" + q.get("ordernum") + "未支付</body></html>").getBytes("UTF-8"));
		} else if (name.equals("shenzhoufu")) {
			StandInServer.send(ex, 200, (known ? "916" : "104").getBytes("UTF-8"));
		} else if (name.equals("yeepay")) {
			String lines = "r0_Cmd=ChargeCardDirect\nr1_Code=" + (known ? "-1" : "-2") + "\nr6_Order=" + q.get("ordernum")
					+ "\nrq_ReturnMsg=" + (known ? "未支付" : "订单不存在") + "\n";
			StandInServer.send(ex, 200, (lines + "hmac=" + StandInServer.md5(lines) + "\n").getBytes("GBK"));
		} else {
			StandInServer.send(ex, 404, new byte[0]);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
