/*
 * Drives MainActivity under Robolectric to check four things: the bottom tabs, the home page's
 * server-fed content and links, the banner timer's rotation and shutdown, and how popular courses
 * are reordered by a location fix. Each test builds its own activity and reads the visible
 * fragment through Screens.shown. Started activities are read from the shadow's queue of started
 * intents, so each getNextStartedActivity or next call consumes one intent, in the order the
 * clicks made them. Content comes from the inherited server, whose data object can be edited
 * before the activity is built. CityGeocoder replaces the platform geocoder only in the test whose
 * @Config names it.
 */
package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenbenia.dandelion.activity.CourseSearchListActivity;
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.activity.GoodSearchActivity;
import com.zenbenia.dandelion.activity.GoodSearchListActivity;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.activity.ShopSearchListActivity;
import com.zenbenia.dandelion.activity.SummerCampActivity;
import com.zenbenia.dandelion.fragment.CourseSearchListFragment;
import com.zenbenia.dandelion.fragment.GoodSearchGridFragment;
import com.zenbenia.dandelion.fragment.HomeFragment;
import com.zenbenia.dandelion.fragment.MeFragment;
import com.zenbenia.dandelion.fragment.SummerCampFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class HomeJobsTest extends ServerTest {

	@Test
	public void tabsSwitchPagesAndMeAsksForLoginFirst() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Right after setup the home tab is the one shown, before any click.
		assertTrue(Screens.shown(a) instanceof HomeFragment);
		a.findViewById(R.id.tab_course).performClick();
		assertTrue(Screens.shown(a) instanceof CourseSearchListFragment);
		a.findViewById(R.id.tab_event).performClick();
		assertTrue(Screens.shown(a) instanceof SummerCampFragment);
		a.findViewById(R.id.tab_finance).performClick();
		assertTrue(Screens.shown(a) instanceof GoodSearchGridFragment);
		// While logged out, tapping Me starts LoginActivity instead of switching pages, so the
		// finance page stays shown and the started intent is consumed here.
		a.findViewById(R.id.tab_me).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Screens.shown(a) instanceof GoodSearchGridFragment);
		// Once a user is logged in, the same tap shows MeFragment and moves the selected state
		// from the finance tab to the Me tab.
		login("13800000001");
		a.findViewById(R.id.tab_me).performClick();
		assertTrue(Screens.shown(a) instanceof MeFragment);
		assertTrue(a.findViewById(R.id.tab_me).isSelected() && !a.findViewById(R.id.tab_finance).isSelected());
	}

	@Test
	public void aRecreatedTabHostShowsOnlyTheHomePage() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.tab_course).performClick();
		// Recreating after the course tab was opened must still bring back the home page.
		MainActivity a = c.recreate().get();
		assertTrue(Screens.shown(a) instanceof HomeFragment);
		// Exactly two fragments are expected after recreate, even though the course page had been
		// opened before it.
		assertEquals(2, a.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void homeShowsTheServersDataAndLeadsToTheLists() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView courses = (ListView) a.findViewById(R.id.home_popular_course_list);
		// The list fills after setup returns, so the test waits for four rows before reading their
		// names.
		waitFor(Screens.rows(courses, 4));
		assertEquals(Arrays.asList("少儿英语口语班", "钢琴启蒙课", "少儿美术创意班", "少儿游泳培训"), Screens.names(courses));
		assertEquals("支持分期", text(courses.getAdapter().getView(0, null, courses).findViewById(R.id.item_stage)));
		assertEquals(3, ((ViewPager) a.findViewById(R.id.banner_top)).getAdapter().getCount());
		assertEquals("月供：¥150.00*12", text(a.findViewById(R.id.home_popular_train_name_1)));
		GridView menu = (GridView) a.findViewById(R.id.home_menu);
		assertEquals(8, menu.getAdapter().getCount());
		// The menu positions 1, 5, 6 and 7 pair index by index with these four list activities.
		Class<?>[] lists = {CourseSearchListActivity.class, ShopSearchListActivity.class, GoodSearchListActivity.class, SummerCampActivity.class};
		int[] positions = {1, 5, 6, 7};
		for (int i = 0; i < 4; i++) {
			Screens.clickRow(menu, positions[i]);
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(lists[i].getName(), started.getComponent().getClassName());
			// Each started intent carries itemId as the position plus one; for example, position 5
			// opens ShopSearchListActivity with "6".
			assertEquals(String.valueOf(positions[i] + 1), started.getStringExtra("itemId"));
		}
		a.findViewById(R.id.user_search).performClick();
		assertEquals("CLASS", next(a, GoodSearchActivity.class).getStringExtra("goodsType"));
		a.findViewById(R.id.home_popular_train_1).performClick();
		assertEquals("101", next(a, GoodDetailActivity.class).getStringExtra("prodId"));
		// Row 3 is the fourth course, so its detail opens with prodId "104", while the first
		// popular item above gives "101".
		Screens.clickRow(courses, 3);
		assertEquals("104", next(a, GoodDetailActivity.class).getStringExtra("prodId"));
	}

	@Test
	public void bannersTurnThroughEveryPageAndStopWithTheScreen() throws Exception {
		// A fourth HOME banner is added to the server data before the activity is built, so the
		// pager loads four pages instead of three.
		JsonObject fourth = new JsonObject();
		fourth.addProperty("bannerType", "HOME");
		fourth.addProperty("url", "img/banner_home4.png");
		server.data.getAsJsonArray("banners").add(fourth);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final ViewPager banners = (ViewPager) c.get().findViewById(R.id.banner_top);
		waitFor(() -> banners.getAdapter().getCount() == 4);
		// The pager jumps to page 2 without animation, and the wait then needs the timer to
		// advance it by exactly one page to the last index, 3.
		banners.setCurrentItem(2, false);
		waitFor(() -> banners.getCurrentItem() == 3);
		// The fragment is captured before destroy so that its timer field can still be read
		// afterwards.
		Fragment home = Screens.shown(c.get());
		c.pause().stop().destroy();
		assertTimerCancelled(home);
	}

	@Test
	@Config(shadows = HomeJobsTest.CityGeocoder.class)
	public void popularCoursesFollowTheLocationFix() throws Exception {
		// The test waits for the first server order so that the later reorder is a visible change
		// from it.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView courses = (ListView) a.findViewById(R.id.home_popular_course_list);
		waitFor(Screens.rows(courses, 4));
		// This is a network fix at longitude 120.18 and latitude 30.20, stamped with the current
		// time.
		Location at = new Location(LocationManager.NETWORK_PROVIDER);
		at.setLongitude(120.18);
		at.setLatitude(30.20);
		at.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at);
		// Idling the main looper for three seconds runs any delayed work posted there, so location
		// code scheduled on it can run.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "少儿游泳培训".equals(Screens.names(courses).get(0));
			}
		});
		// The first row after the reorder is expected to show a distance of "0.0km" from the fix.
		assertEquals("0.0km", text(courses.getAdapter().getView(0, null, courses).findViewById(R.id.item_distance)));
	}

	/** The device's geocoder names the city of a fix. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Returning true reports that a geocoder is available, which is what the platform's
		 * Geocoder.isPresent check asks.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Every lookup returns a single Address whose locality is "杭州市", whatever the coordinates
		 * or max are.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("杭州市");
			return Collections.singletonList(address);
		}
	}

	/** Fails unless the banner timer of the screen's fragment was cancelled. */
	static void assertTimerCancelled(Fragment f) throws Exception {
		// getDeclaredField searches only the fragment's own class, not its superclasses, so a
		// missing field fails the test with NoSuchFieldException.
		Field field = f.getClass().getDeclaredField("mTopBannerTimer");
		field.setAccessible(true);
		// Timer.schedule throws IllegalStateException once the timer is cancelled. Reaching fail
		// therefore means the timer still runs; the empty task is set 60 seconds out.
		try {
			((Timer) field.get(f)).schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			fail("the banner timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	/**
	 * The view must be a TextView; any other view makes this cast throw ClassCastException.
	 */
	static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * This consumes one started intent and checks its target class; if nothing was started,
	 * reading the component throws NullPointerException.
	 */
	static Intent next(android.app.Activity a, Class<?> started) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(started.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
