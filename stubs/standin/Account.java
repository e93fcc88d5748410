// Stand-in server: the account and buying endpoints of the current UI (login, me, favourites, orders, addresses, pay, settings).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbenia.dandelion.safe.Des3;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static standin.StandInServer.fail;
import static standin.StandInServer.forceLogOut;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.str;

class Account implements StandInServer.Endpoint {
	static final String OTHER_DEVICE = "账号已在其他设备上登录，为了账号安全，请重新登录";
	static final String PHONE = "1\\d{10}";
	static final List<String> OPEN = Arrays.asList("userExist", "userLogin", "smsPwdSend", "smsLogin", "areaQuery", "andversion", "contactUs");
	static final List<String> NO_LOGOUT = Arrays.asList("queryCollectionDetail", "queryOrderList", "putFeedBack", "createOrder", "verifyPass");
	static final String ADDRESS = "name cell address provinceName cityName areaName provinceCode cityCode areaCode";
	private final StandInServer s;
	private final Random random = new Random();

	private Account(StandInServer s) {
		this.s = s;
	}

	static void register(final StandInServer s) {
		Account a = new Account(s);
		s.data.add("smsCodes", new JsonObject());
		for (String n : ("userExist userLogin smsPwdSend smsLogin accountIndex clientCreditLimitQuery queryPurchaseAmount"
				+ " queryCollectionDetail queryOrderList putFeedBack queryAddressList createOrUpdateUserAddress areaQuery requireOrderNo"
				+ " createOrder getPayConfig unifiedorder payOrder payCallBack accountCenter verifyPass andversion contactUs feedBack").split(" ")) {
			s.endpoints.put(n + ".do", a);
		}
	}

