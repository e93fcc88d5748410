/*
 * Runs the recharge and withdraw flows for the user that login() returns, whose balance starts at
 * 5000.00. Each test fills a form and passes or fails the pay-password step. It then checks the
 * toast or the result HTML in the web view, the balance stored in that user's record, and the
 * record list the screen opens. The helpers wait for asynchronous UI, such as loaded bank data, a
 * dialog or a visible web view, before the test acts on it.
 */
package com.zenbenia.dandelion.old.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.str;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.OldScreenTest;
import com.zenbenia.dandelion.old.account.AccountCenterActivity;
import com.zenbenia.dandelion.old.mine.AccountBalanceActivity;
import com.zenbenia.dandelion.old.mine.RecordActivity;
import com.zenbenia.dandelion.old.withdraw.WithDrawActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class RechargeJobsTest extends OldScreenTest {
	/**
	 * The account every test logs in with, and the bank label its card must show on both screens.
	 */
	private static final String PAID = "13800000001", CARD = "招商银行(尾号5678)";

	private static RechargeActivity recharge() throws Exception {
		// Passes AccountBalanceActivity's class name under CLASSNAME and returns only once the
		// card label shows, so bank data has loaded before any input.
		RechargeActivity r = start(RechargeActivity.class, new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
				.putExtra("CLASSNAME", AccountBalanceActivity.class.getName()));
		waitText(r, R.id.tvBankName, CARD);
		return r;
	}

	/** Types the amount, ticks the protocol and submits. */
	private static void submit(RechargeActivity r, String amount) {
		type(r, R.id.etAmount, amount);
		((CheckBox) r.findViewById(R.id.cbProtocol)).setChecked(true);
		click(r, R.id.btnSubmit);
	}

	/** Waits for the pay-password dialog, types the password and confirms. */
	private static void payPassword(String pwd) throws Exception {
		// The dialog may not exist yet when submit() returns, so this polls; requiring etPayPwd
		// skips any other alert dialog shown meanwhile.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.etPayPwd) != null;
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The field lives in the dialog's window, so it is looked up from the decor view, not from
		// the activity.
		type(d.getWindow().getDecorView(), R.id.etPayPwd, pwd);
		d.getWindow().findViewById(R.id.btnOK).performClick();
	}

	private static String page(Activity a) throws Exception {
		waitVisible(a, R.id.wv);
		// The result page is set with loadDataWithBaseURL, so its HTML is read back rather than a
		// URL.
		return shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data;
	}

	private static WithDrawActivity withdraw(String available) throws Exception {
		WithDrawActivity w = start(WithDrawActivity.class, null);
		// Waiting for the available amount also checks the balance the screen read.
		waitText(w, R.id.tvAvailableAmount, available);
		return w;
	}

	private static void withdraw(WithDrawActivity w, String amount, String pwd) {
		type(w, R.id.etAmount, amount);
		type(w, R.id.etPayPwd, pwd);
		click(w, R.id.btnSubmit);
	}

	@Test
	public void rechargeRaisesTheBalanceTheWithdrawScreenShowsAndIsRecorded() throws Exception {
		JsonObject u = login(PAID);
		RechargeActivity r = recharge();
		waitText(r, R.id.tvLimit, "单笔充值1元起，最高50000元");
		submit(r, "200");
		payPassword("123456");
		assertTrue(page(r).contains("充值成功"));
		// 5000.00 plus the 200 recharged gives 5200.00.
		assertEquals("5200.00", str(u, "balance"));
		withdraw("5200.00");
		click(r, R.id.tvRechargeRecord);
		RecordActivity records = start(RecordActivity.class, shadowOf(r).getNextStartedActivity());
		waitRows(records, R.id.lv, 1);
	}

	@Test
	public void rechargeRefusesAnAmountOutOfLimitsAndAWrongPayPassword() throws Exception {
		JsonObject u = login(PAID);
		RechargeActivity r = recharge();
		// 0.5 is below the 1 yuan floor of the 1-50000 range, so the range toast is expected.
		submit(r, "0.5");
		waitToast("充值金额应为1-50000元");
		submit(r, "100");
		payPassword("654321");
		waitToast("交易密码错误");
		// Both refusals leave the balance at 5000.00.
		assertEquals("5000.00", str(u, "balance"));
	}

	@Test
	public void rechargeThatNeedsNoPasswordCheckIsSubmittedAtOnce() throws Exception {
		JsonObject u = login(PAID);
		// With payPwd removed from the record, the recharge must finish with no password dialog.
		u.remove("payPwd");
		RechargeActivity r = recharge();
		submit(r, "200");
		assertTrue(page(r).contains("充值成功"));
		assertEquals("5200.00", str(u, "balance"));
	}

	@Test
	public void withdrawLowersTheBalanceAndIsRecorded() throws Exception {
		JsonObject u = login(PAID);
		WithDrawActivity w = withdraw("5000.00");
		assertEquals(CARD, text(w, R.id.tvBankName));
		withdraw(w, "1000", "123456");
		assertTrue(page(w).contains("提现成功"));
		assertEquals("4000.00", str(u, "balance"));
		click(w, R.id.tvWithDrawRecord);
		Intent i = shadowOf(w).getNextStartedActivity();
		// Withdraw records are opened with flag 2.
		assertEquals(2, i.getIntExtra("flag", 0));
		waitRows(start(RecordActivity.class, i), R.id.lv, 1);
	}

	@Test
	public void withdrawRefusesAmountsBelowTheMinimumOrAboveTheBalance() throws Exception {
		JsonObject u = login(PAID);
		WithDrawActivity w = withdraw("5000.00");
		withdraw(w, "50", "123456");
		// This toast is read without waiting, so the refusal of 50 is expected at once; the
		// refusal of 6000 needs waitToast.
		assertEquals(w.getString(R.string.withdraw_all_tip2), ShadowToast.getTextOfLatestToast());
		withdraw(w, "6000", "123456");
		waitToast("可提现金额不足");
		assertEquals("5000.00", str(u, "balance"));
	}

	@Test
	public void rechargeSuccessLeadsBackToTheAccountCentre() {
		RechargeSuccessActivity s = start(RechargeSuccessActivity.class, null);
		click(s, R.id.btnBack);
		assertEquals(AccountCenterActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}
}
