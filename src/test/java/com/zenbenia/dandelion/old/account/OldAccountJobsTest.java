/*
 * Tests the older account screens (account centre, name check, bank-card binding, pay and login
 * password changes, password and SMS login) against the server's user records and its smsCodes
 * map. The PAID user already has a real name, pay and login passwords and a bank card, as the
 * assertions show, while NEW has none of these. SMS flows read the code the server issued through
 * code() and type it back, first trying a code guaranteed to differ so the refusal is checked too.
 */
package com.zenbenia.dandelion.old.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.str;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.old.OldScreenTest;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class OldAccountJobsTest extends OldScreenTest {
	/**
	 * PAID's record already holds payPwd 123456, loginPwd abc12345 and a bound bankNo; NEW has no
	 * realName.
	 */
	private static final String PAID = "13800000001", NEW = "13800000002";

	private AccountCenterActivity centre(String phone) throws Exception {
		AccountCenterActivity a = start(AccountCenterActivity.class, null);
		// The phone number appearing shows the centre has loaded the user.
		waitText(a, R.id.tvAccount, phone);
		return a;
	}

	private static Intent flag(Class<?> cls, int flag) {
		// The flag extra selects how the screen opens: the centre passes 1, which starts with
		// name, ID and SMS code, while 2 goes straight to the new-password fields.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("flag", flag);
	}

	/** The SMS code the server has just sent to the phone. */
	private String code(final String phone) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The code exists only once the send request has reached the server.
				return server.data.getAsJsonObject("smsCodes").has(phone);
			}
		});
		return str(server.data.getAsJsonObject("smsCodes"), phone);
	}

	private static void typeDigits(AddBankActivity b, String digits) {
		for (char c : digits.toCharArray()) {
			((EditText) b.findViewById(R.id.etBankNumber)).append(String.valueOf(c));
		}
	}

	@Test
	public void accountCentreShowsTheSecurityStateAndOpensThePayPassword() throws Exception {
		login(PAID);
		AccountCenterActivity a = centre(PAID);
		assertEquals(a.getString(R.string.modify_login_pwd), text(a, R.id.tvLoginPwd));
		// Both passwords exist for this user, so both rows offer to modify.
		assertEquals(a.getString(R.string.modify_pay_pwd), text(a, R.id.tvPayPwd));
		click(a, R.id.rlPayPwd);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PayPwdActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("flag", 0));
	}

	@Test
	public void nameCheckFromTheAccountCentreStoresNameAndId() throws Exception {
		login(NEW);
		AccountCenterActivity a = centre(NEW);
		click(a, R.id.rlPayPwd);
		// Without a real name the pay-password row only shows this toast and opens nothing.
		assertEquals("请实名认证!", ShadowToast.getTextOfLatestToast());
		click(a, R.id.rlNameAuth);
		NameAuthActivity n = start(NameAuthActivity.class, waitStarted(a));
		type(n, R.id.etName, "李四");
		type(n, R.id.etId, "33010619900101123x");
		click(n, R.id.btnNext);
		waitFinishing(n);
		// 10011 is the result code the name check returns to its caller.
		assertEquals(10011, shadowOf(n).getResultCode());
		assertEquals("李四", str(server.users.get(NEW), "realName"));
		// A lower-case x check digit is stored upper-case.
		assertEquals("33010619900101123X", str(server.users.get(NEW), "certNo"));
	}

	@Test
	public void nameCheckRefusesEmptyOrMalformedInput() throws Exception {
		login(NEW);
		NameAuthActivity n = start(NameAuthActivity.class, null);
		click(n, R.id.btnNext);
		assertEquals(n.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
		type(n, R.id.etName, "李四");
		type(n, R.id.etId, "3301061990");
		click(n, R.id.btnNext);
		waitToast("姓名或身份证号码格式有误");
		assertFalse(server.users.get(NEW).has("realName"));
	}

	@Test
	public void bankCardIsFoundByItsFirstDigitsAndBound() throws Exception {
		JsonObject u = login(NEW);
		AccountCenterActivity a = centre(NEW);
		click(a, R.id.rlAddBankCard);
		// With no real name, adding a card leads to the name check first.
		assertEquals(NameAuthActivity.class.getName(), waitStarted(a).getComponent().getClassName());
		// Setting the name on the server record is enough for the next click to open the card
		// screen.
		u.addProperty("realName", "李四");
		click(a, R.id.rlAddBankCard);
		Intent i = waitStarted(a);
		AddBankActivity b = start(AddBankActivity.class, i);
		typeDigits(b, "6217000012345678");
		// The first digits identify the bank.
		waitText(b, R.id.tvBankName, "建设银行");
		// The field shows the number grouped in fours.
		assertEquals("6217 0000 1234 5678", text(b, R.id.etBankNumber));
		click(b, R.id.btnNext);
		waitFinishing(b);
		assertEquals("6217000012345678", str(u, "bankNo"));
		// Results are not passed between activities built separately, so the card screen's result
		// is delivered to the centre by hand.
		shadowOf(a).receiveResult(i, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertEquals("建设银行", text(a, R.id.tvBankCard));
	}

	@Test
	public void theBankCardScreenGetsTheCheckedName() throws Exception {
		login(NEW).addProperty("realName", "李四");
		AccountCenterActivity a = centre(NEW);
		click(a, R.id.rlAddBankCard);
		// The checked name travels to the card screen as the realName extra.
		assertEquals("李四", waitStarted(a).getStringExtra("realName"));
	}

	@Test
	public void clearingTheCardNumberDisablesNextUntilABankIsFound() throws Exception {
		login(PAID);
		AddBankActivity b = start(AddBankActivity.class, null);
		typeDigits(b, "62170000");
		waitText(b, R.id.tvBankName, "建设银行");
		type(b, R.id.etBankNumber, "");
		typeDigits(b, "99999999");
		waitToast("暂不支持该银行卡");
		// After the field is cleared, an unknown prefix must disable Next even though a bank was
		// found earlier.
		assertFalse(b.findViewById(R.id.btnNext).isEnabled());
	}

	@Test
	public void bankCardRefusesUnknownBanksAndShortNumbers() throws Exception {
		JsonObject u = login(PAID);
		AddBankActivity b = start(AddBankActivity.class, null);
		typeDigits(b, "99999999");
		waitToast("暂不支持该银行卡");
		assertFalse(b.findViewById(R.id.btnNext).isEnabled());
		type(b, R.id.etBankNumber, "");
		// Eleven digits are enough to find the bank but too short for a card number.
		typeDigits(b, "62170000123");
		waitText(b, R.id.tvBankName, "建设银行");
		click(b, R.id.btnNext);
		waitToast("请输入正确的银行卡号");
		// The refused number leaves the bound card unchanged.
		assertEquals("6225880012345678", str(u, "bankNo"));
	}

	@Test
	public void payPasswordIsResetAfterNameIdAndSmsCode() throws Exception {
		JsonObject u = login(PAID);
		PayPwdActivity p = start(PayPwdActivity.class, flag(PayPwdActivity.class, 1));
		waitText(p, R.id.etPhone, PAID);
		type(p, R.id.etRealName, "张三");
		type(p, R.id.etID, "330106199001011234");
		click(p, R.id.btnSend);
		String code = code(PAID);
		// Picks a code sure to differ from the real one.
		type(p, R.id.etVerifyCode, code.equals("000000") ? "111111" : "000000");
		click(p, R.id.btnNext);
		waitToast("验证码错误");
		type(p, R.id.etVerifyCode, code);
		click(p, R.id.btnNext);
		// The password fields appear only after the code is accepted.
		waitView(p, R.id.etPayPwd);
		assertEquals(p.getString(R.string.modify_pay_pwd), text(p, R.id.tvTitle));
		type(p, R.id.etPayPwd, "654321");
		type(p, R.id.etPayPwdConfirm, "654321");
		click(p, R.id.btnDone);
		assertEquals(AccountCenterActivity.class.getName(), waitStarted(p).getComponent().getClassName());
		assertEquals("654321", str(u, "payPwd"));
	}

	@Test
	public void payPasswordMustMatchAndHaveSixToEighteenCharacters() throws Exception {
		JsonObject u = login(PAID);
		PayPwdActivity p = start(PayPwdActivity.class, flag(PayPwdActivity.class, 2));
		type(p, R.id.etPayPwd, "123457");
		type(p, R.id.etPayPwdConfirm, "123458");
		click(p, R.id.btnDone);
		// The mismatch is caught on the device, so the toast is checked without waiting.
		assertEquals(p.getString(R.string.pwd_not_match), ShadowToast.getTextOfLatestToast());
		type(p, R.id.etPayPwd, "12345");
		type(p, R.id.etPayPwdConfirm, "12345");
		click(p, R.id.btnDone);
		// Five characters are below the six-character minimum.
		waitToast("密码长度应为6-18位");
		// Neither refused attempt changes the stored pay password.
		assertEquals("123456", str(u, "payPwd"));
	}

	@Test
	public void loginPasswordIsChangedFromTheAccountCentre() throws Exception {
		JsonObject u = login(PAID);
		AccountCenterActivity a = centre(PAID);
		click(a, R.id.rlLoginPwd);
		// Read without waiting because the click starts the screen immediately.
		LoginPwdActivity l = start(LoginPwdActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(l.getString(R.string.modify_login_pwd), text(l, R.id.tvTitle));
		type(l, R.id.etLoginPwd, "newpass88");
		type(l, R.id.etLoginPwdConfirm, "newpass88");
		click(l, R.id.btn_done);
		assertEquals(AccountCenterActivity.class.getName(), waitStarted(l).getComponent().getClassName());
		assertEquals("newpass88", str(u, "loginPwd"));
	}

	@Test
	public void passwordLoginStoresTheUserAndOpensHome() throws Exception {
		InputLoginPwdActivity i = start(InputLoginPwdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InputLoginPwdActivity.class).putExtra("phoneNumber", PAID));
		type(i, R.id.etLoginPwd, "abc12346");
		click(i, R.id.btnLogin);
		waitToast("登录密码错误");
		type(i, R.id.etLoginPwd, "abc12345");
		click(i, R.id.btnLogin);
		assertEquals(MainActivity.class.getName(), waitStarted(i).getComponent().getClassName());
		// The locally stored user carries the token the server issued.
		assertEquals(str(server.users.get(PAID), "token"), CommonMethod.getUserModel(i).getToken());
	}

	@Test
	public void forgottenLoginPasswordIsResetAfterNameIdAndSmsCode() throws Exception {
		InputLoginPwdActivity i = start(InputLoginPwdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InputLoginPwdActivity.class).putExtra("phoneNumber", PAID));
		click(i, R.id.tvForgotPassword);
		LoginPwdActivity l = start(LoginPwdActivity.class, shadowOf(i).getNextStartedActivity());
		waitView(l, R.id.etRealName);
		type(l, R.id.etRealName, "张三");
		type(l, R.id.etID, "330106199001011234");
		click(l, R.id.btnSend);
		type(l, R.id.etVerifyCode, code(PAID));
		click(l, R.id.btnNext);
		waitView(l, R.id.btn_done);
		type(l, R.id.etLoginPwd, "found1234");
		type(l, R.id.etLoginPwdConfirm, "found1234");
		click(l, R.id.btn_done);
		waitFinishing(l);
		assertEquals("found1234", str(server.users.get(PAID), "loginPwd"));
	}

	@Test
	public void smsLoginFromThePhoneScreenRegistersANewNumber() throws Exception {
		InputPhoneActivity p = start(InputPhoneActivity.class, null);
		type(p, R.id.et_login_name, "13900000009");
		click(p, R.id.btn_login_next);
		InputVerifyCodeActivity v = start(InputVerifyCodeActivity.class, waitStarted(p));
		click(v, R.id.btnGetCode);
		String code = code("13900000009");
		// A code sure to differ from the one sent.
		type(v, R.id.etVerifyCode, code.equals("000000") ? "111111" : "000000");
		click(v, R.id.btnLogin);
		waitToast("验证码错误");
		type(v, R.id.etVerifyCode, code);
		click(v, R.id.btnLogin);
		assertEquals(MainActivity.class.getName(), waitStarted(v).getComponent().getClassName());
		// The SMS login creates a server record for the new number.
		assertNotNull(server.users.get("13900000009"));
	}

	@Test
	public void aTokenUsedElsewhereLogsTheAccountCentreOut() throws Exception {
		// Changing the server-side token makes the one the app holds stale.
		login(PAID).addProperty("token", "elsewhere");
		AccountCenterActivity a = start(AccountCenterActivity.class, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& a.getString(R.string.account_logged_on_other_device).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), waitStarted(a).getComponent().getClassName());
		// Confirming the logout also clears the stored user model.
		assertNull(CommonMethod.getUserModel(a));
	}
}