	@Override
	public Object answer(StandInServer.Call c) throws Exception {
		String n = c.name.substring(0, c.name.length() - 3);
		JsonObject u = c.user, o = ok(), codes = s.data.getAsJsonObject("smsCodes"), cellUser = s.users.get(c.get("cell"));
		JsonObject r = u == null ? null : find(list(u, "orders"), "orderNo", c.get("orderNo"));
		if (!OPEN.contains(n) && u == null) {
			return n.equals("accountIndex") || n.equals("requireOrderNo") ? fail(OTHER_DEVICE) : NO_LOGOUT.contains(n) ? fail("请先登录") : forceLogOut();
		}
		switch (n) {
		case "userExist":
			if (!c.get("cell").matches(PHONE)) {
				return fail("请输入正确的手机号");
			}
			o.addProperty("existUser", cellUser != null);
			o.addProperty("existPasswd", cellUser != null && has(cellUser, "loginPwd"));
			return o;
		case "userLogin":
			String pwd = plain(c.get("loginPwd"));
			if (pwd.isEmpty()) {
				return fail("请输入登录密码");
			}
			if (cellUser == null || !has(cellUser, "loginPwd")) {
				return fail(cellUser == null ? "该手机号尚未注册" : "该手机号未设置登录密码");
			}
			// the login screens send the password Des3-encoded: one that comes plain is refused
			return pwd.equals(str(cellUser, "loginPwd")) && !pwd.equals(c.get("loginPwd")) ? login(cellUser) : fail("登录密码错误");
		case "smsPwdSend":
			String cell = c.params.containsKey("cell") ? c.get("cell") : u == null ? "" : str(u, "phone");
			if (!cell.matches(PHONE)) {
				return fail("请输入正确的手机号");
			}
			codes.addProperty(cell, String.format("%06d", random.nextInt(1000000)));
			return o;
		case "smsLogin":
			if (c.get("checkCode").isEmpty()) {
				return fail("请输入验证码");
			}
			if (!c.get("checkCode").equals(str(codes, c.get("cell")))) {
				return fail("验证码错误");
			}
			codes.remove(c.get("cell"));
			return login(cellUser == null ? s.newUser(c.get("cell")) : cellUser);
		case "areaQuery":
			o.add("data", s.data.get("areas"));
			return o;
		case "andversion":
			o.addProperty("update", !str(s.data, "version").equals(c.get("verison")));
			o.addProperty("forceUpdate", false);
			o.addProperty("msg", "最新版本 " + str(s.data, "version"));
			o.addProperty("url", "");
			return o;
		case "contactUs":
			return o;
		case "accountIndex":
			return OldLoan.wealth(u, o);
		case "feedBack":
			if (c.get("message").trim().isEmpty()) {
				return fail("请输入反馈内容");
			}
			list(u, "feedbacks").add(c.get("message"));
			o.addProperty("errMsg", "提交成功，感谢您的反馈");
			return o;
		case "clientCreditLimitQuery":
			JsonObject info = new JsonObject();
			info.addProperty("state", str(u, "creditState"));
			info.add("creditLimit", money(num(u, "creditLimit")));
			info.add("usedLimit", money(num(u, "usedLimit")));
			info.add("surplus", money(num(u, "creditLimit").subtract(num(u, "usedLimit"))));
			o.add("info", has(u, "creditState") ? info : JsonNull.INSTANCE);
			return o;
		case "queryPurchaseAmount":
			BigDecimal sum = BigDecimal.ZERO;
			for (JsonElement e : list(u, "orders")) {
				sum = "PAID".equals(str(e.getAsJsonObject(), "payState")) ? sum.add(num(e.getAsJsonObject(), "orderPrice")) : sum;
			}
			o.addProperty("purchaseAmount", sum.intValue());
			return o;
		case "accountCenter":
			o.addProperty("cell", str(u, "phone"));
			o.addProperty("realNameState", has(u, "realName"));
			o.addProperty("payPwdState", has(u, "payPwd"));
			o.addProperty("loginPwdState", has(u, "loginPwd"));
			o.addProperty("bindCardState", has(u, "bankNo"));
			for (String k : "realName certNo bankIcon bankName bankNo".split(" ")) {
				o.addProperty(k, str(u, k));
			}
			return o;
		case "verifyPass":
			return has(u, "payPwd") && plain(c.get("paypwd")).equals(str(u, "payPwd")) ? o : fail("交易密码错误");
		case "queryCollectionDetail":
			boolean prod = "PROD".equals(c.get("queryType"));
			if (!prod && !"SHOP".equals(c.get("queryType"))) {
				return fail("查询类型有误");
			}
			JsonArray rows = new JsonArray();
			for (JsonElement e : list(u, "collects")) {
				JsonObject row = find(s.data.getAsJsonArray(prod ? "products" : "shops"), prod ? "prodId" : "shopId", str(e.getAsJsonObject(), "collectId"));
				if (row != null && c.get("queryType").equals(str(e.getAsJsonObject(), "collectType"))) {
					rows.add(pick(row, prod ? "prodId prodName prodPhoto" : "shopId shopName shopPhoto"));
				}
			}
			return page(prod ? "prodDataList" : "shopDataList", rows);
		case "queryOrderList":
			rows = new JsonArray();
			for (JsonElement e : list(u, "orders")) {
				if (!"NEW".equals(str(e.getAsJsonObject(), "payState"))) {
					rows.add(pick(e.getAsJsonObject(), "orderNo prodName prodUrl orderPrice comments addComment"));
				}
			}
			return page("dataList", rows);
		case "putFeedBack":
			if (c.get("commnets").trim().isEmpty()) {
				return fail("请输入评论内容");
			}
			if (r == null || !"true".equals(str(r, "addComment"))) {
				return fail("该订单不能评论");
			}
			r.addProperty("comments", c.get("commnets").trim());
			r.addProperty("addComment", "false");
			JsonObject fb = pick(r, "prodCode comments");
			fb.addProperty("userName", has(u, "realName") ? str(u, "realName") : str(u, "phone"));
			s.data.getAsJsonArray("comments").add(fb);
			return o;
		case "queryAddressList":
			o.add("addressList", list(u, "addresses"));
			return o;
		case "createOrUpdateUserAddress":
			return address(u, c.get("flag"), c.get("userAddressData"));
		case "requireOrderNo":
			r = new JsonObject();
			r.addProperty("orderNo", "DD" + s.newId());
			r.addProperty("payState", "NEW");
			list(u, "orders").add(r);
			o.add("orderInfoData", pick(r, "orderNo"));
			return o;
		case "createOrder":
			return order(r, c);
		}
		if (r == null || !"UNPAID".equals(str(r, "payState"))) {
			return fail(r != null && "PAID".equals(str(r, "payState")) ? "订单已支付" : "订单不存在");
		}
		if (n.equals("getPayConfig")) {
			for (String k : "appid appsecret mchid partner partnerid privateKey seller".split(" ")) {
				o.addProperty(k, "standin-" + k);
			}
		} else if (n.equals("unifiedorder")) {
			r.addProperty("prepayId", "wx" + s.newId());
			o.addProperty("appId", "standin-appid");
			o.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
			o.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			o.addProperty("prepayId", str(r, "prepayId"));
			o.addProperty("wepackage", "Sign=WXPay");
			o.addProperty("paySign", Integer.toHexString(o.toString().hashCode()));
		} else if (n.equals("payCallBack") && "1".equals(c.get("payState"))) {
			paid(r);
		} else if (n.equals("payOrder")) {
			BigDecimal price = num(r, "orderPrice");
			if (!"申请通过".equals(str(u, "creditState")) || num(u, "creditLimit").subtract(num(u, "usedLimit")).compareTo(price) < 0) {
				o = fail("可用额度不足");
				o.addProperty("errCode", "2001");
				return o;
			}
			u.addProperty("usedLimit", num(u, "usedLimit").add(price).toPlainString());
			paid(r);
		}
		return o;
	}

