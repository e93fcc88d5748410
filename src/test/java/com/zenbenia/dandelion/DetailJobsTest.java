/*
 * Exercises the detail screen for a product id: the first page's text fields, the comment list,
 * the HTML description page, the favourite, service call and buy buttons, the self-turning photo
 * pager, and the cases where the screen closes itself. open() builds the activity and waits until
 * it either shows a title or is finishing, so it serves both products that load and ones that are
 * refused. text() reads from the vertical fragment and returns null for a hidden view, which lets
 * a test assert that a field is not shown.
 */
package com.zenbenia.dandelion;

import static com.zenbenia.dandelion.HomeJobsTest.assertTimerCancelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.SkuActivity;
import com.zenbenia.dandelion.fragment.DetailCommentFragment;
import com.zenbenia.dandelion.fragment.DetailTuWenFragment;
import com.zenbenia.dandelion.fragment.DetailVerticalFragment1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** The course/goods detail. */
public class DetailJobsTest extends BrowseTestBase {

	private static GoodDetailActivity open(String prodId) throws Exception {
		final GoodDetailActivity d = Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent().putExtra("prodId", prodId)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.isFinishing() || text(d, R.id.detail_title).length() > 0;
			}
		});
		return d;
	}

	private static String text(GoodDetailActivity d, int id) {
		TextView v = (TextView) fragment(d, DetailVerticalFragment1.class).getView().findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	/**
	 * Polls until the latest toast has exactly this text, for toasts that appear only after an
	 * answer arrives.
	 */
	private static void toast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void courseDetailShowsBothPagesTakesAFavouriteCallsServiceAndBuys() throws Exception {
		JsonObject user = login("13800000001");
		GoodDetailActivity d = open("101");
		assertEquals("少儿英语口语班", text(d, R.id.detail_title));
		assertEquals("外教小班，情景对话", text(d, R.id.detail_description));
		assertEquals("起止时间：2016-09-01 － 2016-12-31", text(d, R.id.detail_time));
		assertEquals("¥1800", text(d, R.id.detail_price));
		assertEquals("¥2000", text(d, R.id.detail_old_price));
		assertEquals("销量：36", text(d, R.id.detail_sell_count));
		assertEquals("蒲公英英语学校", text(d, R.id.detail_shop_name));
		assertEquals("3", text(d, R.id.detail_shop_course_count));
		// The comment page lists the author and then the text of each comment.
		assertRows((ListView) fragment(d, DetailCommentFragment.class).getView().findViewById(R.id.list),
				"王妈妈", "外教很耐心，孩子很喜欢。", "李先生", "小班上课，效果不错。");
		String html = shadowOf((WebView) fragment(d, DetailTuWenFragment.class).getView().findViewById(R.id.web_view))
				.getLastLoadDataWithBaseURL().data;
		// The description page is loaded as HTML data; passing html as the message makes a failing
		// check print the page.
		assertTrue(html, html.contains("外教小班，情景对话") && html.contains("img/p101b.png"));

		// A logged-in favourite gives a success toast, swaps the icon to the selected drawable and
		// stores the product id in the user's collects.
		click(d.findViewById(R.id.detail_collect));
		toast("收藏成功");
		assertEquals(R.drawable.icon_shoucang_selected,
				shadowOf(((ImageView) d.findViewById(R.id.detail_collect_image)).getDrawable()).getCreatedFromResId());
		assertEquals("101", StandInServer.str(user.getAsJsonArray("collects").get(0).getAsJsonObject(), "collectId"));

		// Granting CALL_PHONE beforehand lets the service button start an ACTION_CALL intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(d.findViewById(R.id.detail_kefu));
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:000-0000000", call.getAction() + " " + call.getData());
		click(d.findViewById(R.id.action_buy));
		// Buy starts the SKU screen, which is then built from that same intent and shows the
		// course name.
		Intent buy = shadowOf(d).getNextStartedActivity();
		assertEquals(SkuActivity.class.getName(), buy.getComponent().getClassName());
		SkuActivity sku = Robolectric.buildActivity(SkuActivity.class, buy).setup().get();
		assertEquals("少儿英语口语班", ((TextView) sku.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void photosTurnThroughEveryPhotoAndStopWithTheScreen() throws Exception {
		// Two more detail photos for the first product make four pages in the pager.
		JsonArray photos = server.data.getAsJsonArray("products").get(0).getAsJsonObject().getAsJsonArray("detailPhotoList");
		photos.add("img/p101c.png");
		photos.add("img/p101d.png");
		ActivityController<GoodDetailActivity> c = Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent().putExtra("prodId", "101")).setup();
		final ViewPager pager = (ViewPager) c.get().findViewById(R.id.detail_image_viewpager);
		waitFor(() -> pager.getAdapter().getCount() == 4);
		// Jumping to the third page without animation and then waiting for the fourth shows that
		// the pager turns on its own.
		pager.setCurrentItem(2, false);
		waitFor(() -> pager.getCurrentItem() == 3);
		DetailVerticalFragment1 f = fragment(c.get(), DetailVerticalFragment1.class);
		// Taking the activity through pause, stop and destroy must cancel the fragment's timer.
		c.pause().stop().destroy();
		assertTimerCancelled(f);
	}

	@Test
	public void goodsDetailFavouriteNeedsLoginAndRefusalsClose() throws Exception {
		GoodDetailActivity d = open("301");
		assertEquals("¥129", text(d, R.id.detail_good_price));
		// A goods product shows its own price field; the course price view stays hidden, so text()
		// returns null.
		assertEquals(null, text(d, R.id.detail_price));
		click(d.findViewById(R.id.detail_collect));
		// Without a login the toast appears at once and the login screen is started.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		// An unknown id closes the screen with a not-found toast.
		assertTrue(open("999").isFinishing());
		toast("商品不存在");

		// With Wi-Fi off, no active network and mobile data marked disconnected there is no
		// connection, so even a valid product closes the screen with the network toast.
		Context app = RuntimeEnvironment.getApplication();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		net.setActiveNetworkInfo(null);
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertTrue(open("101").isFinishing());
		toast("网络不可用，请检查网络设置");
	}
}
