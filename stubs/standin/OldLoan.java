// Stand-in server: the old loan and investment endpoints (old home, instalments, products, invest, mine, messages).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.Account.find;
import static standin.Account.has;
import static standin.Account.list;
import static standin.Account.num;
import static standin.Account.pick;
import static standin.StandInServer.fail;
import static standin.StandInServer.forceLogOut;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

class OldLoan implements StandInServer.Endpoint {
	static final List<String> OPEN = Arrays.asList("queryRepaymentCategory", "banner", "prodRecommend", "productListForType", "queryProdDetail",
			"purchaseRecord", "queryInstallmentServiceAgreement", "queryOverdueServiceAgreement");
	static final String FUND = "name code totalAmount avaiableAmount nhsy tip period periodUnit minAmount saleState tipColor tipImageColor recRepayDate"
			+ " repayType profitDate repayDate securityDesc descValue sgbz";
	static final String HOLDING = "state prodTitle effectStartTime effectEndTime recentReturnDate prodYearRate amount unSettlementProfit waitReturn"
			+ " hasReturnPrincdipal stateStr fundCode investNo";
	private final StandInServer s;

	private OldLoan(StandInServer s) {
		this.s = s;
	}

	static void register(final StandInServer s) {
		OldLoan o = new OldLoan(s);
		for (String n : ("queryRepaymentCategory banner prodRecommend queryMerchant queryInstalment applyLoan queryInstallmentServiceAgreement"
				+ " queryOverdueServiceAgreement realNameState modifyLoanRequestExpectDate queryDataCompletionRate perfectClientWork productListForType"
				+ " queryProdDetail purchaseRecord initUserOrder orderPreCheck tradeDispatch initCashier tradePreCheck submitTrade tradeResult"
				+ " queryLoanRequest newmsgcount balanceTransPage queryUserProfitPerDay holdAssetTypeQuery investRepaidQuery queryOrdFundRepayInvest"
				+ " queryContract msgquerypage msgdetailquery").split(" ")) {
			s.endpoints.put(n + ".do", o);
		}
	}

