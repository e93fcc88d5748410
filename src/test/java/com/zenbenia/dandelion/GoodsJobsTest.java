/*
 * Tests the goods grid, reached from the main screen's goods tab and from the home menu's mall
 * entry, along with its sorting, keyword filter, paging and refresh. It also tests the search
 * screen's history, hot words and routing. Each test builds activities with Robolectric against
 * the server object's data, and some replace entries in server.endpoints with lambdas that wrap,
 * fail or empty the answers. Two helpers check the class of the next started activity and return
 * its intent, and submit a keyword the way the keyboard's search key does.
 */
package com.zenbenia.dandelion;

import static com.zenbenia.dandelion.CourseListJobsTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenbenia.dandelion.activity.CourseSearchListActivity;
import com.zenbenia.dandelion.activity.GoodSearchActivity;
import com.zenbenia.dandelion.activity.GoodSearchListActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.activity.SummerCampActivity;
import com.zenbenia.dandelion.fragment.GoodSearchGridFragment;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The goods tab and list, and the search screen. */
public class GoodsJobsTest extends BrowseTestBase {

	/**
	 * Fails the assertion if another class was started; if nothing was started the null intent
	 * throws.
	 */
	private static Intent next(android.app.Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Fires the IME search action after setting the text, then idles so the results are on screen
	 * before the caller checks them.
	 */
	private static void search(EditText box, String text) {
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	@Test
	public void goodsTabAndMallListShowTheGoodsGrid() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The goods tab shows the same name and price grid as the mall list below.
		click(main.findViewById(R.id.tab_finance));
		assertRows(list(fragment(main, GoodSearchGridFragment.class).getView()),
				"经典英文绘本套装", "¥89", "儿童护脊书包", "¥129", "36色水彩笔", "¥39");
		click(main.findViewById(R.id.tab_home));
		GridView menu = (GridView) main.findViewById(R.id.home_menu);
		// Eight menu entries; index 6 is the mall.
		assertRows(menu, "学前", "小学", "初中", "高中", "幼儿园", "培训机构", "商城", "夏令营");
		menu.performItemClick(null, 6, 0);
		Intent started = next(main, GoodSearchListActivity.class);
		// The mall entry passes itemId 7 to the goods list.
		assertEquals("7", started.getStringExtra("itemId"));
		GoodSearchListActivity mall = Robolectric.buildActivity(GoodSearchListActivity.class, started).setup().get();
		assertRows(list(mall.getWindow().getDecorView()), "经典英文绘本套装", "¥89", "儿童护脊书包", "¥129", "36色水彩笔", "¥39");
	}

	@Test
	public void aRecreatedMallListKeepsOneGrid() throws Exception {
		// Recreating the activity must not add a second grid fragment on top of the restored one.
		GoodSearchListActivity mall = Robolectric.buildActivity(GoodSearchListActivity.class,
				new Intent().putExtra("itemId", "7")).setup().recreate().get();
		assertEquals(1, mall.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void goodsGridSortsFiltersByKeywordAndShowsAnEmptyResult() throws Exception {
		GoodSearchListActivity mall = Robolectric.buildActivity(GoodSearchListActivity.class,
				new Intent().putExtra("itemId", "7")).setup().get();
		ListView list = list(mall.getWindow().getDecorView());
		assertRows(list, "经典英文绘本套装", "¥89", "儿童护脊书包", "¥129", "36色水彩笔", "¥39");
		assertEquals(0, list.getFooterViewsCount()); // one page only: no load-more footer
		// The first price click sorts ascending, 39, 89, 129; the second reverses that; the sales
		// tab then restores the original order.
		click(mall.findViewById(R.id.category_price));
		assertRows(list, "36色水彩笔", "¥39", "经典英文绘本套装", "¥89", "儿童护脊书包", "¥129");
		click(mall.findViewById(R.id.category_price));
		assertRows(list, "儿童护脊书包", "¥129", "经典英文绘本套装", "¥89", "36色水彩笔", "¥39");
		click(mall.findViewById(R.id.category_sale));
		assertRows(list, "经典英文绘本套装", "¥89", "儿童护脊书包", "¥129", "36色水彩笔", "¥39");
		// The padded keyword is trimmed before filtering, leaving only the picture book set.
		search((EditText) mall.findViewById(R.id.search_edit), " 绘本 ");
		assertRows(list, "经典英文绘本套装", "¥89");
		search((EditText) mall.findViewById(R.id.search_edit), "钢琴");
		// No match leaves the list empty, with its empty view showing the no-data text.
		assertRows(list);
		assertEquals("暂无数据", texts(list.getEmptyView()).get(0));
	}

	@Test
	public void aNextPageThatFailedIsAskedForAgainAndAnAnswerWithoutItsListEmptiesTheGrid() throws Exception {
		// Wraps the list endpoint to record the latitude sent, fail the second call, and claim
		// pageNum 3 in every answer so the list keeps offering another page.
		final StandInServer.Endpoint real = server.endpoints.get("querySortProdList.do");
		final int[] calls = {0};
		final String[] latitude = new String[1];
		server.endpoints.put("querySortProdList.do", call -> {
			latitude[0] = call.get("latitude");
			// Call 1 is the first page, call 2 the failed next page, and call 3 the retried page
			// that doubles the rows.
			JsonObject o = ++calls[0] == 2 ? StandInServer.fail("系统维护中") : (JsonObject) real.answer(call);
			o.addProperty("pageNum", 3);
			return o;
		});
		GoodSearchListActivity mall = Robolectric.buildActivity(GoodSearchListActivity.class,
				new Intent().putExtra("itemId", "7")).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) mall.findViewById(R.id.search_list);
		ListView list = pull.getRefreshableView();
		assertRows(list, "经典英文绘本套装", "¥89", "儿童护脊书包", "¥129", "36色水彩笔", "¥39", "上拉加载更多");
		assertEquals("30.185885", latitude[0]); // no fix stored yet: the default position
		scrollToEnd(pull);
		waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
		// Scrolling to the end again asks for the page that failed.
		scrollToEnd(pull);
		assertRows(list, "经典英文绘本套装", "¥89", "儿童护脊书包", "¥129", "36色水彩笔", "¥39",
				"经典英文绘本套装", "¥89", "儿童护脊书包", "¥129", "36色水彩笔", "¥39", "上拉加载更多"); // a third page follows
		// An answer without a list, after which a pull-down refresh must empty the grid rather
		// than keep the old rows.
		server.endpoints.put("querySortProdList.do", call -> StandInServer.ok());
		// Scrolls back to the top before the pull-down gesture.
		list.scrollListBy(-10000);
		Screens.pullDown(pull);
		assertRows(list);
	}

	@Test
	public void searchScreenKeepsHistoryShowsHotWordsAndOpensTheGoodsList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.tab_finance));
		click(fragment(main, GoodSearchGridFragment.class).getView().findViewById(R.id.user_search));
		Intent toSearch = next(main, GoodSearchActivity.class);
		GoodSearchActivity search = Robolectric.buildActivity(GoodSearchActivity.class, toSearch).setup().get();
		assertRows((GridView) search.findViewById(R.id.search_hot_grid), "英语", "钢琴", "夏令营", "书包");
		// There are no searches yet, so the history title is hidden.
		assertEquals(View.GONE, search.findViewById(R.id.search_history_title).getVisibility());
		search((EditText) search.findViewById(R.id.search_text), "书包");
		Intent toList = next(search, GoodSearchListActivity.class);
		// The keyword goes to the list screen, which shows it in its own search box and filters by
		// it.
		assertEquals("书包", toList.getStringExtra("searchText"));
		GoodSearchListActivity result = Robolectric.buildActivity(GoodSearchListActivity.class, toList).setup().get();
		assertRows(list(result.getWindow().getDecorView()), "儿童护脊书包", "¥129");
		assertEquals("书包", ((TextView) result.findViewById(R.id.search_edit)).getText().toString());
		// A new search screen built from the same intent shows the keyword kept in history.
		GoodSearchActivity again = Robolectric.buildActivity(GoodSearchActivity.class, toSearch).setup().get();
		assertRows((GridView) again.findViewById(R.id.search_history_grid), "书包");
		assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_title).getVisibility());
	}

	@Test
	public void hotWordsThatCannotBeReadShowTheServerError() throws Exception {
		// An answer that is not JSON shows the generic server error toast.
		server.endpoints.put("queryHotKeyWord.do", c -> "<html>系统维护中</html>");
		Robolectric.buildActivity(GoodSearchActivity.class).setup();
		waitFor(() -> "服务器异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void hotWordsThatCannotBeFetchedShowTheServerError() throws Exception {
		// With the server stopped the request fails and shows the same toast.
		server.stop();
		Robolectric.buildActivity(GoodSearchActivity.class).setup();
		waitFor(() -> "服务器异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchRefusesAnEmptyKeywordAndRoutesByType() throws Exception {
		ActivityController<GoodSearchActivity> c = Robolectric.buildActivity(GoodSearchActivity.class,
				new Intent().putExtra("goodsType", "ACTIVITY")).setup();
		GoodSearchActivity search = c.get();
		GridView hot = (GridView) search.findViewById(R.id.search_hot_grid);
		assertRows(hot, "英语", "钢琴", "夏令营", "书包");
		// Only spaces counts as empty, so a toast appears and no screen is started.
		search((EditText) search.findViewById(R.id.search_text), "  ");
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		// With goodsType ACTIVITY, tapping a hot word opens the summer camp screen.
		hot.performItemClick(null, 2, 0);
		assertEquals("夏令营", next(search, SummerCampActivity.class).getStringExtra("searchText"));
		// newIntent switches the type to CLASS, and the course search list then receives the
		// itemId.
		c.newIntent(new Intent().putExtra("goodsType", "CLASS").putExtra("itemId", "2"));
		hot.performItemClick(null, 0, 0);
		assertEquals("2", next(search, CourseSearchListActivity.class).getStringExtra("itemId"));
	}
}
