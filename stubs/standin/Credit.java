// Stand-in server: the credit application (client data, ID photos, credit limit) and repayment endpoints of the current UI.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static standin.Account.list;
import static standin.Account.pick;
import static standin.StandInServer.fail;
import static standin.StandInServer.forceLogOut;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

/**
 * Registers a /photo/ context on the server's HttpServer and a single instance for nine endpoint
 * names. The context serves Base64-decoded bytes from the data's photos map under the server lock,
 * and clientInfoQuery points attachUri at that context. Calls to imageUploadVersion2 find their
 * user by the userId parameter among all users rather than by session. Every other call with no
 * session user gets forceLogOut. The work, education and address saves, the contacts and the three
 * ID photos must all be present before perfectClientCreditLimit sets creditState to 申请中.
 * clientLoanMoneyQuery and payBack both read due(), which holds PAID instalment orders that have
 * no repaid flag; payBack marks the chosen orders and lowers usedLimit by their sum.
 */
class Credit implements StandInServer.Endpoint {
	static final String PLACE = "provinceCode provinceName cityCode cityName areaCode areaName";
	private final StandInServer s;
	private final String photoUrl;

	private Credit(StandInServer s, String photoUrl) {
		this.s = s;
		this.photoUrl = photoUrl;
	}

	static void register(final StandInServer s) {
		HttpServer http = s.server;
		// the ID photos as files, /photo/<attachId>.jpg (endpoints answer only JSON or text)
		http.createContext("/photo/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String p = ex.getRequestURI().getPath();
				byte[] b;
				synchronized (s) {
					String id = p.substring(p.lastIndexOf('/') + 1).replace(".jpg", "");
					b = Base64.getDecoder().decode(str(s.data.getAsJsonObject("photos"), id));
				}
				ex.getResponseHeaders().set("Connection", "close");
				ex.sendResponseHeaders(b.length > 0 ? 200 : 404, b.length > 0 ? b.length : -1);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		Credit c = new Credit(s, "http://127.0.0.1:" + http.getAddress().getPort() + "/photo/");
		for (String n : ("clientInfoQuery perfectClientWorkJY perfectClientEducationJY perfectClientAddressJY uploadClientContact"
				+ " imageUploadVersion2 perfectClientCreditLimit clientLoanMoneyQuery payBack").split(" ")) {
			s.endpoints.put(n + ".do", c);
		}
	}

	@Override
	public Object answer(StandInServer.Call c) throws Exception {
		String n = c.name.substring(0, c.name.length() - 3);
		JsonObject u = c.user, o = ok();
		if (n.equals("imageUploadVersion2")) {
			for (JsonObject x : s.users.values()) {
				u = c.get("userId").equals(str(x, "userId")) ? x : u;
			}
			return u == null ? fail("请先登录") : upload(u, c);
		}
		if (u == null) {
			return forceLogOut();
		}
		switch (n) {
		case "clientInfoQuery":
			o = pick(u, "clientWorkInfo clientEducationInfo clientAddressInfo");
			o.addProperty("bizSucc", true);
			o.add("contactinfos", list(u, "contactinfos"));
			JsonArray a = new JsonArray();
			for (JsonElement e : list(u, "attachmentinfos")) {
				JsonObject p = e.getAsJsonObject().deepCopy();
				p.addProperty("attachUri", photoUrl + str(p, "attachId") + ".jpg");
				a.add(p);
			}
			o.add("attachmentinfos", a);
			return o;
		case "perfectClientWorkJY":
			return save(u, "clientWorkInfo", c, "firmScale firmSize firmDuty incomeScope firmName firmTel firmAddr " + PLACE,
					"firmScale [0-5] firmSize [0-3] firmDuty [0-3] incomeScope [0-4]", "请填写完整的工作信息");
		case "perfectClientEducationJY":
			return save(u, "clientEducationInfo", c, "degree", "degree [0-6]", "请选择最高学历");
		case "perfectClientAddressJY":
			return save(u, "clientAddressInfo", c, "housingType currAddr " + PLACE, "housingType [0-2]", "请填写完整的住址信息");
		case "uploadClientContact":
			JsonArray rows = new JsonArray();
			try {
				for (JsonElement e : JsonParser.parseString(c.get("clientContactJson")).getAsJsonObject().getAsJsonArray("tongxunlu")) {
					JsonObject p = pick(e.getAsJsonObject(), "linkerName linkType mobile");
					if (str(p, "linkerName").trim().isEmpty() || !str(p, "linkType").matches("[0-2]") || !str(p, "mobile").matches(Account.PHONE)) {
						return fail("请填写正确的联系人信息");
					}
					rows.add(p);
				}
			} catch (RuntimeException e) {
				return fail("请填写正确的联系人信息");
			}
			if (rows.size() == 0) {
				return fail("请填写正确的联系人信息");
			}
			u.add("contactinfos", rows);
			return o;
		case "perfectClientCreditLimit":
			if ("申请中".equals(str(u, "creditState")) || "申请通过".equals(str(u, "creditState"))) {
				return fail("额度申请已提交，请勿重复申请");
			}
			if (!u.has("clientWorkInfo") || !u.has("clientEducationInfo") || !u.has("clientAddressInfo")
					|| list(u, "contactinfos").size() == 0 || list(u, "attachmentinfos").size() < 3) {
				return fail("请先完善个人资料");
			}
			u.addProperty("creditState", "申请中");
			return o;
		case "clientLoanMoneyQuery":
			JsonArray trades = new JsonArray();
			BigDecimal total = BigDecimal.ZERO;
			for (JsonObject r : due(u)) {
				JsonObject t = new JsonObject();
				t.addProperty("tradeNo", str(r, "orderNo"));
				t.addProperty("currentPeriod", 1);
				t.add("periodAmt", money(new BigDecimal(str(r, "orderPrice"))));
				t.add("totalReplayAmt", money(new BigDecimal(str(r, "orderPrice"))));
				trades.add(t);
				total = total.add(new BigDecimal(str(r, "orderPrice")));
			}
			JsonObject info = new JsonObject();
			info.addProperty("clientNo", str(u, "userId"));
			info.add("totalReplayAmt", money(total));
			info.addProperty("replayTradeCount", trades.size());
			info.add("tradesInfo", trades);
			o.add("info", info);
			return o;
		case "payBack":
			List<String> nos = Arrays.asList(c.get("planNos").split(","));
			BigDecimal paid = BigDecimal.ZERO;
			for (JsonObject r : due(u)) {
				if (nos.contains(str(r, "orderNo"))) {
					r.addProperty("repaid", true);
					paid = paid.add(new BigDecimal(str(r, "orderPrice")));
				}
			}
			if (paid.signum() == 0) {
				return fail("还款计划不存在");
			}
			u.addProperty("usedLimit", new BigDecimal(str(u, "usedLimit")).subtract(paid).toPlainString());
			return o;
		}
		return null;
	}

	/** Stores the request's keys (none blank; the rules' keys matching their patterns) under the user's key. */
	private static JsonObject save(JsonObject u, String key, StandInServer.Call c, String keys, String rules, String msg) {
		JsonObject info = new JsonObject();
		for (String k : keys.split(" ")) {
			if (c.get(k).trim().isEmpty()) {
				return fail(msg);
			}
			info.addProperty(k, c.get(k).trim());
		}
		String[] r = rules.split(" ");
		for (int i = 0; i < r.length; i += 2) {
			if (!c.get(r[i]).matches(r[i + 1])) {
				return fail(msg);
			}
		}
		u.add(key, info);
		return ok();
	}

	/** Takes the zipped photos named in attachs (one per orderNum 1-3), keeping earlier ones not sent again. */
	private JsonObject upload(JsonObject u, StandInServer.Call c) throws IOException {
		Map<String, byte[]> zip = new HashMap<String, byte[]>();
		if (c.files.containsKey("zipFile")) {
			ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(c.files.get("zipFile")));
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int k; (k = in.read(buf)) > 0;) {
					out.write(buf, 0, k);
				}
				zip.put(e.getName(), out.toByteArray());
			}
		}
		JsonObject[] kept = new JsonObject[3];
		byte[][] fresh = new byte[3][];
		for (JsonElement e : list(u, "attachmentinfos")) {
			kept[Integer.parseInt(str(e.getAsJsonObject(), "orderNum")) - 1] = e.getAsJsonObject();
		}
		try {
			for (JsonElement e : JsonParser.parseString(c.get("attachs")).getAsJsonArray()) {
				JsonObject a = e.getAsJsonObject();
				int i = str(a, "orderNum").matches("[1-3]") ? Integer.parseInt(str(a, "orderNum")) - 1 : -1;
				if (i >= 0 && zip.containsKey(str(a, "attachName"))) {
					kept[i] = pick(a, "attachName orderNum attachDesc");
					kept[i].addProperty("attachId", s.newId());
					fresh[i] = zip.get(str(a, "attachName"));
				}
			}
		} catch (RuntimeException e) {
			return fail("证件信息有误");
		}
		JsonArray all = new JsonArray();
		for (int i = 0; i < 3; i++) {
			if (kept[i] == null) {
				return fail("请上传完整的证件信息");
			}
			all.add(kept[i]);
		}
		for (int i = 0; i < 3; i++) {
			if (fresh[i] != null) {
				s.data.getAsJsonObject("photos").addProperty(str(kept[i], "attachId"), Base64.getEncoder().encodeToString(fresh[i]));
			}
		}
		u.add("attachmentinfos", all);
		return ok();
	}

	/** The user's orders paid by instalment and not yet repaid. */
	private static List<JsonObject> due(JsonObject u) {
		List<JsonObject> due = new ArrayList<JsonObject>();
		for (JsonElement e : list(u, "orders")) {
			JsonObject r = e.getAsJsonObject();
			if ("stage".equals(str(r, "payType")) && "PAID".equals(str(r, "payState")) && !r.has("repaid")) {
				due.add(r);
			}
		}
		return due;
	}

	private static JsonObject money(BigDecimal amount) {
		JsonObject m = new JsonObject();
		m.addProperty("currency", "CNY");
		m.addProperty("amount", amount);
		m.addProperty("cent", amount.movePointRight(2).longValue());
		m.addProperty("centFactor", 100);
		return m;
	}
}