	@Override
	public Object answer(StandInServer.Call c) throws Exception {
		String n = c.name.substring(0, c.name.length() - 3);
		JsonObject u = c.user, o = ok();
		if (u == null && !OPEN.contains(n)) {
			return forceLogOut();
		}
		JsonArray funds = s.data.getAsJsonArray("funds");
		JsonObject f = find(funds, "code", c.params.containsKey("prodCore") ? c.get("prodCore") : c.get("prodCode"));
		JsonObject r = u == null ? null : find(list(u, "invests"), "orderKey", c.get("orderKey"));
		JsonObject h = u == null ? null : find(list(u, "holdings"), "investNo", c.get("investNo"));
		JsonArray rows = new JsonArray();
		switch (n) {
		case "queryRepaymentCategory":
			o.add("repaymentCategorysList", s.data.get("categories"));
			return o;
		case "banner":
			o.add("listObject", s.data.get("oldBanners"));
			return o;
		case "prodRecommend":
			for (JsonElement e : funds) {
				if ("SALE".equals(str(e.getAsJsonObject(), "saleState"))) {
					return fund(e.getAsJsonObject(), o);
				}
			}
			return fail("暂无推荐产品");
		case "queryMerchant":
			for (JsonElement e : s.data.getAsJsonArray("merchants")) {
				if (c.get("templetCode").equals(str(e.getAsJsonObject(), "templetCode"))) {
					rows.add(pick(e.getAsJsonObject(), "name merchantNo"));
				}
			}
			o.add("merchantInfoList", rows);
			return o;
		case "queryInstalment":
			o.add("instalmentInfoList", s.data.get("instalments"));
			return o;
		case "applyLoan":
			return applyLoan(u, c);
		case "queryLoanRequest":
			o.add("loanRequestInfoList", list(u, "loans"));
			return o;
		case "queryInstallmentServiceAgreement":
		case "queryOverdueServiceAgreement":
			rows.add(s.data.getAsJsonObject("protocols").get(n.contains("Overdue") ? "overdue" : "service"));
			o.add("protocols", rows);
			return o;
		case "realNameState":
			o.addProperty("flag", has(u, "realName"));
			return o;
		case "modifyLoanRequestExpectDate":
			JsonObject loan = find(list(u, "loans"), "reqNo", c.get("reqNo"));
			if (loan == null) {
				return fail("分期申请不存在");
			}
			loan.addProperty("expectDate", c.get("expectDate"));
			return o;
		case "queryDataCompletionRate":
			o.addProperty("resultObject", (has(u, "realName") ? 4 : 0) + (has(u, "bankNo") ? 3 : 0) + (u.has("work") ? 3 : 0));
			return o;
		case "perfectClientWork":
			if (!"0".equals(c.get("workStatus")) && c.get("firmName").trim().isEmpty()) {
				return fail("请输入单位名称");
			}
			JsonObject work = new JsonObject();
			for (String k : "workStatus firmName firmType firmDuty incomeScope".split(" ")) {
				work.addProperty(k, c.get(k));
			}
			u.add("SPOUSE".equals(c.get("fromSource")) ? "spouseWork" : "work", work);
			return o;
		case "productListForType":
			for (JsonElement e : funds) {
				rows.add(fund(e.getAsJsonObject(), new JsonObject()));
			}
			return page("listObject", rows, c);
		case "queryProdDetail":
			if (f == null) {
				return fail("产品不存在");
			}
			JsonArray att = s.data.getAsJsonArray("fundAttachments").deepCopy();
			JsonObject bids = new JsonObject();
			bids.addProperty("title", "投资记录");
			bids.addProperty("desc", "已投资人数");
			bids.addProperty("order", att.size() + 1);
			att.add(bids);
			fund(f, o).add("attachment", att);
			o.addProperty("investAmount", f.getAsJsonArray("records").size());
			return o;
		case "purchaseRecord":
			return f == null ? fail("产品不存在") : page("listObject", f.getAsJsonArray("records"), c);
		case "initUserOrder":
			if (f == null) {
				return fail("产品不存在");
			}
			JsonObject item = new JsonObject();
			item.addProperty("name", "剩余可投" + str(f, "avaiableAmount") + "元");
			rows.add(item);
			o.add("items", rows);
			o.add("protocols", protocol());
			JsonObject info = pick(f, "minAmount chargeFee");
			info.addProperty("prodName", str(f, "name"));
			info.addProperty("periodDesc", str(f, "period") + ("M".equals(str(f, "periodUnit")) ? "个月" : "天"));
			info.addProperty("tip", str(f, "minAmount") + "元起投");
			o.add("fundInfo", info);
			return o;
		case "orderPreCheck":
		case "tradeDispatch":
			String err = check(f, c.get("amount"));
			if (err != null || n.equals("orderPreCheck")) {
				return err == null ? o : fail(err);
			}
			o.addProperty("pageCode", !has(u, "realName") ? "2" : !has(u, "bankNo") ? "5" : !has(u, "payPwd") ? "6" : "7");
			if (str(o, "pageCode").equals("7")) {
				r = new JsonObject();
				r.addProperty("orderKey", "OK" + s.newId());
				r.addProperty("prodCode", str(f, "code"));
				r.addProperty("amount", money(new BigDecimal(c.get("amount"))));
				r.addProperty("state", "NEW");
				list(u, "invests").add(r);
				o.addProperty("orderKey", str(r, "orderKey"));
			}
			return o;
		case "tradeResult":
			if (r == null) {
				return "<html><body><h3>订单不存在</h3></body></html>";
			}
			f = find(funds, "code", str(r, "prodCode"));
			return "<html><head><meta charset=\"GBK\"></head><body><h3>" + ("PAID".equals(str(r, "state")) ? "投资成功" : "投资未完成")
					+ "</h3><p>产品：" + str(f, "name") + "</p><p>金额：" + str(r, "amount") + "元</p></body></html>";
		case "newmsgcount":
			int unread = 0;
			for (JsonElement e : messages(u)) {
				unread += "UNREAD".equals(str(e.getAsJsonObject(), "state")) ? 1 : 0;
			}
			o.addProperty("count", String.valueOf(unread));
			return o;
		case "msgquerypage":
			return page("infos", messages(u), c);
		case "msgdetailquery":
			JsonObject m = find(messages(u), "id", c.get("msgId"));
			if (m == null) {
				return fail("消息不存在");
			}
			m.addProperty("state", "READ");
			o.add("data", m);
			return o;
		case "balanceTransPage":
			JsonArray history = list(u, "trans").deepCopy();
			for (String k : "deposits withdraws".split(" ")) {
				for (JsonElement e : list(u, k)) {
					if ("成功".equals(str(e.getAsJsonObject(), "state"))) {
						JsonObject t = pick(e.getAsJsonObject(), "date amount");
						t.addProperty("type", k.equals("deposits") ? "I" : "O");
						t.addProperty("transName", k.equals("deposits") ? "充值" : "提现");
						t.addProperty("memo", str(t, "transName"));
						history.add(t);
					}
				}
			}
			for (JsonElement e : history) {
				if (c.get("type").equals("ALL") || c.get("type").equals(str(e.getAsJsonObject(), "type"))) {
					rows.add(e);
				}
			}
			o = page("datas", rows, c);
			String bal = money(num(u, "balance"));
			for (String k : "balance availAmount availWithdrawAmount withdrawAmount".split(" ")) {
				o.addProperty(k, bal);
			}
			BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
			for (JsonElement e : history) {
				BigDecimal a = num(e.getAsJsonObject(), "amount");
				in = "I".equals(str(e.getAsJsonObject(), "type")) ? in.add(a) : in;
				out = "O".equals(str(e.getAsJsonObject(), "type")) ? out.add(a) : out;
			}
			o.addProperty("totalInAmount", money(in));
			o.addProperty("totalOutAmount", money(out));
			o.addProperty("impawnAmount", "0.00");
			o.addProperty("totalFreezeAmount", "0.00");
			o.addProperty("hasImpawn", "false");
			return o;
		case "queryUserProfitPerDay":
			Map<String, BigDecimal> days = profits(u);
			for (String d : days.keySet()) {
				JsonObject p = new JsonObject();
				p.addProperty("profit", money(days.get(d)));
				p.addProperty("profitDate", d);
				rows.add(p);
			}
			o = page("listObject", rows, c);
			o.addProperty("totalProfit", money(sum(days)));
			return o;
		case "holdAssetTypeQuery":
		case "investRepaidQuery":
			BigDecimal principal = BigDecimal.ZERO, profit = BigDecimal.ZERO;
			for (JsonElement e : list(u, "holdings")) {
				rows.add(pick(e.getAsJsonObject(), HOLDING));
				principal = principal.add(num(e.getAsJsonObject(), "amount"));
				profit = profit.add(num(e.getAsJsonObject(), "unSettlementProfit"));
			}
			o = page("listObject", rows, c);
			o.addProperty("totalMoney", money(principal.add(profit)));
			o.addProperty("principalMoney", money(principal));
			o.addProperty("profitMoney", money(profit));
			return o;
		case "queryOrdFundRepayInvest":
			return h == null ? "<html><body><p>没有回款计划</p></body></html>" : "<html><head><meta charset=\"GBK\"></head><body><h3>" + str(h, "prodTitle")
					+ " 回款计划</h3><table><tr><th>回款日</th><th>本金</th><th>收益</th></tr><tr><td>" + str(h, "effectEndTime") + "</td><td>"
					+ str(h, "amount") + "</td><td>" + str(h, "unSettlementProfit") + "</td></tr></table></body></html>";
		case "queryContract":
			return h == null ? "<html><body><p>合同不存在</p></body></html>" : "<html><head><meta charset=\"GBK\"></head><body><h3>投资合同</h3><p>出借人："
					+ str(u, "realName") + "</p><p>产品：" + str(h, "prodTitle") + "</p><p>金额：" + str(h, "amount") + "元，年化收益" + str(h, "prodYearRate")
					+ "%</p><p>起息日" + str(h, "effectStartTime") + "，到期日" + str(h, "effectEndTime") + "</p></body></html>";
		}
		if (r == null || !str(r, "generateKey").equals(c.get("generateKey")) && !n.equals("initCashier")) {
			return fail(r == null ? "订单不存在" : "订单已失效，请重新下单");
		}
		if ("PAID".equals(str(r, "state"))) {
			return fail("订单已支付");
		}
		f = find(funds, "code", str(r, "prodCode"));
		BigDecimal amount = num(r, "amount");
		o.addProperty("generateKey", "GK" + s.newId());
		o.addProperty("orderKey", str(r, "orderKey"));
		if (n.equals("initCashier")) {
			JsonObject oi = new JsonObject();
			oi.add("prodName", f.get("name"));
			o.add("orderInfo", oi);
			o.add("protocols", protocol());
			JsonObject balance = new JsonObject(), bank = new JsonObject(), tools = new JsonObject();
			balance.addProperty("toolType", "BALANCE");
			balance.addProperty("channelApiId", "BALANCE");
			balance.addProperty("toolAccountNo", str(u, "userId"));
			balance.addProperty("default", num(u, "balance").compareTo(amount) >= 0);
			balance.addProperty("leftAvailAmt", money(num(u, "balance")));
			bank.addProperty("toolType", "BANK");
			bank.addProperty("channelApiId", "QUICKPAY");
			bank.addProperty("toolAccountNo", str(u, "bankNo"));
			bank.addProperty("toolTile", str(u, "bankName") + "（尾号" + str(u, "bankNo").substring(Math.max(0, str(u, "bankNo").length() - 4)) + "）");
			rows.add(balance);
			rows.add(bank);
			tools.add("complexTools", rows);
			o.add("payTools", tools);
			r.add("generateKey", o.get("generateKey"));
			return o;
		}
		if (n.equals("tradePreCheck")) {
			JsonObject tool;
			try {
				tool = JsonParser.parseString(c.get("toolsInfo")).getAsJsonArray().get(0).getAsJsonObject();
			} catch (RuntimeException e) {
				return fail("请选择支付方式");
			}
			if (!has(tool, "payAmount") || new BigDecimal(str(tool, "payAmount")).compareTo(amount) != 0) {
				return fail("支付金额与订单金额不符");
			}
			boolean byBalance = "BALANCE".equals(str(tool, "toolType"));
			if (byBalance ? num(u, "balance").compareTo(amount) < 0 : !has(u, "bankNo") || !str(tool, "toolAccountNo").equals(str(u, "bankNo"))) {
				return fail(byBalance ? "账户余额不足" : "银行卡不可用");
			}
			r.addProperty("toolType", str(tool, "toolType"));
			r.add("generateKey", o.get("generateKey"));
			return o;
		}
		String err = check(f, str(r, "amount"));
		if (!has(r, "toolType") || err != null) {
			return fail(err == null ? "请先确认支付方式" : err);
		}
		boolean byBalance = "BALANCE".equals(str(r, "toolType"));
		if (byBalance && num(u, "balance").compareTo(amount) < 0) {
			return fail("账户余额不足");
		}
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		if (byBalance) {
			u.addProperty("balance", money(num(u, "balance").subtract(amount)));
			trans(u, "O", "投资", amount, str(f, "name"));
		}
		f.addProperty("avaiableAmount", money(num(f, "avaiableAmount").subtract(amount)));
		JsonObject record = new JsonObject();
		record.addProperty("phone", str(u, "phone").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
		record.addProperty("date", now);
		record.addProperty("amount", money(amount));
		f.getAsJsonArray("records").add(record);
		r.addProperty("state", "PAID");
		r.add("generateKey", o.get("generateKey"));
		list(u, "holdings").add(holding(f, amount));
		JsonObject msg = new JsonObject();
		msg.addProperty("type", "TRADE");
		msg.addProperty("title", "投资成功");
		msg.addProperty("content", "您已成功投资" + str(f, "name") + " " + money(amount) + "元。");
		msg.addProperty("date", now);
		addMessage(u, msg);
		return o;
	}

	private JsonObject applyLoan(JsonObject u, StandInServer.Call c) {
		JsonObject cat = find(s.data.getAsJsonArray("categories"), "templetCode", c.get("templetCode"));
		JsonObject plan = find(s.data.getAsJsonArray("instalments"), "instalmentsCode", c.get("instalmentsCode"));
		if (cat == null || plan == null) {
			return fail(cat == null ? "分期类型有误" : "请选择分期方式");
		}
		if (!c.get("loanAmt").matches("\\d{1,9}")) {
			return fail("请输入申请金额");
		}
		int amt = Integer.parseInt(c.get("loanAmt"));
		if (amt < cat.get("amountMinimum").getAsInt() || amt > cat.get("amountLimit").getAsInt()) {
			return fail("申请金额须在" + cat.get("amountMinimum") + "至" + cat.get("amountLimit") + "元之间");
		}
		JsonObject loan = new JsonObject();
		loan.addProperty("reqNo", "LR" + s.newId());
		loan.addProperty("loanPurpose", c.get("loanPurpose"));
		loan.addProperty("loanAmt", amt);
		loan.addProperty("loanLimit", plan.get("instalmentsvalue").getAsInt());
		loan.addProperty("currentLoan", 0);
		loan.addProperty("gmtCreated", System.currentTimeMillis());
		loan.addProperty("state", "审核中");
		loan.addProperty("merchantName", c.get("name"));
		loan.addProperty("merchantNo", c.get("merchantNo"));
		list(u, "loans").add(loan);
		JsonObject o = ok();
		o.add("loanRequestInfoList", list(u, "loans"));
		return o;
	}

	/** Null when the amount may be invested in the fund now, else why not. */
	private static String check(JsonObject f, String amount) {
		if (f == null || !"SALE".equals(str(f, "saleState"))) {
			return f == null ? "产品不存在" : "该产品已售罄";
		}
		if (!amount.matches("\\d{1,9}(\\.\\d{1,2})?")) {
			return "请输入正确的投资金额";
		}
		BigDecimal a = new BigDecimal(amount);
		if (a.compareTo(num(f, "minAmount")) < 0) {
			return "投资金额不能低于" + str(f, "minAmount") + "元";
		}
		return a.compareTo(num(f, "avaiableAmount")) > 0 ? "投资金额超过剩余可投金额" + str(f, "avaiableAmount") + "元" : null;
	}

	private static JsonObject fund(JsonObject f, JsonObject into) {
		JsonObject p = pick(f, FUND);
		BigDecimal total = num(f, "totalAmount");
		p.addProperty("percent", total.subtract(num(f, "avaiableAmount")).multiply(new BigDecimal(100)).divide(total, 0, RoundingMode.DOWN) + "%");
		p.addProperty("state", str(f, "saleState"));
		for (String k : p.keySet()) {
			into.add(k, p.get(k));
		}
		return into;
	}

	private JsonObject holding(JsonObject f, BigDecimal amount) {
		LocalDate start = LocalDate.now().plusDays(1);
		LocalDate end = "M".equals(str(f, "periodUnit")) ? start.plusMonths(num(f, "period").intValue()) : start.plusDays(num(f, "period").intValue());
		BigDecimal profit = daily(amount, str(f, "nhsy")).multiply(new BigDecimal(end.toEpochDay() - start.toEpochDay()));
		JsonObject h = new JsonObject();
		h.addProperty("investNo", "IN" + s.newId());
		h.addProperty("fundCode", str(f, "code"));
		h.addProperty("prodTitle", str(f, "name"));
		h.addProperty("prodYearRate", str(f, "nhsy"));
		h.addProperty("amount", money(amount));
		h.addProperty("effectStartTime", start.toString());
		h.addProperty("effectEndTime", end.toString());
		h.addProperty("recentReturnDate", end.toString());
		h.addProperty("unSettlementProfit", money(profit));
		h.addProperty("waitReturn", money(amount.add(profit)));
		h.addProperty("hasReturnPrincdipal", "0.00");
		h.addProperty("state", "HOLD");
		h.addProperty("stateStr", "持有中");
		return h;
	}

	/** Profit per day (newest first) of the user's holdings, from their start up to yesterday. */
	private static Map<String, BigDecimal> profits(JsonObject u) {
		Map<String, BigDecimal> days = new TreeMap<String, BigDecimal>(Collections.<String>reverseOrder());
		for (JsonElement e : list(u, "holdings")) {
			JsonObject h = e.getAsJsonObject();
			LocalDate end = LocalDate.parse(str(h, "effectEndTime"));
			for (LocalDate d = LocalDate.parse(str(h, "effectStartTime")); d.isBefore(LocalDate.now()) && d.isBefore(end); d = d.plusDays(1)) {
				BigDecimal day = daily(num(h, "amount"), str(h, "prodYearRate"));
				days.put(d.toString(), days.containsKey(d.toString()) ? days.get(d.toString()).add(day) : day);
			}
		}
		return days;
	}

	/** The figures of the old "mine" page (accountIndex.do). */
	static JsonObject wealth(JsonObject u, JsonObject o) {
		Map<String, BigDecimal> days = profits(u);
		BigDecimal hold = BigDecimal.ZERO;
		for (JsonElement e : list(u, "holdings")) {
			hold = hold.add(num(e.getAsJsonObject(), "amount"));
		}
		String yesterday = LocalDate.now().minusDays(1).toString();
		o.addProperty("profitDate", yesterday);
		o.addProperty("datePofit", money(days.containsKey(yesterday) ? days.get(yesterday) : BigDecimal.ZERO));
		o.addProperty("holdAmount", money(hold));
		o.addProperty("totalProfit", money(sum(days)));
		o.addProperty("accAmount", money(num(u, "balance")));
		o.addProperty("totalAmount", money(hold.add(num(u, "balance"))));
		return o;
	}

	/** Adds a row to the user's balance records (type I in, O out), as balanceTransPage.do lists them. */
	static void trans(JsonObject u, String type, String transName, BigDecimal amount, String prodName) {
		JsonObject t = new JsonObject();
		t.addProperty("type", type);
		t.addProperty("transName", transName);
		t.addProperty("amount", money(amount));
		t.addProperty("prodName", prodName);
		t.addProperty("memo", transName + (prodName.isEmpty() ? "" : "：" + prodName));
		t.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		t.addProperty("balanceAmt", money(num(u, "balance")));
		list(u, "trans").add(t);
	}

	private JsonArray messages(JsonObject u) {
		if (!u.has("messages")) {
			list(u, "messages");
			for (JsonElement e : s.data.getAsJsonArray("oldMessages")) {
				addMessage(u, e.getAsJsonObject().deepCopy());
			}
		}
		return list(u, "messages");
	}

	private void addMessage(JsonObject u, JsonObject m) {
		m.addProperty("id", Integer.parseInt(s.newId()));
		m.addProperty("state", "UNREAD");
		messages(u).add(m);
	}

	private JsonArray protocol() {
		JsonArray a = new JsonArray();
		a.add(s.data.getAsJsonObject("protocols").get("invest"));
		return a;
	}

	/** One page (10 rows; pageNum 0 or 1 is the first) of rows under key. */
	private static JsonObject page(String key, JsonArray rows, StandInServer.Call c) {
		int pages = Math.max(1, (rows.size() + 9) / 10), p = c.get("pageNum").matches("\\d{1,4}") ? Math.max(1, Integer.parseInt(c.get("pageNum"))) : 1;
		JsonArray part = new JsonArray();
		for (int i = (p - 1) * 10; i < rows.size() && i < p * 10; i++) {
			part.add(rows.get(i));
		}
		JsonObject o = StandInServer.page(key, part);
		o.addProperty("pageNum", p);
		o.addProperty("totalPages", pages);
		o.addProperty("next", p < pages);
		o.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		return o;
	}

	private static BigDecimal daily(BigDecimal amount, String yearRate) {
		return amount.multiply(new BigDecimal(yearRate)).divide(new BigDecimal(36500), 2, RoundingMode.DOWN);
	}

	private static BigDecimal sum(Map<String, BigDecimal> days) {
		BigDecimal total = BigDecimal.ZERO;
		for (BigDecimal d : days.values()) {
			total = total.add(d);
		}
		return total;
	}

	private static String money(BigDecimal a) {
		return a.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
