/*
 * Exercises the older investment screens against the server. It covers the product list with
 * pull-to-refresh and paging, row rendering edge cases, the product detail with its bid records,
 * and the invest flow from entering an amount to the cashier's pay password dialog. Tests change
 * server.data or server.endpoints before or between steps to shape what the screens receive, then
 * check both the views and the server's records. The static list, pullDown and pullUp helpers act
 * on a pull-to-refresh container whose second child is the list, and start, waitFor, waitStarted,
 * waitText, type and click come from OldScreenTest.
 */
package com.zenbenia.dandelion.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.account.NameAuthActivity;
import com.zenbenia.dandelion.old.mine.MineActivity;
import com.zenbenia.dandelion.old.models.ProductModel;
import com.zenbenia.dandelion.old.productlist.BidRecordActivity;
import com.zenbenia.dandelion.old.productlist.InvestActivity;
import com.zenbenia.dandelion.old.productlist.InvestSecondActivity;
import com.zenbenia.dandelion.old.productlist.ProductDetailActivity;
import com.zenbenia.dandelion.old.productlist.ProductListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

public class InvestJobsTest extends OldScreenTest {

	/**
	 * Takes child 1 of the container, so the list must be its second child. Any other child order
	 * gives a ClassCastException.
	 */
	static ListView list(Activity a, int id) {
		return (ListView) ((ViewGroup) a.findViewById(id)).getChildAt(1);
	}

	/**
	 * Feeds a down, a 300 px move and an up straight to the container's onTouchEvent, all stamped
	 * at time 0. The test that uses it expects the list to reload after this downward drag.
	 */
	static void pullDown(Activity a, int id) {
		View pull = a.findViewById(id);
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
	}

