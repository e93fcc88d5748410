/*
 * Checks the repayment screen: which orders it lists, the total it shows, and the two exclusive
 * checkboxes on each row. The order helper appends an order numbered "DD" plus the current size of
 * the orders array, so one user's orders get DD0, DD1 and so on. The user's orders array must
 * already exist.
 */
package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenbenia.dandelion.activity.PayBackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayBackJobsTest extends AccountJobsBase {

	@Test
	public void repaymentListsTheOrdersPaidByInstalment() throws Exception {
		JsonObject u = login("13800000001");
		// Only paid "stage" orders count: 120.00 + 80.50 = 200.5 over two rows. The unpaid stage
		// order and the ALIPAY order are left out.
		order(u, "stage", "PAID", "120.00");
		order(u, "stage", "PAID", "80.50");
		order(u, "stage", "UNPAID", "99.00");
		order(u, "ALIPAY", "PAID", "60.00");
		PayBackActivity back = start(PayBackActivity.class, null);
		waitFor(() -> text(back, R.id.tv_count).equals("2笔"));
		assertEquals("200.5", text(back, R.id.tv_quanbumoney));
		assertEquals(2, ((ListView) back.findViewById(R.id.lv_pay_back)).getAdapter().getCount());
		// Choosing the WeChat row opens a dialog.
		click(back, R.id.rl_weixin);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noDebtsAndOneRepaymentKindPerRow() throws Exception {
		login("13800000002");
		PayBackActivity back = start(PayBackActivity.class, null);
		waitFor(() -> text(back, R.id.tv_count).equals("0笔"));
		assertEquals("0.0", text(back, R.id.tv_quanbumoney));
		// The test then switches to the first user and gives that user a single instalment order.
		order(login("13800000001"), "stage", "PAID", "120.00");
		PayBackActivity one = start(PayBackActivity.class, null);
		ListView list = (ListView) one.findViewById(R.id.lv_pay_back);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		CheckBox current = (CheckBox) row.findViewById(R.id.iv_current_repayment_img), all = (CheckBox) row.findViewById(R.id.iv_advance_repayment);
		// Checking the advance-repayment box clears the current one.
		current.setChecked(true);
		all.setChecked(true);
		assertFalse(current.isChecked());
		// Checking the current box again clears the advance-repayment box, so at most one of the
		// two stays checked.
		current.setChecked(true);
		assertFalse(all.isChecked());
	}

	@Test
	public void aReusedRowShowsTheChoiceOfItsOwnTrade() throws Exception {
		JsonObject u = login("13800000001");
		order(u, "stage", "PAID", "120.00");
		order(u, "stage", "PAID", "80.50");
		PayBackActivity back = start(PayBackActivity.class, null);
		ListView list = (ListView) back.findViewById(R.id.lv_pay_back);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Checking row 0 and then reusing its view for row 1 must show row 1 unchecked.
		View row = list.getAdapter().getView(0, null, list);
		((CheckBox) row.findViewById(R.id.iv_current_repayment_img)).setChecked(true);
		assertFalse(((CheckBox) list.getAdapter().getView(1, row, list).findViewById(R.id.iv_current_repayment_img)).isChecked());
		// Building row 0 again with the same view restores its check, so the choice belongs to the
		// trade, not to the view.
		assertTrue(((CheckBox) list.getAdapter().getView(0, row, list).findViewById(R.id.iv_current_repayment_img)).isChecked());
	}

	static void order(JsonObject u, String payType, String payState, String price) {
		JsonObject r = new JsonObject();
		r.addProperty("orderNo", "DD" + u.getAsJsonArray("orders").size());
		r.addProperty("payType", payType);
		r.addProperty("payState", payState);
		r.addProperty("orderPrice", price);
		u.getAsJsonArray("orders").add(r);
	}
}
