/*
 * Covers the Me tab and the screens it opens: credit figures, forced logout when the token goes
 * stale, a credit query failing after its screen closed, favourites, order comments, adding and
 * editing addresses with the region wheel, and settings. Tests edit the user JsonObject returned
 * by login, or server.data, before starting a screen. They then check both the shown text and the
 * server's records. The order helper builds one order record and fragment finds a fragment by
 * class.
 */
package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenbenia.dandelion.activity.AddAddressActivity;
import com.zenbenia.dandelion.activity.AddressManageActivity;
import com.zenbenia.dandelion.activity.CollectActivity;
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.activity.OrderListActivity;
import com.zenbenia.dandelion.activity.SetActivity;
import com.zenbenia.dandelion.activity.ShopDetailActivity;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.bean.ShopInfoData;
import com.zenbenia.dandelion.fragment.GoodCollectFragment;
import com.zenbenia.dandelion.fragment.ShopCollectFragment;
import com.zenbenia.dandelion.old.more.AboutActivity;
import com.zenbenia.dandelion.old.more.FeedbackActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;
import com.zenbenia.dandelion.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

public class MeJobsTest extends AccountJobsBase {
	private static final String P1 = "13800000001";

	@Test
	public void meTabShowsCreditAndPurchasesAndOpensItsEntries() throws Exception {
		JsonObject u = login(P1);
		// With usedLimit at 1200.00, the tab is expected to show "1200元" used and "8800.0" in
		// tv_grown_money. The wait holds until both have loaded.
		u.addProperty("usedLimit", "1200.00");
		u.getAsJsonArray("orders").add(order("DD1", "PAID", "true"));
		final MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_me);
		waitFor(() -> "1200元".equals(text(main, R.id.tv_usedlimit)) && "8800.0".equals(text(main, R.id.tv_grown_money)));
		assertEquals("1200.0", text(main, R.id.tv_surplus));
		click(main, R.id.ll_me_collect);
		next(CollectActivity.class);
		click(main, R.id.ll_me_order);
		next(OrderListActivity.class);
		click(main, R.id.ll_me_address);
		// The address screen receives the logged-in user as a serialized UserModel under
		// "user_data", matched here by userId.
		assertEquals(u.get("userId").getAsString(), ((UserModel) next(AddressManageActivity.class)
				.getSerializableExtra("user_data")).getUserId());
	}

	@Test
	public void loginOnAnotherDeviceLogsTheMeTabOut() throws Exception {
		// Changing the server's token for this user leaves the stored token stale, which the first
		// server call then meets.
		login(P1).addProperty("token", "other-device");
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_me);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "账号已在其他设备上登录，为了账号安全，请重新登录".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Confirming the alert clears the stored user and opens LoginActivity.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertNull(stored());
		next(LoginActivity.class);
	}

	@Test
	public void aCreditQueryFailingAfterTheScreenClosedOnlyShowsItsMessage() throws Exception {
		login(P1);
		final CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		// The endpoint signals asked, blocks until the test releases answer (or 20 seconds pass),
		// then throws IOException. This lets the failure arrive after the activity is gone.
		server.endpoints.put("clientCreditLimitQuery.do", call -> {
			asked.countDown();
			answer.await(20, TimeUnit.SECONDS);
			throw new IOException("down");
		});
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(c.get(), R.id.tab_me);
		waitFor(() -> asked.getCount() == 0);
		// The screen is destroyed before the reply is released, and the only expected effect is
		// the timeout toast.
		c.pause().stop().destroy();
		answer.countDown();
		toast("网络连接超时，请稍后重试");
	}

	@Test
	public void whatIsCollectedOnDetailScreensShowsInFavourites() throws Exception {
		login(P1);
		final GoodDetailActivity good = start(GoodDetailActivity.class, new Intent().putExtra("prodId", "101"));
		// Collecting waits until the product name is shown anywhere in the window, meaning the
		// detail has loaded.
		waitFor(() -> shows(good.getWindow().getDecorView(), "少儿英语口语班"));
		click(good, R.id.detail_collect);
		toast("收藏成功");
		final ShopDetailActivity shop = start(ShopDetailActivity.class, new Intent().putExtra("shopId", "S2"));
		waitFor(() -> shows(shop.getWindow().getDecorView(), "小音符艺术中心"));
		click(shop, R.id.shop_collect);
		// After the shop is collected, its collect count is expected to read 9.
		waitFor(() -> "9".equals(text(shop, R.id.shop_collect_count)));
		CollectActivity collect = start(CollectActivity.class, null);
		// Both favourites tabs are found by class in the fragment manager; a missing one throws
		// AssertionError.
		final View goods = fragment(collect, GoodCollectFragment.class).getView(), shops = fragment(collect, ShopCollectFragment.class).getView();
		waitFor(() -> rows(goods).size() == 1 && rows(shops).size() == 1);
		assertEquals("少儿英语口语班", ((ProdInfoData) rows(goods).get(0)).getProdName());
		assertEquals("小音符艺术中心", ((ShopInfoData) rows(shops).get(0)).getShopName());
	}

	@Test
	public void aPaidOrderIsListedAndCommented() throws Exception {
		// "true" in addComment marks an order that can still take a comment.
		final JsonObject o = order("DD1", "PAID", "true");
		login(P1).getAsJsonArray("orders").add(o);
		OrderListActivity orders = start(OrderListActivity.class, null);
		final View list = orders.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
		waitFor(() -> rows(list).size() == 1);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pullToRefresh)).getRefreshableView();
		// The index skips the pull-to-refresh list's header views, so getView builds the first
		// order row.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.action_comment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Sending with an empty comment is refused with a prompt.
		dialog.findViewById(R.id.action_sure).performClick();
		toast("请输入评论内容");
		((TextView) dialog.findViewById(R.id.comment_edit)).setText("老师很好");
		dialog.findViewById(R.id.action_sure).performClick();
		toast("提交评论成功");
		// The server order now holds the comment, and addComment has flipped to "false".
		assertEquals("老师很好", StandInServer.str(o, "comments"));
		assertEquals("false", StandInServer.str(o, "addComment"));
	}

	@Test
	public void anAddressIsAddedWithItsRegionFromTheWheel() throws Exception {
		login(P1);
		final AddressManageActivity manage = start(AddressManageActivity.class, new Intent().putExtra("user_data", stored()));
		// The new-address area becomes visible once the address list has loaded.
		waitFor(() -> manage.findViewById(R.id.ll_new_address).getVisibility() == View.VISIBLE);
		click(manage, R.id.btn_new_address);
		Intent started = next(AddAddressActivity.class);
		AddAddressActivity add = start(AddAddressActivity.class, started);
		type(add, R.id.et_name, "李四");
		// A seven-digit phone is refused before the region is checked.
		type(add, R.id.et_tel, "1390000");
		type(add, R.id.et_address, "钱江路8号");
		click(add, R.id.btn_save);
		toast("请输入正确的手机号码");
		type(add, R.id.et_tel, "13900000009");
		click(add, R.id.ll_region_img);
		// Cancelling the wheel sets no region, so the next save is refused as incomplete.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
		click(add, R.id.btn_save);
		toast("请填写完整的收货信息");
		click(add, R.id.ll_region_img);
		Dialog wheel = ShadowDialog.getLatestDialog();
		final WheelView province = (WheelView) wheel.findViewById(R.id.wv_address_province);
		// The province wheel sits at index 1 once filled; picking index 0 with the default city
		// and district gives "浙江省杭州市西湖区".
		waitFor(() -> province.getCurrentItem() == 1);
		province.setCurrentItem(0);
		tap(wheel.findViewById(R.id.btn_sure));
		assertEquals("浙江省杭州市西湖区", text(add, R.id.tv_region_con));
		// Reopening the wheel and cancelling keeps the region chosen before.
		click(add, R.id.ll_region_img);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
		click(add, R.id.btn_save);
		waitFor(add::isFinishing);
		JsonObject a = server.users.get(P1).getAsJsonArray("addresses").get(0).getAsJsonObject();
		assertEquals("李四 13900000009 浙江省 西湖区 钱江路8号", a.get("name").getAsString() + " " + a.get("cell").getAsString() + " "
				+ a.get("provinceName").getAsString() + " " + a.get("areaName").getAsString() + " " + a.get("address").getAsString());
		// The add screen was started on its own, so its result is handed to the manage screen with
		// receiveResult, which then shows the new address.
		shadowOf(manage).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals("浙江省 杭州市 西湖区 钱江路8号", text(manage, R.id.tv_address));
	}

	@Test
	public void theRegionsDistrictFollowsTheChosenCity() throws Exception {
		// No user is logged in here; the region wheel is used without one.
		AddAddressActivity add = start(AddAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class));
		click(add, R.id.ll_region_img);
		Dialog wheel = ShadowDialog.getLatestDialog();
		final WheelView province = (WheelView) wheel.findViewById(R.id.wv_address_province);
		waitFor(() -> province.getCurrentItem() == 1);
		province.setCurrentItem(0);
		((WheelView) wheel.findViewById(R.id.wv_address_city)).setCurrentItem(1);
		tap(wheel.findViewById(R.id.btn_sure));
		assertEquals("浙江省宁波市海曙区", text(add, R.id.tv_region_con));
	}

	@Test
	public void anAddressIsEdited() throws Exception {
		// address() supplies an existing address whose name is "王五".
		login(P1).getAsJsonArray("addresses").add(address());
		final AddressManageActivity manage = start(AddressManageActivity.class, new Intent().putExtra("user_data", stored()));
		waitFor(() -> "王五".equals(text(manage, R.id.tv_name)));
		click(manage, R.id.ll_revise);
		AddAddressActivity edit = follow(AddAddressActivity.class);
		type(edit, R.id.et_name, "赵六");
		type(edit, R.id.et_tel, "13900000002");
		type(edit, R.id.et_address, "文二路1号");
		click(edit, R.id.ll_region_img);
		// Confirming without turning the wheel keeps the address's region.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
		click(edit, R.id.btn_save);
		waitFor(edit::isFinishing);
		JsonObject a = server.users.get(P1).getAsJsonArray("addresses").get(0).getAsJsonObject();
		// A size of 1 shows the edit replaced the address rather than adding a second one.
		assertEquals("1 赵六 13900000002 文二路1号", server.users.get(P1).getAsJsonArray("addresses").size() + " " + a.get("name").getAsString()
				+ " " + a.get("cell").getAsString() + " " + a.get("address").getAsString());
	}

	@Test
	public void settingsCheckTheVersionClearTheCacheAndSendFeedback() throws Exception {
		login(P1);
		// A 2048-byte file in the cache directory makes the shown cache size something other than
		// "0K".
		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
		FileOutputStream out = new FileOutputStream(junk);
		out.write(new byte[2048]);
		out.close();
		final SetActivity set = start(SetActivity.class, null);
		assertFalse("0K".equals(text(set, R.id.tv_cache)));
		click(set, R.id.rlCurrentVersion);
		// While the server version matches, checking reports that the app is already on the latest
		// version.
		toast("当前已是最新版本");
		// Raising the server version before a new SetActivity starts makes its check offer version
		// 2.0.
		server.data.addProperty("version", "2.0");
		SetActivity older = start(SetActivity.class, null);
		// The test waits until the latest dialog is no longer showing before it clicks.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(older, R.id.rlCurrentVersion);
		assertEquals("最新版本 2.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
		click(set, R.id.rl_clear_cache);
		// Confirming the clear deletes the file and resets the shown size to "0K".
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOK).performClick();
		assertFalse(junk.exists());
		assertEquals("0K", text(set, R.id.tv_cache));
		click(set, R.id.rl_clear_cache);
		// A second clear with an empty cache leaves the row disabled.
		assertFalse(set.findViewById(R.id.rl_clear_cache).isEnabled());
		click(set, R.id.rl_about);
		next(AboutActivity.class);
		click(set, R.id.rl_feed_back);
		FeedbackActivity feedback = follow(FeedbackActivity.class);
		type(feedback, R.id.etFeedback, "希望增加更多课程");
		click(feedback, R.id.btnDone);
		toast("提交成功，感谢您的反馈");
		// The server keeps each feedback text in the user's feedbacks array.
		assertEquals("希望增加更多课程", server.users.get(P1).getAsJsonArray("feedbacks").get(0).getAsString());
	}

	/**
	 * Every order gets the same product, P101, with price 1200.00 and an empty comment; only the
	 * number, pay state and addComment vary.
	 */
	static JsonObject order(String no, String payState, String addComment) {
		JsonObject o = new JsonObject();
		for (String[] kv : new String[][] {{"orderNo", no}, {"prodCode", "P101"}, {"prodName", "少儿英语口语班"}, {"orderPrice", "1200.00"},
				{"comments", ""}, {"addComment", addComment}, {"payState", payState}}) {
			o.addProperty(kv[0], kv[1]);
		}
		return o;
	}

	/**
	 * This returns the first fragment of the given class, or throws AssertionError naming the
	 * class when none is attached.
	 */
	static Fragment fragment(FragmentActivity a, Class<?> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError(c.getName());
	}
}