	/** Scrolls to the last row and pulls the list up. */
	static void pullUp(Activity a, int id) {
		// Selecting the last row and idling for one second lets the list settle at its end before
		// the upward drag begins.
		list(a, id).setSelection(list(a, id).getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View pull = a.findViewById(id);
		// The drag runs from y = 300 to y = 0, the mirror image of pullDown.
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void productListRefreshesOpensADetailAndItsTabs() throws Exception {
		login("13800000001");
		ProductListActivity products = start(ProductListActivity.class, null);
		final ListView rows = list(products, R.id.lvProductList);
		// The server starts with three funds, and F001's name must appear on the first row.
		waitFor(() -> rows.getCount() == 3);
		assertEquals("蒲公英稳盈1号", text(rows.getAdapter().getView(0, null, rows), R.id.tvProductName));
		// Removing the third fund from the server data before the pull means only a fresh fetch
		// can bring the count down to 2.
		server.data.getAsJsonArray("funds").remove(2);
		pullDown(products, R.id.lvProductList);
		waitFor(() -> list(products, R.id.lvProductList).getCount() == 2);
		// Position 1, id 1, is the second fund, which must start the detail screen with
		// PRODUCTCODE F002.
		list(products, R.id.lvProductList).performItemClick(null, 1, 1);
		assertEquals("F002", waitStarted(products).getStringExtra("PRODUCTCODE"));
		click(products, R.id.llMine);
		assertEquals(MineActivity.class.getName(), waitStarted(products).getComponent().getClassName());
	}

	@Test
	public void pullingUpAddsTheNextPageOfProducts() throws Exception {
		// After moreFunds there are 13 funds, so the first page shows 10 rows and the pull up must
		// add the other 3.
		moreFunds();
		ProductListActivity products = productList(10);
		pullUp(products, R.id.lvProductList);
		waitFor(() -> list(products, R.id.lvProductList).getCount() == 13);
	}

	@Test
	public void aFailedNextPageKeepsTheListAndCanBeTriedAgain() throws Exception {
		moreFunds();
		ProductListActivity products = productList(10);
		// Taking the handler out of the server makes the next-page request fail, and keeping the
		// returned endpoint lets it be put back below.
		StandInServer.Endpoint endpoint = server.endpoints.remove("productListForType.do");
		pullUp(products, R.id.lvProductList);
		// Waits until the latest dialog has closed after the failure, then checks that the list is
		// still visible.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, products.findViewById(R.id.lvProductList).getVisibility());
		// With the endpoint restored, a second pull must still add the page, so a failed page does
		// not block later paging.
		server.endpoints.put("productListForType.do", endpoint);
		pullUp(products, R.id.lvProductList);
		waitFor(() -> list(products, R.id.lvProductList).getCount() == 13);
	}

	@Test
	public void aGreyedRowReusedForAProductOnSaleTakesItsColoursBack() throws Exception {
		ListView rows = list(productList(3), R.id.lvProductList);
		// Row 2 is built fresh and then passed as the convert view for row 0, so the adapter must
		// reset whatever text colour row 2 set. The name must come back black.
		View row = rows.getAdapter().getView(2, null, rows);
		rows.getAdapter().getView(0, row, rows);
		assertEquals(rows.getResources().getColor(R.color.black), ((TextView) row.findViewById(R.id.tvProductName)).getCurrentTextColor());
	}

	@Test
	public void aDecimalPercentShowsTheRow() throws Exception {
		ListView rows = list(productList(3), R.id.lvProductList);
		((ProductModel) rows.getAdapter().getItem(0)).setPercent("40.5");
		assertEquals("蒲公英稳盈1号", text(rows.getAdapter().getView(0, null, rows), R.id.tvProductName));
	}

	@Test
	public void aProductWithoutTipColourShowsTheRow() throws Exception {
		// An empty tipColor on the second fund must not stop that row from rendering.
		server.data.getAsJsonArray("funds").get(1).getAsJsonObject().addProperty("tipColor", "");
		ListView rows = list(productList(3), R.id.lvProductList);
		assertEquals("蒲公英月月盈", text(rows.getAdapter().getView(1, null, rows), R.id.tvProductName));
	}

	@Test
	public void productDetailShowsTheFundAndItsBidRecords() throws Exception {
		ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("PRODUCTCODE", "F001"));
		waitText(detail, R.id.tvTitle, "蒲公英稳盈1号");
		assertEquals("90天", text(detail, R.id.tvPeriod));
		assertEquals("8.5%", text(detail, R.id.tvInterest));
		ListView attachments = (ListView) detail.findViewById(R.id.lv);
		assertEquals(3, attachments.getCount());
		// The third attachment row must show the count text "0人". Clicking it opens the bid
		// records, where the no-data image must appear.
		assertEquals("0人", text(attachments.getAdapter().getView(2, null, attachments), R.id.tvNumber));
		attachments.performItemClick(null, 2, 2);
		BidRecordActivity bids = start(BidRecordActivity.class, waitStarted(detail));
		waitVisible(bids, R.id.ivNoData);
	}

	@Test
	public void productDetailLeavesOtherKeysToTheSystem() {
		ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("PRODUCTCODE", "F001"));
		// onKeyDown must return false for a key the screen does not handle, leaving that key to
		// the system.
		assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void investingMovesMoneyFromTheBalanceIntoAHolding() throws Exception {
		JsonObject user = login("13800000001");
		// The user starts with 5000.00 and the fund with 60000 available, so investing 1000 must
		// leave 4000.00 and 59000.00 and add a holding of 1000.00.
		InvestSecondActivity cashier = cashier("1000");
		payWith(cashier, "123456");
		// The protocol web view becoming visible is the sign that the payment has gone through,
		// and only then are the server records read.
		waitVisible(cashier, R.id.wvProtocol);
		assertEquals("4000.00", StandInServer.str(user, "balance"));
		assertEquals("59000.00", StandInServer.str(server.data.getAsJsonArray("funds").get(0).getAsJsonObject(), "avaiableAmount"));
		assertEquals("1000.00", StandInServer.str(user.getAsJsonArray("holdings").get(0).getAsJsonObject(), "amount"));
		BidRecordActivity bids = start(BidRecordActivity.class, new Intent().putExtra("PRODUCTCODE", "F001"));
		waitFor(() -> list(bids, R.id.lv).getCount() == 1);
	}

	@Test
	public void amountLimitsAndAWrongPayPasswordAreRefused() throws Exception {
		JsonObject user = login("13800000001");
		InvestActivity invest = start(InvestActivity.class, new Intent().putExtra("PRODUCTCODE", "F001"));
		waitText(invest, R.id.tvName, "蒲公英稳盈1号");
		((CheckBox) invest.findViewById(R.id.cbProtocol)).setChecked(true);
		// 50 is below the minimum of 100, and 60001 is one above the 60000 still available, so
		// each must be refused with a toast.
		type(invest, R.id.etAmount, "50");
		click(invest, R.id.btnNext);
		waitToast("投资金额不能低于100元");
		type(invest, R.id.etAmount, "60001");
		click(invest, R.id.btnNext);
		waitToast("投资金额超过剩余可投金额60000元");
		InvestSecondActivity cashier = cashier("100");
		// A pay password other than the user's must be refused, and the balance must stay at
		// 5000.00.
		payWith(cashier, "654321");
		waitToast("交易密码错误");
		assertEquals("5000.00", StandInServer.str(user, "balance"));
	}

	@Test
	public void cancellingThePayPasswordLeavesNoSpinner() throws Exception {
		login("13800000001");
		InvestSecondActivity cashier = cashier("100");
		// OK opens the pay password dialog. After cancelling it, no dialog that was shown may
		// still be showing.
		click(cashier, R.id.btnOK);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void anInvestorWithoutNameCheckIsSentToIt() throws Exception {
		// This second user must not have passed the name check, so the next button must start
		// NameAuthActivity rather than the cashier.
		login("13800000002");
		InvestActivity invest = start(InvestActivity.class, new Intent().putExtra("PRODUCTCODE", "F001"));
		waitText(invest, R.id.tvName, "蒲公英稳盈1号");
		type(invest, R.id.etAmount, "100");
		click(invest, R.id.btnNext);
		assertEquals(NameAuthActivity.class.getName(), waitStarted(invest).getComponent().getClassName());
	}

	/** Opens the product list and waits for its rows. */
	private ProductListActivity productList(int rows) throws Exception {
		ProductListActivity products = start(ProductListActivity.class, null);
		// The lambda captures rows, which works because the parameter is never reassigned and so
		// is effectively final.
		waitFor(() -> list(products, R.id.lvProductList).getCount() == rows);
		return products;
	}

	/** Ten more funds on sale: the product list gets a second page of three. */
	private void moreFunds() {
		// Each added fund is a deep copy of the first fund, so changing its code leaves the
		// original untouched and the server ends with 13 funds.
		JsonArray funds = server.data.getAsJsonArray("funds");
		for (int i = 0; i < 10; i++) {
			JsonObject f = funds.get(0).getAsJsonObject().deepCopy();
			// The codes run F10 to F19, so each copy is distinct from the others.
			f.addProperty("code", "F1" + i);
			funds.add(f);
		}
	}

	/** Opens the invest page of F001, types the amount and goes on to the cashier. */
	private InvestSecondActivity cashier(String amount) throws Exception {
		InvestActivity invest = start(InvestActivity.class, new Intent().putExtra("PRODUCTCODE", "F001"));
		waitText(invest, R.id.tvName, "蒲公英稳盈1号");
		type(invest, R.id.etAmount, amount);
		((CheckBox) invest.findViewById(R.id.cbProtocol)).setChecked(true);
		click(invest, R.id.btnNext);
		// The intent the invest screen started is replayed into a new cashier, and the protocol
		// box must be ticked there as well.
		InvestSecondActivity cashier = start(InvestSecondActivity.class, waitStarted(invest));
		waitText(cashier, R.id.tvName, "蒲公英稳盈1号");
		((CheckBox) cashier.findViewById(R.id.cbProtocol)).setChecked(true);
		return cashier;
	}

	/**
	 * OK opens the pay password dialog. Then the password is typed and confirmed with the dialog's
	 * own button, which has the same id, btnOK, as the cashier's.
	 */
	private void payWith(InvestSecondActivity cashier, String payPwd) {
		click(cashier, R.id.btnOK);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etPayPwd)).setText(payPwd);
		dialog.findViewById(R.id.btnOK).performClick();
	}
}
