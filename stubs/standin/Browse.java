// Stand-in server: the browsing endpoints of the current UI (home, lists, search, details, shops).
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Registers a single instance under every name in NAMES and answers by switching on the call name,
 * with unknown names giving null. Every reply is read from the shared data object passed in at
 * registration, using linear where/find scans. A request parameter left empty sets no filter.
 * Product and shop rows are returned as deep copies, each with a distance from the request's
 * longitude/latitude and a hasCollected flag taken from the caller's collects. A sort runs only
 * when its direction parameter is non-empty, with "1" meaning descending. Because Collections.sort
 * is stable, the last of two chained sorts decides the order. addCollect is the only case that
 * changes shared state: it appends to the user's collects and raises a shop's totalCollect once
 * per new entry.
 */
class Browse implements StandInServer.Endpoint {
	private static final String[] NAMES = {"queryBannerList.do", "queryItemList.do", "queryRecClassList.do", "queryProdList.do",
			"querySortProdList.do", "queryDLList.do", "queryXLList.do", "queryHotKeyWord.do", "queryShopList.do",
			"queryMallProdDetail.do", "queryFeedBackList.do", "queryShopDetail.do", "addCollect.do"};
	private final JsonObject d;

	private Browse(JsonObject data) {
		d = data;
	}

	static void register(StandInServer s) {
		Browse b = new Browse(s.data);
		for (String name : NAMES) {
			s.endpoints.put(name, b);
		}
	}