	private JsonObject login(JsonObject user) {
		user.addProperty("token", UUID.randomUUID().toString());
		JsonObject o = pick(user, "userId token realName certNo");
		o.addProperty("bizSucc", true);
		o.addProperty("loginPwd", has(user, "loginPwd"));
		o.addProperty("payPwd", has(user, "payPwd"));
		o.addProperty("bindCard", has(user, "bankNo"));
		o.addProperty("isBindCard", has(user, "bankNo"));
		return o;
	}

	private JsonObject address(JsonObject u, String flag, String json) throws Exception {
		JsonObject a;
		try {
			a = pick(JsonParser.parseString(json).getAsJsonObject(), "addressId defaultFlag " + ADDRESS);
		} catch (RuntimeException e) {
			return fail("收货信息有误");
		}
		for (String k : "name address provinceName cityName areaName".split(" ")) {
			a.addProperty(k, URLDecoder.decode(str(a, k), "UTF-8").trim());
		}
		for (String k : ADDRESS.split(" ")) {
			if (str(a, k).trim().isEmpty()) {
				return fail("请填写完整的收货信息");
			}
		}
		if (!str(a, "cell").matches(PHONE)) {
			return fail("请填写正确的手机号");
		}
		a.addProperty("defaultFlag", Boolean.parseBoolean(str(a, "defaultFlag")));
		JsonObject old = find(list(u, "addresses"), "addressId", str(a, "addressId"));
		if ("create".equals(flag)) {
			a.addProperty("addressId", s.newId());
			list(u, "addresses").add(a);
		} else if ("update".equals(flag) && old != null) {
			for (String k : a.keySet()) {
				old.add(k, a.get(k));
			}
		} else {
			return fail("update".equals(flag) ? "地址不存在" : "操作类型有误");
		}
		return ok();
	}

	private JsonObject order(JsonObject r, StandInServer.Call c) throws Exception {
		if (r == null || "PAID".equals(str(r, "payState"))) {
			return fail(r == null ? "订单号无效" : "订单已支付");
		}
		if ("NEW".equals(str(r, "payState"))) {
			JsonObject p = find(s.data.getAsJsonArray("products"), "prodCode", c.get("prodCode"));
			JsonObject sku = p == null ? null : find(p.getAsJsonArray("skuInfos"), "id", c.get("skuId"));
			if (sku == null) {
				return fail("商品不存在");
			}
			int count = c.get("count").matches("\\d{1,6}") ? Integer.parseInt(c.get("count")) : 0;
			int left = num(sku, "storage").intValue() - count;
			if (count < 1 || left < 0) {
				return fail(count < 1 ? "购买数量有误" : "库存不足");
			}
			sku.addProperty("storage", String.valueOf(left));
			r.addProperty("prodCode", str(p, "prodCode"));
			r.addProperty("prodName", str(p, "prodName"));
			r.addProperty("prodUrl", str(p, "prodPhoto"));
			r.addProperty("skuId", str(sku, "id"));
			r.addProperty("count", count);
			r.addProperty("orderPrice", num(sku, "price").multiply(new BigDecimal(count)).setScale(2, RoundingMode.HALF_UP).toPlainString());
			r.addProperty("memo", URLDecoder.decode(c.get("memo"), "UTF-8"));
			r.addProperty("comments", "");
			r.addProperty("addComment", "false");
			r.addProperty("payState", "UNPAID");
		}
		r.addProperty("payType", c.get("payType"));
		JsonObject o = ok();
		o.add("orderInfoData", pick(r, "orderNo"));
		return o;
	}

	private static void paid(JsonObject r) {
		r.addProperty("payState", "PAID");
		r.addProperty("addComment", "true");
	}

	static String plain(String pwd) {
		try {
			return Des3.decode(pwd);
		} catch (Exception e) {
			return pwd;
		}
	}

	static boolean has(JsonObject o, String key) {
		return o != null && str(o, key).length() > 0;
	}

	static BigDecimal num(JsonObject o, String key) {
		return has(o, key) ? new BigDecimal(str(o, key)) : BigDecimal.ZERO;
	}

	private static JsonObject money(BigDecimal amount) {
		JsonObject m = new JsonObject();
		m.addProperty("amount", amount);
		return m;
	}

	static JsonArray list(JsonObject u, String key) {
		if (!u.has(key)) {
			u.add(key, new JsonArray());
		}
		return u.getAsJsonArray(key);
	}

	static JsonObject find(JsonArray a, String key, String value) {
		for (int i = 0; a != null && i < a.size(); i++) {
			if (value.length() > 0 && value.equals(str(a.get(i).getAsJsonObject(), key))) {
				return a.get(i).getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject pick(JsonObject from, String keys) {
		JsonObject o = new JsonObject();
		for (String k : keys.split(" ")) {
			if (from.has(k)) {
				o.add(k, from.get(k));
			}
		}
		return o;
	}
}
