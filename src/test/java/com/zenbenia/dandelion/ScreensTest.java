/*
 * Smoke-tests the app's screens against the server that ServerTest starts. One test launches every
 * activity the package manager lists for the app, one clicks each main tab, and one inflates every
 * layout resource. intentFor builds the extras each activity is launched with: put writes plain
 * extras, DataCache holds objects handed over outside the intent, and prodData fetches a product
 * detail over HTTP from the base address in the dandelion.server system property. The looping
 * tests collect failures into one string and assert it is empty, so a single run reports every
 * broken screen or layout, each shortened by describe.
 */
package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbenia.dandelion.bean.AddressData;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.old.models.CardBinModel;
import com.zenbenia.dandelion.old.models.MineStageModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.util.DataCache;
import com.zenbenia.dandelion.util.SerializableMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

/** Every registered screen opens with its callers' extras and shows its views; every layout inflates. */
public class ScreensTest extends ServerTest {

	/** Extras each screen gets from its callers (name relative to the package). */
	static Intent intentFor(String name) throws Exception {
		// Any name with no case falls through the switch and gets this empty intent, so a screen
		// that needs no extras needs no entry here.
		Intent i = new Intent();
		// Case labels match the name left after the package prefix is cut off in
		// everyScreenOpensAndShowsItsViews, e.g. "activity.GoodDetailActivity". A label that
		// matches no name is never reached, and that screen then gets no extras.
		switch (name) {
		case "activity.AddAddressActivity":
			AddressData a = new AddressData();
			a.name = "张三"; a.cell = "13800000001"; a.address = "文三路1号";
			a.provinceName = "浙江省"; a.cityName = "杭州市"; a.areaName = "西湖区";
			// put takes alternating keys and values, so 1 is stored through its Integer branch.
			// The AddressData goes through the Serializable branch, which put uses for every value
			// that is not a String, Integer, Boolean or Double.
			return put(i, "type", 1, "addressDa", a);
		case "activity.AddressManageActivity":
			return put(i, "user_data", new UserModel());
		case "activity.BankCardDoneActivity":
			return put(i, "user_name", "13800000001", "realName", "张三", "cardNumber", "6225880012345678",
					"cardBinModel", new CardBinModel());
		case "activity.CourseSearchListActivity":
			return put(i, "goodsType", "CLASS", "itemId", "2");
		case "activity.GoodDetailActivity":
			return put(i, "prodId", "101");
		case "activity.GoodSearchActivity":
			return put(i, "goodsType", "CLASS");
		case "activity.GoodSearchListActivity":
			return put(i, "itemId", "7");
		case "activity.SummerCampActivity":
			return put(i, "itemId", "8");
		case "activity.ShopSearchListActivity":
			return put(i, "itemId", "6");
		case "activity.ShopDetailActivity":
			return put(i, "shopId", "S1");
		case "activity.InputLoginPwdActivity":
		// These three names share one case, so all three get the same single phoneNumber extra.
		case "old.account.InputLoginPwdActivity":
		case "old.account.InputVerifyCodeActivity":
			return put(i, "phoneNumber", "13800000001");
		case "activity.LoginOldActivity":
			return put(i, "phone", "13800000001");
		case "activity.PayResultActivity":
			return put(i, "isPartPay", false);
		case "activity.SkuActivity":
			// This screen reads its product from the DataCache singleton rather than from the
			// intent, so the cache is filled before the activity is built and the returned intent
			// carries no extras.
			DataCache.newInstance().put("prodData", prodData());
			return i;
		case "activity.MessageConfirmActivity":
			SerializableMap m = new SerializableMap();
			m.setMap(new HashMap<String, String>());
			// Each of the five keys maps to itself, so every entry the screen reads from the map
			// is a non-empty string.
			for (String k : new String[] {"degree", "currAddr", "linkerName", "realName", "bankNo"}) m.getMap().put(k, k);
			return put(i, "map", m);
		case "activity.OrderConfirmActivity":
			ProdInfoData p = prodData();
			DataCache.newInstance().put("prodData", p);
			// The first SKU of the fetched product is cached and its id is passed as skuId below,
			// so the two agree. This needs the server's product to have at least one SKU, or
			// get(0) throws.
			DataCache.newInstance().put("skuInfos", p.getSkuInfos().get(0));
			SerializableMap names = new SerializableMap();
			names.setMap(new HashMap<String, String>());
			return put(i, "orderNo", "1", "prodCount", "1", "skuId", p.getSkuInfos().get(0).getId(), "names", names);
		case "old.account.AddBankActivity":
			return put(i, "realName", "张三", "user_name", "13800000001");
		case "old.account.LoginPwdActivity":
			return put(i, "flag", 1, "phone", "13800000001", "realname", true);
		case "old.account.PayPwdActivity":
			return put(i, "flag", 1);
		case "old.home.StageActivity":
			// 0.005 autoboxes to Double, so it is stored through put's Double branch.
			return put(i, "TYPE", "education", "SERTYPE", 0.005, "REPTYPE", "EQUAL_INSTALMENT");
		case "old.home.SubmitActivity":
			return put(i, "title_name", "教育", "Load_amt", "3000", "Load_lim", 6, "name", "张三");
		case "old.mine.MessageDetailActivity":
			return put(i, "id", "1");
		case "old.mine.PaymentPlanActivity":
		case "old.mine.ViewContractActivity":
			return put(i, "FUNDCODE", "F001", "INVESTNO", "I1");
		case "old.mine.RecordActivity":
			return put(i, "flag", 1);
		case "old.mine.StagingDetailsActivity":
			return put(i, "detail", new MineStageModel.MineStageItemModel());
		case "old.productlist.BidRecordActivity":
		case "old.productlist.InvestActivity":
			return put(i, "PRODUCTCODE", "F001");
		case "old.productlist.InvestSecondActivity":
			return put(i, "orderKey", "K1", "PRODUCTCODE", "F001", "amount", "100");
		case "old.productlist.ProductDetailActivity":
			return put(i, "CLASSNAME", "com.zenbenia.dandelion.old.home.MainActivity", "PRODUCTCODE", "F001");
		case "old.webview.WebViewActivity":
			// The URL is built from the dandelion.server system property, the same base that
			// prodData reads from.
			return put(i, "url", System.getProperty("dandelion.server") + "contactUs.do", "CLASSNAME",
					"com.zenbenia.dandelion.old.productlist.ProductDetailActivity", "PRODUCTCODE", "F001");
		}
		return i;
	}