	@Override
	public Object answer(StandInServer.Call c) throws Exception {
		switch (c.name) {
		case "queryBannerList.do":
			return page("bannerDataList", where("banners", "bannerType", c.get("bannerType")));
		case "queryItemList.do": {
			JsonArray trains = new JsonArray();
			for (JsonElement e : d.getAsJsonArray("trainings")) {
				JsonObject p = find("products", "prodId", str(e.getAsJsonObject(), "prodId")), t = new JsonObject();
				double term = num(e.getAsJsonObject(), "term");
				t.addProperty("imgUrl", str(p, "prodPhoto"));
				t.addProperty("amount", String.format(Locale.US, "%.2f", num(p, "prodPrice") / term));
				t.addProperty("term", (int) term);
				t.add("prodInfoData", prod(p, c));
				trains.add(t);
			}
			JsonObject o = page("dataList", d.getAsJsonArray("items"));
			o.add("trainDataList", trains);
			return o;
		}
		case "queryRecClassList.do": {
			c.params.put("goodsType", "CLASS");
			JsonArray rows = new JsonArray();
			for (JsonObject p : prods(c)) {
				JsonObject r = new JsonObject();
				r.addProperty("imgUrl", str(p, "prodPhoto"));
				r.addProperty("supportStage", str(p, "supportStage"));
				r.add("prodInfoData", p);
				rows.add(r);
			}
			return page("classDataList", rows);
		}
		case "queryProdList.do":
			return page("dataList", array(sort(prods(c), "saledSum", c.get("saledAsc"))));
		case "querySortProdList.do":
			return page("dataList", array(sort(sort(prods(c), "prodPrice", c.get("priceDes")), "saledSum", c.get("saleDes"))));
		case "queryDLList.do":
			return page("dataList", d.getAsJsonArray("dlList"));
		case "queryXLList.do": {
			JsonObject dl = find("dlList", "dlId", c.get("dlCode"));
			return page("dataList", dl == null ? new JsonArray() : dl.getAsJsonArray("xlList"));
		}
		case "queryHotKeyWord.do":
			return page("dataList", d.getAsJsonArray("hotKeyWords"));
		case "queryShopList.do": {
			String kw = keyWord(c);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : d.getAsJsonArray("shops")) {
				JsonObject s = e.getAsJsonObject();
				if (fits(s, c, "itemId") && contains(s, kw, "shopName", "shopDesc") && !prodsOf(s, c, true).isEmpty()) {
					rows.add(shop(s, c, false));
				}
			}
			return page("dataList", array(sort(sort(rows, "distance", "0"), "saledSum", c.get("saleDesc"))));
		}
		case "queryMallProdDetail.do": {
			JsonObject p = find("products", "prodId", c.get("prodId"));
			if (p == null) {
				return fail("商品不存在");
			}
			JsonObject o = ok();
			o.add("prodData", prod(p, c));
			o.add("shopData", shop(find("shops", "shopId", str(p, "shopId")), c, false));
			return o;
		}
		case "queryFeedBackList.do":
			return page("dataList", where("comments", "prodCode", c.get("prodCode")));
		case "queryShopDetail.do": {
			JsonObject s = find("shops", "shopId", c.get("shopId"));
			if (s == null) {
				return fail("店铺不存在");
			}
			JsonObject o = ok();
			o.add("shopData", shop(s, c, true));
			return o;
		}
		case "addCollect.do": {
			if (c.user == null) {
				return fail("请先登录");
			}
			String id = c.get("collectId"), type = c.get("collectType");
			boolean isShop = "SHOP".equals(type);
			JsonObject target = find(isShop ? "shops" : "products", isShop ? "shopId" : "prodId", id);
			if (target == null || !isShop && !"PROD".equals(type)) {
				return fail("收藏对象不存在");
			}
			if (!collected(c, id, type)) {
				if (c.user.getAsJsonArray("collects") == null) {
					c.user.add("collects", new JsonArray());
				}
				JsonObject o = new JsonObject();
				o.addProperty("collectId", id);
				o.addProperty("collectType", type);
				c.user.getAsJsonArray("collects").add(o);
				if (isShop) {
					target.addProperty("totalCollect", String.valueOf((int) num(target, "totalCollect") + 1));
				}
			}
			return ok();
		}
		}
		return null;
	}

	private List<JsonObject> prods(StandInServer.Call c) throws Exception {
		String kw = keyWord(c), stage = c.get("priceStage");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : d.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			if (fits(p, c, "itemId", "goodsType", "mallDl", "mallXl", "ageStage", "timeStage") && contains(p, kw, "prodName", "prodDesc")
					&& (stage.length() == 0 || stage.equals(priceStage(num(p, "prodPrice"))))) {
				rows.add(prod(p, c));
			}
		}
		return sort(rows, "distance", "0");
	}

	private List<JsonObject> prodsOf(JsonObject shop, StandInServer.Call c, boolean filter) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : where("products", "shopId", str(shop, "shopId"))) {
			if (!filter || fits(e.getAsJsonObject(), c, "mallDl", "mallXl", "ageStage")) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	private JsonObject prod(JsonObject p, StandInServer.Call c) {
		JsonObject o = p.deepCopy();
		distance(o, find("shops", "shopId", str(p, "shopId")), c);
		o.addProperty("collectImg", str(p, "prodPhoto"));
		o.addProperty("confirmImg", str(p, "prodPhoto"));
		o.addProperty("hasCollected", String.valueOf(collected(c, str(p, "prodId"), "PROD")));
		return o;
	}

	private JsonObject shop(JsonObject s, StandInServer.Call c, boolean withProds) {
		JsonObject o = s.deepCopy();
		distance(o, s, c);
		List<JsonObject> all = prodsOf(s, c, false);
		JsonArray list = new JsonArray();
		int sold = 0;
		for (JsonObject p : all) {
			sold += (int) num(p, "saledSum");
			list.add(prod(p, c));
		}
		o.addProperty("saledSum", sold);
		o.addProperty("totalGoods", String.valueOf(all.size()));
		o.addProperty("hasCollected", String.valueOf(collected(c, str(s, "shopId"), "SHOP")));
		if (withProds) {
			o.add("prodInfoList", list);
		}
		return o;
	}

	private boolean collected(StandInServer.Call c, String id, String type) {
		JsonArray a = c.user == null ? null : c.user.getAsJsonArray("collects");
		if (a != null) {
			for (JsonElement e : a) {
				if (id.equals(str(e.getAsJsonObject(), "collectId")) && type.equals(str(e.getAsJsonObject(), "collectType"))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void distance(JsonObject o, JsonObject at, StandInServer.Call c) {
		try {
			double lon = Double.parseDouble(c.get("longitude")), lat = Double.parseDouble(c.get("latitude"));
			double x = Math.toRadians(num(at, "longitude") - lon) * Math.cos(Math.toRadians((num(at, "latitude") + lat) / 2));
			double km = Math.hypot(x, Math.toRadians(num(at, "latitude") - lat)) * 6371;
			o.addProperty("distance", km);
			o.addProperty("distanceKm", String.format(Locale.US, "%.1fkm", km));
		} catch (NumberFormatException e) {
			o.addProperty("distanceKm", "");
		}
	}

	private static String priceStage(double price) {
		int i = 0;
		for (int bound : new int[] {1000, 2000, 3000, 5000}) {
			i += price > bound ? 1 : 0;
		}
		return "ABCDE".substring(i, i + 1);
	}

	private static String keyWord(StandInServer.Call c) throws Exception {
		return URLDecoder.decode(c.get("keyWord"), "UTF-8");
	}

	private static boolean fits(JsonObject o, StandInServer.Call c, String... keys) {
		for (String k : keys) {
			if (c.get(k).length() > 0 && !c.get(k).equals(str(o, k))) {
				return false;
			}
		}
		return true;
	}

	private static boolean contains(JsonObject o, String kw, String... keys) {
		for (String k : keys) {
			if (str(o, k).contains(kw)) {
				return true;
			}
		}
		return false;
	}

	private static List<JsonObject> sort(List<JsonObject> rows, final String key, final String dir) {
		if (dir.length() > 0) {
			Collections.sort(rows, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					int r = Double.compare(num(a, key), num(b, key));
					return "1".equals(dir) ? -r : r;
				}
			});
		}
		return rows;
	}

	private static double num(JsonObject o, String key) {
		String v = str(o, key);
		return v.length() == 0 ? 0 : Double.parseDouble(v);
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) {
			a.add(o);
		}
		return a;
	}

	private JsonArray where(String list, String key, String value) {
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray(list)) {
			if (value.equals(str(e.getAsJsonObject(), key))) {
				a.add(e);
			}
		}
		return a;
	}

	private JsonObject find(String list, String key, String value) {
		JsonArray a = where(list, key, value);
		return a.size() == 0 ? null : a.get(0).getAsJsonObject();
	}
}
