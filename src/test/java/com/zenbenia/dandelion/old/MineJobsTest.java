/*
 * Exercises the older account screens (mine, accumulated income, holdings, payments, balance
 * records and messages) by editing the server's JSON user records, starting each activity and
 * polling until it shows the expected values. Most tests call holder() first, which logs in and
 * gives the user one 10000 holding that started two days ago. The figures asserted later come from
 * that holding: 2.00 a day, 4.00 accumulated and 10180.00 total. Because login returns the object
 * the server itself serves, edits made to it before an activity starts are what that activity
 * loads.
 */
package com.zenbenia.dandelion.old;

import static com.zenbenia.dandelion.old.InvestJobsTest.list;
import static com.zenbenia.dandelion.old.InvestJobsTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.mine.AccIncomeActivity;
import com.zenbenia.dandelion.old.mine.AccountBalanceActivity;
import com.zenbenia.dandelion.old.mine.HoldingAssetsActivity;
import com.zenbenia.dandelion.old.mine.MessageDetailActivity;
import com.zenbenia.dandelion.old.mine.MessageListActivity;
import com.zenbenia.dandelion.old.mine.MineActivity;
import com.zenbenia.dandelion.old.mine.PaymentActivity;
import com.zenbenia.dandelion.old.mine.PaymentPlanActivity;
import com.zenbenia.dandelion.old.mine.StagingDetailsActivity;
import com.zenbenia.dandelion.old.mine.ViewContractActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

public class MineJobsTest extends OldScreenTest {

	/** The user holds 10000 at 7.3% a year (2.00 a day) since two days ago. */
	private JsonObject holder() {
		// login hands back the server's own record for this phone, as the next test shows by
		// reading the same loans array back from server.users, so properties added here are what
		// the screens receive.
		JsonObject user = login("13800000001"), h = new JsonObject();
		// At 10000 × 7.3% / 365 = 2.00 a day, a start two days back gives 4.00 accumulated, and
		// total assets are 10000 + 180.00 unsettled = 10180.00.
		for (String[] kv : new String[][] {{"investNo", "IN1"}, {"fundCode", "F001"}, {"prodTitle", "蒲公英稳盈1号"}, {"amount", "10000.00"},
				{"prodYearRate", "7.3"}, {"unSettlementProfit", "180.00"}, {"effectStartTime", LocalDate.now().minusDays(2).toString()},
				{"effectEndTime", LocalDate.now().plusDays(88).toString()}}) {
			h.addProperty(kv[0], kv[1]);
		}
		// Replaces any holdings the seeded user had, so the screens see exactly this one holding.
		user.add("holdings", new JsonArray());
		user.getAsJsonArray("holdings").add(h);
		return user;
	}

