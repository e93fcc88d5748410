/*
 * Drives the older home screen and the instalment application started from it: category tiles, the
 * recommended fund, banners, the amount and plan choice on StageActivity, the submit page, work
 * information and the address picker. Tests change server.data or the logged-in user's record
 * before starting a screen, then check what the screen shows and what the server stored. Flows
 * that move between screens pass the started Intent to start(), so each next screen runs with the
 * extras the previous one set.
 */
package com.zenbenia.dandelion.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.account.NameAuthActivity;
import com.zenbenia.dandelion.old.home.AddressDialog;
import com.zenbenia.dandelion.old.home.MainActivity;
import com.zenbenia.dandelion.old.home.OverAgreementActivity;
import com.zenbenia.dandelion.old.home.SpouseWorkInformationActivity;
import com.zenbenia.dandelion.old.home.StageActivity;
import com.zenbenia.dandelion.old.home.StageServiceActivity;
import com.zenbenia.dandelion.old.home.SubmitActivity;
import com.zenbenia.dandelion.old.home.WorkInformationActivity;
import com.zenbenia.dandelion.old.productlist.ProductListActivity;
import com.zenbenia.dandelion.old.webview.WebViewActivity;
import com.zenbenia.dandelion.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class OldHomeJobsTest extends OldScreenTest {

	@Test
	public void homeShowsCategoriesTheRecommendedProductAndOpensABanner() throws Exception {
		MainActivity home = start(MainActivity.class, null);
		waitText(home, R.id.tvProjectName, "蒲公英稳盈1号");
		waitText(home, R.id.tv_home_stage_title4, "婚宴分期");
		assertEquals("40", text(home, R.id.tvPercent));
		// mViewFlow is a static field, so it holds the banner pager of the MainActivity started
		// last; its adapter appears once the two banners have loaded.
		waitFor(() -> MainActivity.mViewFlow.getAdapter() != null && MainActivity.mViewFlow.getAdapter().getCount() == 2);
		((View) MainActivity.mViewFlow.getAdapter().instantiateItem(MainActivity.mViewFlow, 0)).performClick();
		Intent web = waitStarted(home);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/event/new.html", web.getStringExtra("url"));
		click(home, R.id.llProductList);
		assertEquals(ProductListActivity.class.getName(), waitStarted(home).getComponent().getClassName());
	}

	@Test
	public void homeWithFewerCategoriesAndNoRecommendationLeavesTheEmptyTilesIdle() throws Exception {
		login("13800000001");
		// Removing the fourth category leaves tile 4 without data while tile 3 still has its own.
		server.data.getAsJsonArray("categories").remove(3);
		for (JsonElement f : server.data.getAsJsonArray("funds")) {
			// With every fund marked BACKED there is none to recommend, hence the toast below.
			f.getAsJsonObject().addProperty("saleState", "BACKED");
		}
		MainActivity home = start(MainActivity.class, null);
		waitText(home, R.id.tv_home_stage_title3, "旅行分期");
		waitToast("暂无推荐产品");
		click(home, R.id.layout4);
		click(home, R.id.btnInvest);
		// getNextStartedActivity returns the oldest unconsumed Intent, so null here means neither
		// the empty tile nor the invest button started anything.
		assertNull(shadowOf(home).getNextStartedActivity());
		click(home, R.id.layout3);
		// The remaining tile still opens, passing its category in the TYPE extra.
		assertEquals("travel", waitStarted(home).getStringExtra("TYPE"));
	}

	@Test
	public void instalmentApplicationFromTheHomeTile() throws Exception {
		JsonObject user = login("13800000001");
		MainActivity home = start(MainActivity.class, null);
		waitText(home, R.id.tv_home_stage_title1, "装修分期");
		click(home, R.id.layout1);
		StageActivity stage = start(StageActivity.class, waitStarted(home));
		// The merchant name is prefilled from the server's first merchant; the merchant-name test
		// removes that merchant to leave the field empty.
		waitText(stage, R.id.et_name, "杭州安居装饰");
		assertEquals("25.0", text(stage, R.id.tv_service_money));
		click(stage, R.id.tv_select);
		final ListView plans = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_stageways);
		waitFor(() -> plans.getCount() == 3);
		// Row 1 of the three plans is the 6-period plan.
		plans.performItemClick(null, 1, 1);
		assertEquals("6期", text(stage, R.id.tv_select));
		// With the default amount of 5000 each of 6 instalments is 5000 × 1.04 / 6; the expected
		// string is built with Java's double-to-string conversion so it matches the screen's
		// unrounded text.
		assertEquals(5000 * (1 + 0.04) / 6 + "", text(stage, R.id.tv_money));
		((SeekBar) stage.findViewById(R.id.seekBar)).setProgress(120);
		// Progress 120 corresponds to the 12000 the server records below, and 12000 × 1.04 / 6 =
		// 2080.0.
		assertEquals("2080.0", text(stage, R.id.tv_money));
		click(stage, R.id.btn_submit);
		SubmitActivity submit = start(SubmitActivity.class, waitStarted(stage));
		assertEquals("6期", text(submit, R.id.tv_periods));
		// The server stores the application asynchronously, so the test waits for the loans array
		// before reading it.
		waitFor(() -> user.has("loans"));
		JsonObject loan = user.getAsJsonArray("loans").get(0).getAsJsonObject();
		assertEquals(12000, loan.get("loanAmt").getAsInt());
		assertEquals(6, loan.get("loanLimit").getAsInt());
		assertEquals("杭州安居装饰", loan.get("merchantName").getAsString());
		assertEquals("021", loan.get("merchantNo").getAsString());
		waitText(submit, R.id.tv_proportion, "70%");
		click(submit, R.id.btn_submit);
		// This user already passed the name check, so submitting shows a toast instead of opening
		// the name-check screen.
		waitToast("已实名认证");
	}

	@Test
	public void amountOutsideTheCategoryLimitsOrNoPlanIsRefused() throws Exception {
		login("13800000001");
		StageActivity stage = start(StageActivity.class, new Intent().putExtra("TYPE", "renovation").putExtra("REPTYPE", "EQUAL_INSTALMENT"));
		click(stage, R.id.btn_submit);
		// Submitting before any plan is chosen is refused with a toast.
		waitToast("请选择分期方式");
		click(stage, R.id.tv_select);
		final ListView plans = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_stageways);
		waitFor(() -> plans.getCount() == 3);
		plans.performItemClick(null, 0, 0);
		((SeekBar) stage.findViewById(R.id.seekBar)).setProgress(5);
		click(stage, R.id.btn_submit);
		waitToast("申请金额须在1000至100000元之间");
		// No loan may be stored: the user either never got a loans array or has an empty one.
		assertTrue(!server.users.get("13800000001").has("loans") || server.users.get("13800000001").getAsJsonArray("loans").size() == 0);
		// With applyLoan.do removed, an in-range submission fails on the server, shows the failure
		// toast and starts no screen.
		server.endpoints.remove("applyLoan.do");
		click(stage, R.id.btn_submit);
		waitToast("提交失败，请稍后重试");
		assertNull(shadowOf(stage).getNextStartedActivity());
	}

	@Test
	public void aMerchantNameIsAskedForBeforeTheApplicationIsSent() throws Exception {
		JsonObject user = login("13800000001");
		// Without the first merchant, nothing is prefilled and a name must be typed.
		server.data.getAsJsonArray("merchants").remove(0);
		StageActivity stage = start(StageActivity.class, new Intent().putExtra("TYPE", "renovation").putExtra("REPTYPE", "EQUAL_INSTALMENT"));
		click(stage, R.id.tv_select);
		final ListView plans = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_stageways);
		waitFor(() -> plans.getCount() == 3);
		plans.performItemClick(null, 0, 0);
		click(stage, R.id.rb_checked);
		click(stage, R.id.btn_submit);
		waitToast("请选择名称");
		type(stage, R.id.et_name, "西湖装饰");
		click(stage, R.id.btn_submit);
		SubmitActivity submit = start(SubmitActivity.class, waitStarted(stage));
		waitText(submit, R.id.tv_proportion, "70%");
		// Exactly one application reaches the server after the refused attempt.
		assertEquals(1, user.getAsJsonArray("loans").size());
	}

	@Test
	public void submitPageLeadsToNameCheckAndTheAgreements() throws Exception {
		login("13800000002");
		// The extras are given directly instead of coming from StageActivity.
		SubmitActivity submit = start(SubmitActivity.class, new Intent().putExtra("title_name", "装修分期").putExtra("Load_amt", "5000"));
		click(submit, R.id.btn_submit);
		// This user has no real name yet, so submitting opens the name check.
		assertEquals(NameAuthActivity.class.getName(), waitStarted(submit).getComponent().getClassName());
		click(submit, R.id.tv_service);
		StageServiceActivity service = start(StageServiceActivity.class, waitStarted(submit));
		waitText(service, R.id.tv_service_name, "分期服务协议");
		click(submit, R.id.tv_overAgreement);
		OverAgreementActivity over = start(OverAgreementActivity.class, waitStarted(submit));
		waitText(over, R.id.tv_service_name, "逾期还款协议");
	}

	@Test
	public void workAndSpouseWorkInformationAreStored() throws Exception {
		JsonObject user = login("13800000001");
		WorkInformationActivity work = start(WorkInformationActivity.class, null);
		type(work, R.id.et_name, "蒲公英科技");
		click(work, R.id.btn_next);
		SpouseWorkInformationActivity spouse = start(SpouseWorkInformationActivity.class, waitStarted(work));
		// The work record is stored by an asynchronous request, so the test waits for it.
		waitFor(() -> user.has("work"));
		assertEquals("蒲公英科技", user.getAsJsonObject("work").get("firmName").getAsString());
		click(spouse, R.id.btn_next);
		// The spouse screen also insists on a firm name.
		waitToast("请输入单位名称");
		type(spouse, R.id.et_name, "西湖医院");
		click(spouse, R.id.btn_next);
		// After storing the spouse's work the screen finishes instead of starting another.
		waitFinishing(spouse);
		assertEquals("西湖医院", user.getAsJsonObject("spouseWork").get("firmName").getAsString());
	}

	@Test
	public void aChooserLeftOpenWhenTheScreenTurnsIsNotReusedByTheNewScreen() throws Exception {
		// Built through a controller so recreate() is available; setup() brings the activity to
		// resumed.
		ActivityController<WorkInformationActivity> work = Robolectric.buildActivity(WorkInformationActivity.class).setup();
		click(work.get(), R.id.tv_job);
		// recreate() simulates a configuration change and returns the new activity instance.
		WorkInformationActivity turned = work.recreate().get();
		click(turned, R.id.tv_job);
		// The dialog's context wraps an activity; its base must be the recreated instance, so a
		// second click opens a new chooser instead of reusing the destroyed screen's.
		assertSame(turned, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void workIsKeptOnARefusalAndNoJobIsStoredAsSuch() throws Exception {
		JsonObject user = login("13800000001");
		WorkInformationActivity work = start(WorkInformationActivity.class, null);
		click(work, R.id.btn_next);
		waitToast("请输入单位名称");
		// A refused save keeps the screen open.
		assertFalse(work.isFinishing());
		((TextView) work.findViewById(R.id.tv_job)).setText("否");
		click(work, R.id.btn_next);
		start(SpouseWorkInformationActivity.class, waitStarted(work));
		assertEquals("0", user.getAsJsonObject("work").get("workStatus").getAsString());
	}

	@Test
	public void addressDialogOffersTheServersAreas() throws Exception {
		// A one-element-per-part array lets the lambda return province, city and area; each
		// confirm overwrites all three.
		final String[] picked = new String[3];
		AddressDialog dialog = new AddressDialog(start(MainActivity.class, null));
		dialog.setAddresskListener((p, c, a) -> { picked[0] = p; picked[1] = c; picked[2] = a; });
		dialog.show();
		final WheelView province = (WheelView) dialog.findViewById(R.id.wv_address_province);
		// The province wheel gets child views only once the server's areas have loaded.
		waitFor(() -> province.getChildCount() > 0);
		// Confirming without moving any wheel reports the dialog's starting selection.
		dialog.findViewById(R.id.btn_sure).performClick();
		assertEquals("山西省晋城市城区", picked[0] + picked[1] + picked[2]);
		dialog.show();
		// Moving the province wheel resets city and area to that province's first rows, as the
		// expected triple shows.
		province.setCurrentItem(0);
		dialog.findViewById(R.id.btn_sure).performClick();
		assertEquals("浙江省杭州市西湖区", picked[0] + picked[1] + picked[2]);
		dialog.show();
		((WheelView) dialog.findViewById(R.id.wv_address_city)).setCurrentItem(1);
		dialog.findViewById(R.id.btn_sure).performClick();
		assertEquals("浙江省宁波市海曙区", picked[0] + picked[1] + picked[2]);
	}

	@Test
	public void addressDialogStartsOnThePreselectedArea() throws Exception {
		final String[] picked = new String[3];
		AddressDialog dialog = new AddressDialog(start(MainActivity.class, null));
		dialog.setAddresskListener((p, c, a) -> { picked[0] = p; picked[1] = c; picked[2] = a; });
		// Set before show() so the wheels open on this area instead of the default.
		dialog.setAddress("浙江省", "杭州市", "上城区");
		dialog.show();
		final WheelView area = (WheelView) dialog.findViewById(R.id.wv_address_area);
		waitFor(() -> area.getChildCount() > 0);
		area.setCurrentItem(0); // one row up from 上城区
		dialog.findViewById(R.id.btn_sure).performClick();
		assertEquals("浙江省杭州市西湖区", picked[0] + picked[1] + picked[2]);
	}
}
