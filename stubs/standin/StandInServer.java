/*
 * Stand-in for the union server (protocols 120030-120034), which cannot be had here.
 * A small HTTP server on 127.0.0.1 that builds each answer from the request, answers "content":""
 * so that no request is enciphered, and serves an update file that honours Range.
 * Point the SDK at it with -Dunionsdk.server=<url()>. Other servers that the jobs reach register
 * their own paths with handle().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
	/** The update package that the 120031 answer points at. */
	public static final String UPDATE_PATH = "/update/game.apk";

	private final HttpServer server;
	private final AtomicInteger orders = new AtomicInteger();
	private final byte[] updateFile = new byte[100 * 1024];

	/** updateflag of the 120031 answer: 0 none, 1 forced, 2 optional. */
	public volatile int updateFlag;
	/** Protocols to answer with an error: protocol -> error code. */
	public final Map<Integer, Integer> errors = new ConcurrentHashMap<Integer, Integer>();
	/** The form parameters of every request, in order. */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
	public final PpsServer pps = new PpsServer(this);

	private StandInServer(int port) throws IOException {
		for (int i = 0; i < updateFile.length; i++) {
			updateFile[i] = (byte) i;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/sdk", this::union);
		server.createContext(UPDATE_PATH, this::update);
		handle("/cw", new CwPlatformServer(this));
		server.createContext("/dorrevik", new DorrevikServer());
		server.createContext("/pps", pps);
		server.start();
	}

	/** Answers the requests under the path with the handler. */
	public void handle(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	/** Starts a server on the port, or on a free one for 0. */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The parameters of the last request of the protocol, or null. */
	public Map<String, String> last(int protocol) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (String.valueOf(protocol).equals(requests.get(i).get("protocol"))) {
				return requests.get(i);
			}
		}
		return null;
	}

	private void union(HttpExchange ex) throws IOException {
		Map<String, String> p = form(ex);
		requests.add(p);
		int protocol = Integer.parseInt(p.get("protocol"));
		JSONObject answer = new JSONObject();
		try {
			Integer error = errors.get(protocol);
			if (error != null) {
				answer.put("status", -100).put("error", error);
			} else {
				answer.put("status", 200);
				answer(protocol, p, answer);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(ex, 200, answer.toString().getBytes("UTF-8"));
	}

	private void answer(int protocol, Map<String, String> p, JSONObject a) throws JSONException {
		String appid = p.get("appid");
		String channel = p.get("cooperationid");
		switch (protocol) {
		case 120030:
			a.put("content", "");
			break;
		case 120031:
			a.put("content", "");
			a.put("url", url() + "/sdk");
			a.put("updateurl", url() + UPDATE_PATH);
			a.put("updateflag", updateFlag);
			a.put("tipinfo", updateFlag == 0 ? "" : "发现新版本" + p.get("appversion") + "以上，请更新。");
			a.put("callbackurl", url() + "/callback");
			a.put("merid", "m" + channel);
			a.put("unionappid", channel + appid);
			a.put("unionappkey", md5(appid + "|" + channel));
			a.put("rate", 10);
			a.put("channelappid", channel + appid);
			a.put("channelkeyid", appid + channel);
			a.put("channelsecret", md5(channel + "|" + appid));
			a.put("channelextra", "e" + channel);
			a.put("channelcode", "c" + channel);
			a.put("channelgamecode", "g" + appid);
			break;
		case 120032:
			long timestamp = System.currentTimeMillis() / 1000;
			a.put("openid", p.get("openid"));
			a.put("timestamp", timestamp);
			a.put("sign", md5(p.get("openid") + "|" + timestamp + "|" + appid));
			break;
		case 120033:
			a.put("ordernum", channel + System.currentTimeMillis() + orders.incrementAndGet());
			break;
		case 120034:
			break;
		default:
			a.put("status", -100).put("error", 1002);
		}
	}

	private void update(HttpExchange ex) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && range.startsWith("bytes=")) {
			from = Integer.parseInt(range.substring(6, range.indexOf('-')));
		}
		if (from >= updateFile.length) {
			send(ex, 416, new byte[0]);
			return;
		}
		byte[] body = java.util.Arrays.copyOfRange(updateFile, from, updateFile.length);
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (updateFile.length - 1) + "/" + updateFile.length);
		}
		ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length);
		OutputStream os = ex.getResponseBody();
		for (int off = 0; off < body.length; off += 8192) {
			os.write(body, off, Math.min(8192, body.length - off));
			os.flush();
			pause(100); // a slow network, so that the client shows its progress
		}
		os.close();
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The request's form parameters, from the query and the body. */
	public static Map<String, String> form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n = in.read(buf); n != -1; n = in.read(buf)) {
			out.write(buf, 0, n);
		}
		Map<String, String> params = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query + "&") + out.toString("UTF-8")).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	public static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