	@Test
	public void mineShowsWealthAndInstalmentsAndOpensOne() throws Exception {
		JsonObject loan = new JsonObject();
		loan.addProperty("reqNo", "LR1");
		loan.addProperty("loanAmt", 12000);
		loan.addProperty("loanLimit", 6);
		// The loans array is added to the object holder() returned and then fetched again through
		// server.users, which works only because both are the same record.
		holder().add("loans", new JsonArray());
		server.users.get("13800000001").getAsJsonArray("loans").add(loan);
		MineActivity mine = start(MineActivity.class, null);
		// The balance appearing is the sign that the screen's data has arrived; the next three
		// figures are read without waiting, so they must be filled in by the same load.
		waitText(mine, R.id.tvAccountBalance, "5000.00");
		assertEquals("10000.00", text(mine, R.id.tvHoldAssets));
		// Two days at 2.00 a day.
		assertEquals("4.00", text(mine, R.id.tvAccumulatedIncome));
		assertEquals("2.00", text(mine, R.id.tvDayIncomeValue));
		final ListView stages = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> stages.getCount() == 1);
		// Clicking the one instalment row must start the detail screen, whose started Intent is
		// passed to start() so the detail runs with the row's extras.
		stages.performItemClick(null, 0, 0);
		StagingDetailsActivity detail = start(StagingDetailsActivity.class, waitStarted(mine));
		// The loanAmt of 12000 set above, shown with its unit suffix.
		assertEquals("12000元", text(detail, R.id.tv_amount));
	}

	@Test
	public void incomeHoldingsPaymentsPlanAndContract() throws Exception {
		holder();
		AccIncomeActivity income = start(AccIncomeActivity.class, null);
		waitText(income, R.id.tvAccIncome, "4.00");
		assertEquals(2, list(income, R.id.lv).getCount());
		HoldingAssetsActivity holdings = start(HoldingAssetsActivity.class, null);
		// 10000 principal plus 180.00 unsettled profit.
		waitText(holdings, R.id.tvTotalAssets, "10180.00");
		// The row is built straight from the adapter, without laying out the list, so its contract
		// button can be clicked at once.
		list(holdings, R.id.lv).getAdapter().getView(0, null, list(holdings, R.id.lv)).findViewById(R.id.btnViewContract).performClick();
		ViewContractActivity contract = start(ViewContractActivity.class, waitStarted(holdings));
		// The contract is HTML given to the WebView; polling html() waits until it carries the
		// holding's amount.
		waitFor(() -> html(contract.findViewById(R.id.wv)).contains("金额：10000.00元"));
		click(holdings, R.id.rlBackPayment);
		PaymentActivity payments = start(PaymentActivity.class, waitStarted(holdings));
		waitFor(() -> list(payments, R.id.lv).getCount() == 1);
		list(payments, R.id.lv).performItemClick(null, 0, 0);
		PaymentPlanActivity plan = start(PaymentPlanActivity.class, waitStarted(payments));
		waitFor(() -> html(plan.findViewById(R.id.wv)).contains("蒲公英稳盈1号 回款计划"));
	}

	@Test
	public void aHoldingRowReusedForAnEnabledOneDropsTheAmountsItShowed() throws Exception {
		JsonArray held = holder().getAsJsonArray("holdings");
		// deepCopy makes the second holding a separate object, so marking it ENABLED leaves the
		// first holding's state untouched.
		held.add(held.get(0).deepCopy());
		held.get(1).getAsJsonObject().addProperty("state", "ENABLED");
		HoldingAssetsActivity holdings = start(HoldingAssetsActivity.class, null);
		final ListView rows = list(holdings, R.id.lv);
		waitFor(() -> rows.getCount() == 2);
		// Row 0 is built fresh and then passed as convertView for row 1, so the adapter must blank
		// the unsettled amount it wrote for row 0 when the holding is ENABLED.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("180.00", text(row, R.id.tvIncomeNotSettled));
		assertEquals("", text(rows.getAdapter().getView(1, row, rows), R.id.tvIncomeNotSettled));
	}

	@Test
	public void pullingUpLoadsTheNextPageOfHoldings() throws Exception {
		JsonArray held = holder().getAsJsonArray("holdings");
		for (int i = 0; i < 10; i++) {
			// Adds the same element ten more times, giving 11 holdings: the first page must show
			// 10 and the pull-up must fetch the 11th.
			held.add(held.get(0));
		}
		HoldingAssetsActivity holdings = start(HoldingAssetsActivity.class, null);
		waitFor(() -> list(holdings, R.id.lv).getCount() == 10);
		pullUp(holdings, R.id.lv);
		waitFor(() -> list(holdings, R.id.lv).getCount() == 11);
	}

	@Test
	public void aFailedRefreshLeavesTheLoadedPaymentsShown() throws Exception {
		holder();
		PaymentActivity payments = start(PaymentActivity.class, null);
		waitFor(() -> list(payments, R.id.lv).getCount() == 1);
		// With the endpoint gone the server fails the refresh request.
		server.endpoints.remove("investRepaidQuery.do");
		InvestJobsTest.pullDown(payments, R.id.lv);
		// The latest dialog is the loading dialog; once it is no longer showing, the failed
		// refresh has been handled and the list can be checked.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, payments.findViewById(R.id.lv).getVisibility());
	}

	@Test
	public void emptyIncomeAndHoldings() throws Exception {
		login("13800000002");
		AccIncomeActivity income = start(AccIncomeActivity.class, null);
		waitText(income, R.id.tvAccIncome, "0.00");
		assertEquals(0, list(income, R.id.lv).getCount());
		HoldingAssetsActivity holdings = start(HoldingAssetsActivity.class, null);
		waitText(holdings, R.id.tvTotalAssets, "0.00");
		assertEquals(0, list(holdings, R.id.lv).getCount());
	}

	/** The logged-in user's balance records, 100.00 each, of these types (I income, O spending). */
	private AccountBalanceActivity balance(String... types) {
		JsonObject user = login("13800000001");
		// Replaces any existing records, so the screen sees exactly the given types.
		user.add("trans", new JsonArray());
		for (String type : types) {
			JsonObject t = new JsonObject();
			t.addProperty("type", type);
			t.addProperty("amount", "100.00");
			user.getAsJsonArray("trans").add(t);
		}
		// Started only after the records are in place, so its first load already returns them.
		return start(AccountBalanceActivity.class, null);
	}

	/** Picks the spinner's category: 0 all, 1 income, 2 spending. */
	private static void category(AccountBalanceActivity balance, int position) {
		// Opening the spinner creates its dropdown; Spinner's private mPopup field is that
		// ListPopupWindow, and clicking an item in it fires the spinner's selection as a user tap
		// would.
		balance.findViewById(R.id.spinnerAccount).performClick();
		((ListPopupWindow) ReflectionHelpers.getField(balance.findViewById(R.id.spinnerAccount), "mPopup")).performItemClick(position);
	}

	@Test
	public void balanceRecordsFilteredByIncomeAndSpending() throws Exception {
		AccountBalanceActivity balance = balance("I", "O", "O");
		waitText(balance, R.id.tvBalance, "5000.00");
		// Category 0 shows all three records.
		waitFor(() -> list(balance, R.id.lvBalance).getCount() == 3);
		category(balance, 1);
		// Only the one "I" record is income.
		waitFor(() -> list(balance, R.id.lvBalance).getCount() == 1);
	}

	@Test
	public void switchingCategoryWhileALoadIsUnderwayKeepsEachCategorysRows() throws Exception {
		AccountBalanceActivity balance = balance("I", "O", "O");
		waitFor(() -> list(balance, R.id.lvBalance).getCount() == 3);
		category(balance, 1);
		// Spending is chosen before the income load has finished, so the final count must be
		// spending's 2 and not rows from the income load arriving late.
		category(balance, 2);
		waitFor(() -> list(balance, R.id.lvBalance).getCount() == 2);
		category(balance, 1);
		// Switching back must show income's single row again rather than the spending rows still
		// on screen.
		waitFor(() -> list(balance, R.id.lvBalance).getCount() == 1);
	}

	@Test
	public void recordsAreShownAgainAfterAnEmptyCategory() throws Exception {
		// With one spending record only, the income category has nothing to show.
		AccountBalanceActivity balance = balance("O");
		waitFor(() -> list(balance, R.id.lvBalance).getCount() == 1);
		category(balance, 1);
		waitVisible(balance, R.id.ivNoData);
		category(balance, 0);
		// Checked without waiting: choosing all must make the list visible again immediately after
		// the empty category hid it.
		assertEquals(View.VISIBLE, balance.findViewById(R.id.lvBalance).getVisibility());
		category(balance, 1);
		category(balance, 2);
		waitFor(() -> list(balance, R.id.lvBalance).getCount() == 1);
		// A category with rows must also show the list again after the empty one.
		assertEquals(View.VISIBLE, balance.findViewById(R.id.lvBalance).getVisibility());
	}

	@Test
	public void messageListDetailReadStateAndNewMessageCount() throws Exception {
		JsonObject user = login("13800000001");
		MessageListActivity messages = start(MessageListActivity.class, null);
		final ListView rows = list(messages, R.id.lv);
		// The seeded user has two messages.
		waitFor(() -> rows.getCount() == 2);
		assertEquals("欢迎使用蒲公英", text(rows.getAdapter().getView(0, null, rows), R.id.tvTitle));
		// Opens the second message; loading its detail makes the server mark it READ.
		rows.performItemClick(null, 1, 1);
		MessageDetailActivity detail = start(MessageDetailActivity.class, waitStarted(messages));
		waitText(detail, R.id.tvTitle, "系统维护通知");
		// Read from the server record, which is what the detail screen's request updated.
		assertEquals("READ", user.getAsJsonArray("messages").get(1).getAsJsonObject().get("state").getAsString());
		MineActivity mine = start(MineActivity.class, null);
		// The background is checked for null first so shadowOf is not called before the icon is
		// set; the have-message drawable is expected although one message was just read.
		waitFor(() -> mine.findViewById(R.id.ivMessage).getBackground() != null
				&& shadowOf(mine.findViewById(R.id.ivMessage).getBackground()).getCreatedFromResId() == R.drawable.icon_have_message);
	}

	@Test
	public void aStaleTokenIsLoggedOut() throws Exception {
		// Changing the server-side token makes the one the app sends no longer match.
		login("13800000001").addProperty("token", "other-device");
		MessageListActivity messages = start(MessageListActivity.class, null);
		// the loading dialog is an AlertDialog too: wait for the logout question
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& messages.getString(R.string.account_logged_on_other_device).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Confirming the question logs the user out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Logout clears the stored user model.
		waitFor(() -> CommonMethod.getUserModel(RuntimeEnvironment.getApplication()) == null);
	}

	private static String html(android.view.View web) {
		// The WebView shadow records the last loadDataWithBaseURL call and is null when none was
		// made.
		String data = shadowOf((WebView) web).getLastLoadDataWithBaseURL() == null ? null : shadowOf((WebView) web).getLastLoadDataWithBaseURL().data;
		// Returns "" instead of null so callers can call contains while polling.
		return data == null ? "" : data;
	}
}
