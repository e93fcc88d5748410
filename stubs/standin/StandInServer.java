// Stand-in for the app's HTTP API (/front/*.do), which can't be had: a JDK HttpServer on the address of the
// dandelion.server setting, with in-memory state seeded from stubs/standin/data.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StandInServer implements HttpHandler {

	/** One request: its form, query-string and multipart fields, and the user its token or userId names. */
	public static class Call {
		public final String name;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public JsonObject user;

		Call(String name) {
			this.name = name;
		}

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	/** An endpoint answers a JsonObject (sent as UTF-8 JSON) or a String (GBK HTML). */
	public interface Endpoint {
		Object answer(Call call) throws Exception;
	}

	public static final String DATA_FILE = "stubs/standin/data.json";

	public final JsonObject data;
	/** Users by phone; each holds its userId, token, passwords, balance and lists. */
	public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	public final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	final HttpServer server;
	private int nextId = 1000;

	public StandInServer(String baseUrl) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), "UTF-8")).getAsJsonObject();
		for (JsonElement u : data.getAsJsonArray("users")) {
			users.put(str(u.getAsJsonObject(), "phone"), u.getAsJsonObject());
		}
		URI uri = URI.create(baseUrl);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		server.createContext(uri.getPath(), this);
		Browse.register(this);
		Account.register(this);
		Credit.register(this);
		OldAccount.register(this);
		OldLoan.register(this);
	}

	/** Starts a server, with the data file's state, on the address of the dandelion.server setting. */
	public static StandInServer start() throws IOException {
		StandInServer s = new StandInServer(System.getProperty("dandelion.server", "http://127.0.0.1:18081/front/"));
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public JsonObject newUser(String phone) {
		JsonObject user = new JsonObject();
		user.addProperty("phone", phone);
		user.addProperty("userId", newId());
		user.addProperty("token", UUID.randomUUID().toString());
		users.put(phone, user);
		return user;
	}

	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("bizSucc", true);
		o.addProperty("success", true);
		return o;
	}

	public static JsonObject fail(String errMsg) {
		JsonObject o = new JsonObject();
		o.addProperty("bizSucc", false);
		o.addProperty("success", false);
		o.addProperty("errMsg", errMsg);
		o.addProperty("message", errMsg);
		return o;
	}

	/** The answer for a request whose token names no user. */
	public static JsonObject forceLogOut() {
		JsonObject o = fail("FORCE_LOG_OUT");
		o.addProperty("forceLogOut", true);
		return o;
	}

	/** The rows of a list, one page of them, under key, with the page count as pageNum. */
	public static JsonObject page(String key, JsonArray rows) {
		JsonObject o = ok();
		o.add(key, rows);
		o.addProperty("pageNum", 1);
		o.addProperty("totalPages", 1);
		o.addProperty("next", false);
		return o;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Call call = new Call(path.substring(path.lastIndexOf('/') + 1));
		try {
			parseForm(ex.getRequestURI().getRawQuery(), call.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
			} else {
				parseForm(new String(body, "ISO-8859-1"), call.params);
			}
			call.user = findUser(call.get("token"), call.get("userId"));
			Endpoint e = endpoints.get(call.name);
			Object answer;
			synchronized (this) {
				answer = e == null ? null : e.answer(call);
			}
			if (answer == null) {
				send(ex, 404, "{\"msg\":\"no such endpoint\"}".getBytes("UTF-8"), "application/json;charset=UTF-8");
			} else if (answer instanceof String) {
				send(ex, 200, ((String) answer).getBytes("GBK"), "text/html;charset=GBK");
			} else {
				send(ex, 200, answer.toString().getBytes("UTF-8"), "application/json;charset=UTF-8");
			}
		} catch (Exception e) {
			send(ex, 500, ("{\"msg\":\"" + e + "\"}").getBytes("UTF-8"), "application/json;charset=UTF-8");
		}
	}

	private JsonObject findUser(String token, String userId) {
		for (JsonObject u : users.values()) {
			if (token.length() > 0 && token.equals(str(u, "token"))) {
				return u;
			}
		}
		for (JsonObject u : users.values()) {
			if (token.length() == 0 && userId.length() > 0 && userId.equals(str(u, "userId"))) {
				return u;
			}
		}
		return null;
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static void parseForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Call call) throws IOException {
		Charset latin = Charset.forName("ISO-8859-1");
		String all = new String(body, latin);
		for (String part : all.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, part.length() - 2);
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			if (headers.contains("filename=\"")) {
				call.files.put(name, content.getBytes(latin));
			} else {
				call.params.put(name, new String(content.getBytes(latin), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// no kept-alive connections: a test's next server on the same port must not meet stale ones
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
