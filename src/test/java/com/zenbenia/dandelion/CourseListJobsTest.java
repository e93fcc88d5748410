package com.zenbenia.dandelion;

import static com.zenbenia.dandelion.HomeJobsTest.next;
import static com.zenbenia.dandelion.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenbenia.dandelion.activity.CourseSearchListActivity;
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.bean.SearchPopupData;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Tests the course list screens against StandInServer: the home screen's course tab, the list
 * opened from a home menu item, keyword search, the type and age filters, the popularity sort,
 * pull-to-refresh, paging and error messages. Most tests start the list with courses(), then act
 * on views and wait on Callables until the list shows the expected rows. The static helpers
 * search, scrollToEnd and toast stand for typing a search, flinging to the end and a shown toast.
 */
public class CourseListJobsTest extends ServerTest {

	@Test
	public void courseTabListsTheCoursesNearestFirst() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tab_course).performClick();
		View page = Screens.shown(a).getView();
		ListView list = Screens.list(page, R.id.search_list);
		waitFor(Screens.rows(list, 4));
		// On the course tab, the list page hides its back icon.
		assertEquals(View.GONE, page.findViewById(R.id.icon_back).getVisibility());
		// The first row is the nearest course, 0.7 km away.
		assertEquals("0.7km", text(list.getAdapter().getView(0, null, list).findViewById(R.id.item_distance)));
		Screens.clickRow(list, 0);
		// Tapping it opens course 101's detail.
		assertEquals("101", next(a, GoodDetailActivity.class).getStringExtra("prodId"));
	}

	@Test
	public void backOnTheCourseTabFirstClosesItsFilter() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tab_course).performClick();
		Fragment f = Screens.shown(a);
		f.getView().findViewById(R.id.category_age).performClick();
		waitFor(Screens.popupOpen(f));
		// Back is sent as a down event and then an up event, and it must close the open filter
		// popup.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(Screens.popup(f).isShowing());
	}

	@Test
	public void courseListOfAMenuItemSearchesByKeyword() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView menu = (GridView) home.findViewById(R.id.home_menu);
		waitFor(Screens.rows((ListView) home.findViewById(R.id.home_popular_course_list), 4));
		// Waits for all eight menu entries before tapping the second one.
		waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 8);
		Screens.clickRow(menu, 1);
		Intent intent = next(home, CourseSearchListActivity.class);
		CourseSearchListActivity a = Robolectric.buildActivity(CourseSearchListActivity.class, intent).setup().get();
		ListView list = Screens.list(a.getWindow().getDecorView(), R.id.search_list);
		// Before any keyword, the menu item's list shows two courses.
		waitFor(Screens.shows(list, "少儿英语口语班", "少儿游泳培训"));
		search(a, "游泳");
		waitFor(Screens.shows(list, "少儿游泳培训"));
		search(a, "钢琴");
		// An unmatched keyword empties the list and shows the empty text.
		waitFor(Screens.rows(list, 0));
		assertEquals("暂无数据", text(a.findViewById(R.id.empty)));
		a.findViewById(R.id.icon_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRecreatedCourseListKeepsOneList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseSearchListActivity.class).putExtra("goodsType", "CLASS");
		// recreate() rebuilds the activity, and the screen must not add a second list fragment on
		// top of the restored one.
		CourseSearchListActivity a = Robolectric.buildActivity(CourseSearchListActivity.class, intent).setup().recreate().get();
		assertEquals(1, a.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void filtersAndSortNarrowAndOrderTheList() throws Exception {
		CourseSearchListActivity a = courses();
		ListView list = Screens.list(a.getWindow().getDecorView(), R.id.search_list);
		Fragment f = a.getSupportFragmentManager().getFragments().get(0);
		a.findViewById(R.id.category_type).performClick();
		waitFor(Screens.popupOpen(f));
		View types = Screens.popup(f).getContentView();
		ListView first = (ListView) types.findViewById(R.id.search_first_list);
		GridView second = (GridView) types.findViewById(R.id.search_second_grid);
		// The first column holds four course types.
		assertEquals(4, first.getAdapter().getCount());
		// For the first type, the grid holds two entries, and the second one is 日语.
		waitFor(shows(second, "日语"));
		// Choosing the third type (index 2) loads its subtypes, and picking the second subtype
		// narrows the list to one course.
		Screens.clickRow(first, 2);
		waitFor(shows(second, "美术"));
		Screens.clickRow(second, 1);
		waitFor(Screens.shows(list, "少儿美术创意班"));
		a.findViewById(R.id.category_age).performClick();
		// The fifth age choice matches no course, and only the age tab stays selected.
		Screens.clickRow((ListView) Screens.popup(f).getContentView().findViewById(R.id.search_first_list), 4);
		waitFor(Screens.rows(list, 0));
		assertTrue(a.findViewById(R.id.category_age).isSelected() && !a.findViewById(R.id.category_type).isSelected());
		a.findViewById(R.id.category_type).performClick();
		types = Screens.popup(f).getContentView();
		Screens.clickRow((ListView) types.findViewById(R.id.search_first_list), 2);
		// Within the third type, the first subtype narrows the list to the piano course.
		Screens.clickRow((GridView) types.findViewById(R.id.search_second_grid), 0);
		waitFor(Screens.shows(list, "钢琴启蒙课"));
		a.findViewById(R.id.category_type).performClick();
		Screens.clickRow((ListView) Screens.popup(f).getContentView().findViewById(R.id.search_first_list), 0);
		// Choosing the first type entry again brings back all four courses.
		waitFor(Screens.rows(list, 4));
		a.findViewById(R.id.category_popular).performClick();
		// The first tap on the popularity sort orders the four courses one way, and a second tap
		// reverses the order.
		waitFor(Screens.shows(list, "少儿游泳培训", "少儿美术创意班", "少儿英语口语班", "钢琴启蒙课"));
		a.findViewById(R.id.category_popular).performClick();
		waitFor(Screens.shows(list, "钢琴启蒙课", "少儿英语口语班", "少儿美术创意班", "少儿游泳培训"));
	}

	@Test
	public void aTypeStillLoadingShowsNoSubtypesOfTheTypeBefore() throws Exception {
		CourseSearchListActivity a = courses();
		Fragment f = a.getSupportFragmentManager().getFragments().get(0);
		a.findViewById(R.id.category_type).performClick();
		waitFor(Screens.popupOpen(f));
		View types = Screens.popup(f).getContentView();
		GridView second = (GridView) types.findViewById(R.id.search_second_grid);
		waitFor(shows(second, "日语"));
		// Right after the fourth type is chosen, its subtypes are still loading. The grid must be
		// empty then, not still showing the first type's subtypes.
		Screens.clickRow((ListView) types.findViewById(R.id.search_first_list), 3);
		assertEquals(0, second.getAdapter().getCount());
		waitFor(shows(second, "户外"));
	}

	@Test
	public void pullDownShowsNewCoursesAndOnePageLoadsNoMore() throws Exception {
		CourseSearchListActivity a = courses();
		ListView list = Screens.list(a.getWindow().getDecorView(), R.id.search_list);
		// A single page has no footer, so no further page is asked for.
		assertEquals(0, list.getFooterViewsCount());
		// A copy of the first product with a new id and name is added on the server, and pulling
		// down must show it as a fifth row.
		JsonObject added = server.data.getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
		added.addProperty("prodId", "105");
		added.addProperty("prodName", "少儿口才班");
		server.data.getAsJsonArray("products").add(added);
		Screens.pullDown(a.findViewById(R.id.search_list));
		waitFor(Screens.rows(list, 5));
	}

	@Test
	public void anAnswerWithoutItsListEmptiesTheList() throws Exception {
		CourseSearchListActivity a = courses();
		// An answer that succeeds but carries no product list must leave the list empty.
		server.endpoints.put("queryProdList.do", call -> StandInServer.ok());
		Screens.pullDown(a.findViewById(R.id.search_list));
		waitFor(Screens.rows(Screens.list(a.getWindow().getDecorView(), R.id.search_list), 0));
	}

	@Test
	public void aNextPageThatFailedIsAskedForAgain() throws Exception {
		final StandInServer.Endpoint real = server.endpoints.get("queryProdList.do");
		final int[] calls = {0};
		server.endpoints.put("queryProdList.do", call -> {
			// The second request, which is the first next page, fails. Every answer claims pageNum
			// 3, so the list still expects more pages.
			JsonObject o = ++calls[0] == 2 ? StandInServer.fail("系统维护中") : (JsonObject) real.answer(call);
			o.addProperty("pageNum", 3);
			return o;
		});
		CourseSearchListActivity a = courses();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.search_list);
		// The failed page shows its message, and the next fling asks for that page again, adding
		// four rows to reach eight.
		scrollToEnd(pull);
		waitFor(toast("系统维护中"));
		scrollToEnd(pull);
		waitFor(Screens.rows(pull.getRefreshableView(), 8));
		assertEquals(1, pull.getRefreshableView().getFooterViewsCount()); // the third page is still to come
	}

	@Test
	public void refusalAndNoNetworkShowTheirMessage() throws Exception {
		server.endpoints.put("queryProdList.do", new StandInServer.Endpoint() {
			@Override
			public Object answer(StandInServer.Call call) {
				return StandInServer.fail("系统维护中");
			}
		});
		// A refused first load shows the server's message both as a toast and as the empty text.
		CourseSearchListActivity a = Robolectric.buildActivity(CourseSearchListActivity.class).setup().get();
		waitFor(toast("系统维护中"));
		assertEquals("系统维护中", text(a.findViewById(R.id.empty)));
		Context app = RuntimeEnvironment.getApplication();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setActiveNetworkInfo(null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		search(a, "英语");
		waitFor(toast("网络不可用，请检查网络设置"));
	}

	/** The course list as the home menu's other items open it, with its rows shown. */
	private CourseSearchListActivity courses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseSearchListActivity.class).putExtra("goodsType", "CLASS");
		CourseSearchListActivity a = Robolectric.buildActivity(CourseSearchListActivity.class, intent).setup().get();
		waitFor(Screens.rows(Screens.list(a.getWindow().getDecorView(), R.id.search_list), 4));
		return a;
	}

	static void search(android.app.Activity a, String keyWord) {
		TextView box = (TextView) a.findViewById(R.id.search_edit);
		box.setText(keyWord);
		// Fires the search as the keyboard's search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** A finger flinging the list to its end, where the next page is asked for. */
	static void scrollToEnd(PullToRefreshListView pull) {
		// Scrolls far past the end of any list, and the idle state then stands for the fling
		// settling.
		pull.getRefreshableView().scrollListBy(10000);
		pull.onScrollStateChanged(pull.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared, so a matching toast followed by another one
				// doesn't count.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** Holds once the grid's second entry is the named one. */
	private static Callable<Boolean> shows(final GridView grid, final String name) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exactly two entries are required, so a grid still holding another type's
				// subtypes fails the check.
				return grid.getAdapter().getCount() == 2 && name.equals(((SearchPopupData) grid.getAdapter().getItem(1)).getItemName());
			}
		};
	}
}
