/*
 * Walks the login screens against the server's user records: password login from the Me tab,
 * refused input, SMS-code login, and logout followed by a new login. The helpers come from
 * AccountJobsBase. Each test judges the outcome by stored(): its token must equal the token held
 * in server.users for that phone, or it must be null when login did not happen.
 */
package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.LoginOldActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.activity.SetActivity;
import com.zenbenia.dandelion.old.account.InputLoginPwdActivity;
import com.zenbenia.dandelion.old.account.InputVerifyCodeActivity;

import org.junit.Test;

import standin.StandInServer;

public class LoginJobsTest extends AccountJobsBase {

	@Test
	public void passwordLoginFromTheMeTabStoresTheUser() throws Exception {
		// Tapping Me while logged out leads to LoginActivity, which follow picks up.
		click(start(MainActivity.class, null), R.id.tab_me);
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.et_login_name, "13800000001");
		// For 13800000001, "next" leads to the password screen; 13800000002 in the SMS test leads
		// to the verify-code screen instead.
		click(login, R.id.btn_login_next);
		InputLoginPwdActivity pwd = follow(InputLoginPwdActivity.class);
		type(pwd, R.id.etLoginPwd, "abc12345");
		click(pwd, R.id.btnLogin);
		next(MainActivity.class);
		assertEquals(StandInServer.str(server.users.get("13800000001"), "token"), stored().getToken());
	}

	@Test
	public void emptyMalformedAndWrongInputIsRefused() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.btn_login_next);
		toast("请输入手机号码");
		// A five-digit number passes the empty check but fails the phone format check.
		type(login, R.id.et_login_name, "12345");
		click(login, R.id.btn_login_next);
		toast("请输入正确的手机号");
		InputLoginPwdActivity pwd = start(InputLoginPwdActivity.class, new Intent().putExtra("phoneNumber", "13800000001"));
		click(pwd, R.id.btnLogin);
		toast("请输入登录密码");
		// "abc1234" is one character short of the password accepted in the first test, so it is
		// refused as wrong.
		type(pwd, R.id.etLoginPwd, "abc1234");
		click(pwd, R.id.btnLogin);
		toast("登录密码错误");
		assertNull(stored());
	}

	@Test
	public void smsCodeLoginForAUserWithoutPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_login_name, "13800000002");
		click(login, R.id.btn_login_next);
		InputVerifyCodeActivity sms = follow(InputVerifyCodeActivity.class);
		click(sms, R.id.btnGetCode);
		waitFor(() -> server.data.getAsJsonObject("smsCodes").has("13800000002"));
		String code = StandInServer.str(server.data.getAsJsonObject("smsCodes"), "13800000002");
		// The wrong code swaps only the first digit: a leading "1" becomes "2" and anything else
		// becomes "1", so "1234" gives "2234" and "5678" gives "1678". The code must not be empty
		// for substring to work.
		type(sms, R.id.etVerifyCode, code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
		click(sms, R.id.btnLogin);
		toast("验证码错误");
		type(sms, R.id.etVerifyCode, code);
		click(sms, R.id.btnLogin);
		next(MainActivity.class);
		assertEquals(StandInServer.str(server.users.get("13800000002"), "token"), stored().getToken());
	}

	@Test
	public void logoutFromSettingsThenLoginWithTheRememberedPhone() throws Exception {
		login("13800000001");
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_me);
		click(main, R.id.iv_me_set);
		// Back on the settings screen logs the user out, so nothing stays stored.
		click(follow(SetActivity.class), R.id.btn_back);
		assertNull(stored());
		LoginOldActivity old = follow(LoginOldActivity.class);
		// The old login screen shows the phone of the user who just logged out.
		assertEquals("13800000001", text(old, R.id.tv_userphone));
		type(old, R.id.tv_loginpwd, "abc12345");
		click(old, R.id.bt_login);
		next(MainActivity.class);
		assertEquals(StandInServer.str(server.users.get("13800000001"), "token"), stored().getToken());
	}
}