	/**
	 * Reads kv as key, value pairs, so an odd length throws ArrayIndexOutOfBoundsException at kv[k
	 * + 1] and a non-String key throws ClassCastException. Each branch casts the value to its own
	 * type before calling putExtra. Any other value is cast to Serializable, which throws
	 * ClassCastException for an object that is not Serializable.
	 */
	private static Intent put(Intent i, Object... kv) {
		for (int k = 0; k < kv.length; k += 2) {
			String key = (String) kv[k];
			Object v = kv[k + 1];
			if (v instanceof String) i.putExtra(key, (String) v);
			else if (v instanceof Integer) i.putExtra(key, (Integer) v);
			else if (v instanceof Boolean) i.putExtra(key, (Boolean) v);
			else if (v instanceof Double) i.putExtra(key, (Double) v);
			else i.putExtra(key, (Serializable) v);
		}
		return i;
	}

	/** The product as GoodDetailActivity hands it to the SKU sheet: the server's detail answer. */
	private static ProdInfoData prodData() throws Exception {
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// response body as one token. An empty body makes next() throw NoSuchElementException.
		String s = new Scanner(new URL(System.getProperty("dandelion.server") + "queryMallProdDetail.do?prodId=101")
				.openStream(), "UTF-8").useDelimiter("\\A").next();
		// Only the prodData object inside the answer is handed to ProdInfoData, and getJSONObject
		// throws JSONException if that key is missing.
		return new ProdInfoData(new JSONObject(s).getJSONObject("prodData"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyScreenOpensAndShowsItsViews() throws Exception {
		// Logs in first, so screens that read the saved user model open as they would for a
		// signed-in user.
		login("13800000001");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// GET_ACTIVITIES fills the activities array with every activity the manifest declares for
		// the package, including those without a launcher entry.
		ActivityInfo[] infos = pm.getPackageInfo("com.zenbenia.dandelion", PackageManager.GET_ACTIVITIES).activities;
		StringBuilder failures = new StringBuilder();
		for (ActivityInfo info : infos) {
			// Cutting off the package prefix gives names such as "activity.MainActivity", the form
			// intentFor switches on.
			String name = info.name.substring("com.zenbenia.dandelion.".length());
			try {
				ActivityController<Activity> c = Robolectric.buildActivity(
						(Class<Activity>) Class.forName(info.name), intentFor(name)).setup();
				// idle gives callbacks posted to the main looper, such as server answers, time to
				// arrive before the views are checked.
				idle();
				Activity a = c.get();
				ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
				// This screen is exempt from the content check, but it is still paused, stopped
				// and destroyed below.
				if (name.equals("alipay.PayResultActivity")) {
					// an empty screen in the code itself: onCreateView returns null
				} else if (content.getChildCount() == 0 || content.getChildAt(0).getVisibility() != View.VISIBLE) {
					failures.append(name).append(": no content view\n");
				} else if (a.isFinishing()) {
					failures.append(name).append(": finished on opening\n");
				}
				// Each activity is taken through pause, stop and destroy, so its teardown code
				// also runs. An exception thrown there is caught and reported like any other.
				c.pause().stop().destroy();
			} catch (Throwable t) {
				t.printStackTrace();
				// Catching Throwable rather than Exception records errors such as
				// NoClassDefFoundError for one screen and lets the loop go on to the next. The
				// console gets the full trace, and the failure list gets describe's one-line form.
				failures.append(name).append(": ").append(describe(t)).append('\n');
			}
		}
		// Asserting against an empty string makes the assertion message list every failing screen,
		// one per line.
		assertEquals("", failures.toString());
	}

	@Test
	public void everyTabOfTheMainScreenShowsItsPage() throws Exception {
		login("13800000001");
		Activity a = Robolectric.buildActivity(com.zenbenia.dandelion.activity.MainActivity.class).setup().get();
		ViewGroup pages = (ViewGroup) a.findViewById(R.id.contentlayout);
		// The tabs are clicked in this order, and the page indexes checked below depend on it.
		int[] tabs = {R.id.tab_course, R.id.tab_event, R.id.tab_finance, R.id.tab_me};
		for (int k = 0; k < tabs.length; k++) {
			a.findViewById(tabs[k]).performClick();
			idle();
			// After the k-th click the container must hold k + 2 children: the page present on
			// opening plus one per tab clicked so far. Pages are added rather than replaced, so
			// after the third click (k = 2) there are 4, and the newest sits at index k + 1 = 3.
			assertEquals(k + 2, pages.getChildCount());
			assertEquals(View.VISIBLE, pages.getChildAt(k + 1).getVisibility());
			// The page present on opening, at index 0, must be GONE once any tab has been chosen.
			assertEquals(View.GONE, pages.getChildAt(0).getVisibility());
		}
	}

	/**
	 * Runs the main looper ten times with a 30 ms sleep after each, about 300 ms in all, so
	 * background threads can post their answers. Unlike waitFor, it checks no condition and never
	 * times out.
	 */
	private static void idle() throws InterruptedException {
		for (int k = 0; k < 10; k++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		// A bare Activity hosts the inflater, and the app theme is set on it so theme attributes
		// referenced by the layouts can resolve.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.setTheme(R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(host);
		StringBuilder failures = new StringBuilder();
		// Each public field of R.layout is one layout id. The fields are static, so getInt(null)
		// reads them.
		for (Field f : R.layout.class.getFields()) {
			FrameLayout parent = new FrameLayout(host);
			try {
				// With attachToRoot false, the fresh FrameLayout only supplies layout params and
				// is then discarded.
				View v = inflater.inflate(f.getInt(null), parent, false);
				// Measures at exactly 720 px wide and at most 1280 px tall, then lays out at the
				// measured size, so failures that appear only during measure or layout are caught
				// too.
				v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
				v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			} catch (Throwable t) {
				failures.append(f.getName()).append(": ").append(describe(t)).append('\n');
			}
		}
		assertEquals("", failures.toString());
	}

	/**
	 * Walks down to the deepest cause, stopping at a cause that refers to itself. It then appends
	 * the first stack frame from a com.zenbenia class, giving e.g. "java.lang.NullPointerException
	 * at com.zenbenia...". With no such frame, only the throwable's toString is returned.
	 */
	private static String describe(Throwable t) {
		while (t.getCause() != null && t.getCause() != t) t = t.getCause();
		StackTraceElement at = null;
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith("com.zenbenia")) { at = e; break; }
		}
		return t + (at == null ? "" : " at " + at);
	}
}
