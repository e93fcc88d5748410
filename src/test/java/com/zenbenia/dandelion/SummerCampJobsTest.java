/*
 * Covers the summer camp list both as a tab of the main screen and as its own activity opened from
 * the home menu. It checks rows, distance, banner count, row clicks, that the banner timer stops
 * on destroy, and keyword search. The Screens helpers find the lists and wait for rows, and
 * search, next, text and assertTimerCancelled are borrowed from the course list and home tests.
 */
package com.zenbenia.dandelion;

import static com.zenbenia.dandelion.CourseListJobsTest.search;
import static com.zenbenia.dandelion.HomeJobsTest.assertTimerCancelled;
import static com.zenbenia.dandelion.HomeJobsTest.next;
import static com.zenbenia.dandelion.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.activity.GoodSearchActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.activity.SummerCampActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class SummerCampJobsTest extends ServerTest {

	@Test
	public void summerCampTabShowsBannersAndActivities() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tab_event).performClick();
		View page = Screens.shown(a).getView();
		ListView list = Screens.list(page, R.id.pullToRefresh);
		// The rows arrive from the server asynchronously, so waitFor keeps running the main looper
		// until the list holds exactly two products.
		waitFor(Screens.rows(list, 2));
		assertEquals(Arrays.asList("英语口语夏令营", "西湖自然探索夏令营"), Screens.names(list));
		// getView with a null convert view builds a fresh row for position 0, so the distance can
		// be read without the list having been laid out.
		assertEquals("0.7km", text(list.getAdapter().getView(0, null, list).findViewById(R.id.item_distance)));
		assertEquals(2, ((ViewPager) page.findViewById(R.id.banner_top)).getAdapter().getCount());
		Screens.clickRow(list, 1);
		// Clicking the second row must start the detail screen with prodId "201".
		assertEquals("201", next(a, GoodDetailActivity.class).getStringExtra("prodId"));
	}

	@Test
	public void bannerTimerStopsWithTheScreen() throws Exception {
		ActivityController<SummerCampActivity> c = Robolectric.buildActivity(SummerCampActivity.class).setup();
		final ViewPager banners = (ViewPager) c.get().findViewById(R.id.banner_top);
		waitFor(() -> banners.getAdapter().getCount() == 2);
		// The first fragment is kept before teardown so that its timer can be checked after
		// destroy.
		Fragment f = c.get().getSupportFragmentManager().getFragments().get(0);
		c.pause().stop().destroy();
		assertTimerCancelled(f);
	}

	@Test
	public void summerCampFromTheHomeMenuSearchesByKeyword() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The test first waits for the four popular courses, then for the eight menu entries.
		// Position 7 is the last menu entry.
		waitFor(Screens.rows((ListView) home.findViewById(R.id.home_popular_course_list), 4));
		GridView menu = (GridView) home.findViewById(R.id.home_menu);
		waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 8);
		Screens.clickRow(menu, 7);
		SummerCampActivity a = Robolectric.buildActivity(SummerCampActivity.class, next(home, SummerCampActivity.class)).setup().get();
		ListView list = Screens.list(a.getWindow().getDecorView(), R.id.pullToRefresh);
		waitFor(Screens.rows(list, 2));
		search(a, "自然");
		waitFor(Screens.shows(list, "西湖自然探索夏令营"));
		a.findViewById(R.id.user_search).performClick();
		// Tapping the search entry must start the goods search with goodsType ACTIVITY and finish
		// the camp screen.
		assertEquals("ACTIVITY", next(a, GoodSearchActivity.class).getStringExtra("goodsType"));
		assertTrue(a.isFinishing());
	}
}
