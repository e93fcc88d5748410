// Stand-in server: the old account and money endpoints (account centre, passwords, name check, bank card, recharge, withdraw, more).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbenia.dandelion.old.utils.Const;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static standin.Account.find;
import static standin.Account.has;
import static standin.Account.list;
import static standin.Account.pick;
import static standin.Account.plain;
import static standin.StandInServer.fail;
import static standin.StandInServer.forceLogOut;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

/**
 * Registers a single instance for the listed names. The working account comes from the cell
 * parameter when it is given, and from the session user otherwise. activeInfoQuery needs no login,
 * and nextPage, smsVerify and loginPwdSet with reqType 3 work without one. Together these form a
 * reset flow: smsVerify matches the code in smsCodes, removes it and sets smsVerified, and
 * loginPwdSet type 3 consumes that flag. Amounts are scaled to two decimals, and unparsable input
 * becomes 0.00. Orders live in the user's deposits or withdraws lists. A deposit moves from 待支付 to
 * 处理中 to 成功, and a withdrawal moves from 待支付 to 成功. The balance changes only at that last step,
 * and that step answers with an HTML page instead of JSON. History pages list orders newest first.
 */
class OldAccount implements StandInServer.Endpoint {
	static final List<String> OPEN = Arrays.asList("nextPage", "smsVerify", "loginPwdSet");
	static final BigDecimal LOW = new BigDecimal("1.00"), MAX = new BigDecimal("50000.00");
	static final BigDecimal MIN_WITHDRAW = BigDecimal.valueOf(Const.MINWITHDRAWAMOUNT);
	private final StandInServer s;

	private OldAccount(StandInServer s) {
		this.s = s;
	}

	static void register(final StandInServer s) {
		OldAccount a = new OldAccount(s);
		for (String n : ("securityPreCheck realNameIdentify cardBinVerify ubindCard nextPage smsVerify payPwdSet loginPwdSet"
				+ " predeposit fetchdeposit depositLimitMsg confirmdeposit preSubmit submitdeposit verifyDeposit preDispatch"
				+ " withdrawCheck balancequery withdrawapply withdrawConfirm activeInfoQuery fetchDepositRds withdrawpage").split(" ")) {
			s.endpoints.put(n + ".do", a);
		}
	}

