/*
 * Drives the institution list and the shop detail against the server from ServerTest. It checks
 * rows, the popularity sort, keyword search with its empty view, the favourite button, and how the
 * detail screen handles a shop id the server does not know. openShop builds a detail screen and
 * waits until the screen either shows a name or starts finishing. The favourite test then reads
 * the server's user record to find the stored collect. assertRows, click, list, texts, fragment
 * and idle come from the base class.
 */
package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.activity.ShopDetailActivity;
import com.zenbenia.dandelion.activity.ShopSearchListActivity;
import com.zenbenia.dandelion.fragment.ShopDescriptionFragment;
import com.zenbenia.dandelion.fragment.ShopGoodFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** The institution list and the shop detail. */
public class ShopJobsTest extends BrowseTestBase {

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * screen has no view with that id.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ShopDetailActivity openShop(String shopId) throws Exception {
		final ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class,
				new Intent().putExtra("shopId", shopId)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends either when the name is non-empty or when the activity is
				// finishing, so a shop that closes itself does not run the wait out to its 20 s
				// limit.
				return shop.isFinishing() || text(shop, R.id.shop_name).length() > 0;
			}
		});
		return shop;
	}

	@Test
	public void institutionListShowsTheShopsNearestFirst() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView menu = (GridView) main.findViewById(R.id.home_menu);
		// These are the home menu's eight entries in order, so position 5, clicked below, is the
		// sixth entry.
		assertRows(menu, "学前", "小学", "初中", "高中", "幼儿园", "培训机构", "商城", "夏令营");
		// A null view still reaches the item click listener with position 5, and the listener must
		// start the list screen with itemId "6".
		menu.performItemClick(null, 5, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals("6", started.getStringExtra("itemId"));
		// Robolectric only records a started intent, so it is replayed into a newly built activity
		// here.
		ShopSearchListActivity shops = Robolectric.buildActivity(ShopSearchListActivity.class, started).setup().get();
		ListView list = list(shops.getWindow().getDecorView());
		// assertRows reads each row's texts in order: name, distance, description and follower
		// count for each shop, nearest first.
		assertRows(list, "蒲公英英语学校", "0.7km", "少儿英语口语、英语夏令营", "12人关注",
				"小音符艺术中心", "1.6km", "钢琴、美术启蒙与文具", "8人关注", "浪花体育俱乐部", "2.1km", "少儿游泳与户外营地", "20人关注");
		list.performItemClick(null, 1, 0);
		// Position 1 is the second shop, which must open with shopId S2.
		assertEquals("S2", shadowOf(shops).getNextStartedActivity().getStringExtra("shopId"));
	}

	@Test
	public void institutionListSortsByPopularityFiltersByKeywordAndShowsAnEmptyResult() throws Exception {
		ShopSearchListActivity shops = Robolectric.buildActivity(ShopSearchListActivity.class,
				new Intent().putExtra("itemId", "6")).setup().get();
		final ListView list = list(shops.getWindow().getDecorView());
		assertRows(list, "蒲公英英语学校", "0.7km", "少儿英语口语、英语夏令营", "12人关注", "小音符艺术中心", "1.6km", "钢琴、美术启蒙与文具", "8人关注",
				"浪花体育俱乐部", "2.1km", "少儿游泳与户外营地", "20人关注");
		// The first row object is kept so the wait below can tell when the adapter has been handed
		// re-sorted data.
		final Object first = list.getAdapter().getItem(0);
		click(shops.findViewById(R.id.category_popular));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The comparison is by identity, not equals, so any new object at position 0 ends
				// the wait.
				return list.getAdapter().getItem(0) != first;
			}
		});
		// The button is clicked a second time before the check, and the expected order after both
		// clicks is the exact reverse of the first listing.
		click(shops.findViewById(R.id.category_popular));
		assertRows(list, "浪花体育俱乐部", "2.1km", "少儿游泳与户外营地", "20人关注", "小音符艺术中心", "1.6km", "钢琴、美术启蒙与文具", "8人关注",
				"蒲公英英语学校", "0.7km", "少儿英语口语、英语夏令营", "12人关注");
		EditText box = (EditText) shops.findViewById(R.id.search_edit);
		box.setText("钢琴");
		// IME_ACTION_SEARCH on the box acts as pressing the keyboard's search key.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertRows(list, "小音符艺术中心", "1.6km", "钢琴、美术启蒙与文具", "8人关注");
		box.setText("数学");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// With no expected texts the list must have no rows, and the empty view's first text is
		// checked next.
		assertRows(list);
		assertEquals("暂无数据", texts(list.getEmptyView()).get(0));
	}

	@Test
	public void shopDetailShowsHeaderTabsAndTakesAFavourite() throws Exception {
		// The JsonObject returned by login is the record the server keeps, which is why the
		// collect written by the favourite can be read from it at the end.
		JsonObject user = login("13800000001");
		ShopDetailActivity shop = openShop("S1");
		assertEquals("蒲公英英语学校", text(shop, R.id.shop_name));
		assertEquals("12", text(shop, R.id.shop_collect_count));
		assertEquals("[首页, 全部商品, 店铺简介]", texts(shop.findViewById(R.id.indicator)).toString());
		// The first page holds the goods fragment, and each of its rows shows name, price and
		// reduction.
		assertRows((ListView) fragment(shop, ShopGoodFragment.class).getView().findViewById(R.id.list),
				"少儿英语口语班", "¥1800", "直降200", "英语口语夏令营", "¥3680", "直降400", "经典英文绘本套装", "¥89", "直降10");
		((ViewPager) shop.findViewById(R.id.viewPager)).setCurrentItem(2);
		idle();
		assertEquals("[专注少儿英语教学十年，外教小班授课。, 地址, 杭州市滨江区江南大道100号, 电话, 0571-88880001]",
				texts(fragment(shop, ShopDescriptionFragment.class).getView()).toString());
		click(shop.findViewById(R.id.shop_collect));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The favourite answer arrives asynchronously, so the test waits on the latest
				// toast. The count must then move from 12 to 13.
				return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("13", text(shop, R.id.shop_collect_count));
		assertEquals("S1", StandInServer.str(user.getAsJsonArray("collects").get(0).getAsJsonObject(), "collectId"));
	}

	@Test
	public void shopFavouriteNeedsLoginAndAnUnknownShopCloses() throws Exception {
		// Nobody is logged in here, so the favourite click must show a toast and start
		// LoginActivity.
		ShopDetailActivity shop = openShop("S2");
		click(shop.findViewById(R.id.shop_collect));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		// S9 is an id the server has no shop for. openShop returns as soon as the activity is
		// finishing.
		ShopDetailActivity unknown = openShop("S9");
		assertTrue(unknown.isFinishing());
		assertEquals("店铺不存在", ShadowToast.getTextOfLatestToast());
	}
}