	@Override
	public Object answer(StandInServer.Call c) throws Exception {
		String n = c.name.substring(0, c.name.length() - 3), type = c.get("reqType");
		JsonObject u = c.user, o = ok(), codes = s.data.getAsJsonObject("smsCodes");
		JsonObject account = c.params.containsKey("cell") ? s.users.get(c.get("cell")) : u;
		if (n.equals("activeInfoQuery")) {
			o.add("datas", s.data.get("events"));
			return o;
		}
		if (u == null && (!OPEN.contains(n) || n.equals("loginPwdSet") && !type.equals("3"))) {
			return forceLogOut();
		}
		if (account == null) {
			return c.params.containsKey("cell") ? fail("该手机号尚未注册") : forceLogOut();
		}
		boolean bank = has(u, "bankNo");
		JsonObject d = u == null ? null : find(list(u, n.contains("ithdraw") ? "withdraws" : "deposits"), "orderNo", c.get("orderNo"));
		BigDecimal amount = amount(c.get("amount")), balance = amount(str(account, "balance"));
		switch (n) {
		case "securityPreCheck":
			String page = !has(u, "realName") ? "2" : bank ? "1" : "5";
			o = !type.matches("[45]") || page.equals("1") ? o : fail(page.equals("2") ? "请先实名认证" : "请先绑定银行卡");
			o.addProperty("pageCode", page);
			return o;
		case "realNameIdentify":
			String name = URLDecoder.decode(c.get("name"), "UTF-8").trim(), cert = c.get("certNo").trim().toUpperCase();
			if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}") || !cert.matches("\\d{17}[\\dX]")) {
				return fail(name.isEmpty() || cert.isEmpty() ? "请输入姓名和身份证号码" : "姓名或身份证号码格式有误");
			}
			u.addProperty("realName", name);
			u.addProperty("certNo", cert);
			return o;
		case "cardBinVerify":
			JsonObject b = bin(c.get("bankAcc"));
			if (b == null) {
				return fail("暂不支持该银行卡");
			}
			JsonObject res = pick(b, "bankCode bankName bankIconUrl");
			for (String k : "needProvince needCity needSubBank".split(" ")) {
				res.addProperty(k, false);
			}
			o.addProperty("credit", false);
			o.addProperty("cardBinSwitch", true);
			o.add("resData", res);
			return o;
		case "ubindCard":
			String acc = c.get("bankAcc").replace(" ", "");
			b = bin(acc);
			if (!has(u, "realName")) {
				return fail("请先实名认证");
			}
			if (!acc.matches("\\d{16,19}") || b == null || !str(b, "bankCode").equals(c.get("bankCode"))) {
				return fail("请输入正确的银行卡号");
			}
			u.addProperty("bankNo", acc);
			u.addProperty("bankName", str(b, "bankName"));
			u.addProperty("bankIcon", str(b, "bankIconUrl"));
			return o;
		case "nextPage":
			o.addProperty("verify", has(account, "realName"));
			o.addProperty("cell", str(account, "phone"));
			return o;
		case "smsVerify":
			if ((type.equals("2") || type.equals("4")) && (!URLDecoder.decode(c.get("userName"), "UTF-8").trim().equals(str(account, "realName"))
					|| !c.get("certNo").trim().equalsIgnoreCase(str(account, "certNo")))) {
				return fail("姓名或身份证号码有误");
			}
			if (!c.get("checkCode").equals(str(codes, str(account, "phone")))) {
				return fail("验证码错误");
			}
			codes.remove(str(account, "phone"));
			account.addProperty("smsVerified", true);
			return o;
		case "payPwdSet":
		case "loginPwdSet":
			boolean pay = n.equals("payPwdSet");
			String pwd = pay ? c.get("passwd") : plain(c.get("passwd"));
			if (!pwd.equals(pay ? c.get("rePasswd") : plain(c.get("repasswd")))) {
				return fail("两次输入的密码不一致");
			}
			if (pwd.length() < 6 || pwd.length() > 18) {
				return fail("密码长度应为6-18位");
			}
			if (!pay && type.equals("3") && account.remove("smsVerified") == null) {
				return fail("请先完成短信验证");
			}
			(pay || !type.equals("3") ? u : account).addProperty(pay ? "payPwd" : "loginPwd", pwd);
			return o;
		case "predeposit":
		case "preDispatch":
		case "withdrawCheck":
			return bank ? o : fail("请先绑定银行卡");
		case "fetchdeposit":
		case "balancequery":
			if (!bank) {
				return fail("请先绑定银行卡");
			}
			String no = str(u, "bankNo");
			o.addProperty("bankName", str(u, "bankName"));
			o.addProperty("bankAccount", "(尾号" + no.substring(no.length() - 4) + ")");
			o.addProperty(n.equals("fetchdeposit") ? "bankImgUrl" : "bankIconUrl", str(u, "bankIcon"));
			if (n.equals("balancequery")) {
				o.addProperty("availWithdrawAmount", balance.toPlainString());
				JsonArray part2 = new JsonArray();
				for (String t : new String[] {"提现资金将转入以上银行卡", "", "单笔提现不少于" + MIN_WITHDRAW.intValue() + "元，余额不足时须全部提取", "1-2个工作日到账"}) {
					JsonObject p = new JsonObject();
					p.addProperty("value", t);
					part2.add(p);
				}
				o.add("part2", part2);
				return o;
			}
			o.addProperty("payChannel", "YEEPAY");
			o.addProperty("lowLimit", LOW.toPlainString());
			o.addProperty("maxLimit", MAX.toPlainString());
			JsonArray contracts = new JsonArray();
			JsonObject p = new JsonObject();
			p.addProperty("name", "充值服务协议");
			p.addProperty("url", "http://www.company.example/protocol/recharge.html");
			contracts.add(p);
			o.add("contractDatas", contracts);
			return o;
		case "depositLimitMsg":
			o.addProperty("limitMsg", "单笔充值" + LOW.intValue() + "元起，最高" + MAX.intValue() + "元");
			return o;
		case "confirmdeposit":
		case "withdrawapply":
			boolean in = n.equals("confirmdeposit");
			if (amount.signum() <= 0 || in && (amount.compareTo(LOW) < 0 || amount.compareTo(MAX) > 0)) {
				return fail(in ? "充值金额应为" + LOW.intValue() + "-" + MAX.intValue() + "元" : "请输入正确的提现金额");
			}
			if (!in && amount.compareTo(balance) > 0) {
				return fail("可提现金额不足");
			}
			if (!in && amount.compareTo(MIN_WITHDRAW) < 0 && amount.compareTo(balance) != 0) {
				return fail("单笔提现金额不能少于" + MIN_WITHDRAW.intValue() + "元");
			}
			if (!in && (!has(u, "payPwd") || !c.get("paypwd").equals(str(u, "payPwd")))) {
				return fail("交易密码错误");
			}
			d = new JsonObject();
			d.addProperty("orderNo", (in ? "CZ" : "TX") + s.newId());
			d.addProperty("action", in ? "充值" : "提现");
			d.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			d.addProperty("amount", amount.toPlainString());
			d.addProperty("state", "待支付");
			list(u, in ? "deposits" : "withdraws").add(d);
			o.addProperty("orderNo", str(d, "orderNo"));
			return o;
		case "preSubmit":
			if (d == null) {
				return fail("订单不存在");
			}
			o.addProperty("needVerifyPass", has(u, "payPwd"));
			return o;
		case "submitdeposit":
			if (d == null || !"待支付".equals(str(d, "state")) || amount.compareTo(amount(str(d, "amount"))) != 0) {
				return fail("订单不存在或已处理");
			}
			d.addProperty("state", "处理中");
			return o;
		case "verifyDeposit":
		case "withdrawConfirm":
			in = n.equals("verifyDeposit");
			String title = (in ? "充值" : "提现") + "失败";
			if (d != null && (in ? "处理中" : "待支付").equals(str(d, "state")) && (in || amount(str(d, "amount")).compareTo(balance) <= 0)) {
				BigDecimal a = amount(str(d, "amount"));
				u.addProperty("balance", (in ? balance.add(a) : balance.subtract(a)).toPlainString());
				d.addProperty("state", "成功");
				title = (in ? "充值" : "提现") + "成功";
			}
			return "<html><head><meta charset=\"GBK\"></head><body><h3>" + title + "</h3><p>订单号：" + c.get("orderNo")
					+ "</p><p>账户余额：" + str(u, "balance") + "元</p></body></html>";
		case "fetchDepositRds":
		case "withdrawpage":
			JsonArray all = list(u, n.equals("withdrawpage") ? "withdraws" : "deposits"), rows = new JsonArray();
			int size = number(c.get("pageSize"), 10), num = number(c.get("pageNum"), 1);
			for (int i = all.size() - 1 - (num - 1) * size; i >= 0 && rows.size() < size; i--) {
				rows.add(pick(all.get(i).getAsJsonObject(), "action date amount state"));
			}
			o.add("listObject", rows);
			o.addProperty("pageNum", num);
			o.addProperty("totalPages", (all.size() + size - 1) / size);
			o.addProperty("next", num * size < all.size());
			return o;
		}
		return null;
	}

	private JsonObject bin(String acc) {
		acc = acc.replace(" ", "");
		for (JsonElement e : s.data.getAsJsonArray("banks")) {
			if (acc.length() >= 6 && acc.startsWith(str(e.getAsJsonObject(), "bin"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static BigDecimal amount(String v) {
		try {
			return new BigDecimal(v.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		} catch (RuntimeException e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	private static int number(String v, int def) {
		return v.matches("[1-9]\\d{0,3}") ? Integer.parseInt(v) : def;
	}
}
