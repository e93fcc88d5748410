/*
 * Covers screens the other suites do not reach: binding a bank card, the newer password-login
 * screen, the summer-camp pager, static pages that close on their buttons, the application confirm
 * screen, and refused input. card builds the extras BankCardDoneActivity reads. closes clicks a
 * view and requires the activity to be finishing.
 */
package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenbenia.dandelion.activity.BankCardDoneActivity;
import com.zenbenia.dandelion.activity.BasicDataActivity;
import com.zenbenia.dandelion.activity.CretidAuthorizationActivity;
import com.zenbenia.dandelion.activity.FinancingActivity;
import com.zenbenia.dandelion.activity.InputLoginPwdActivity;
import com.zenbenia.dandelion.activity.LocationActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.activity.MessageConfirmActivity;
import com.zenbenia.dandelion.activity.SetPwdActivity;
import com.zenbenia.dandelion.activity.XialingyingActivity;
import com.zenbenia.dandelion.old.account.AccountCenterActivity;
import com.zenbenia.dandelion.old.account.PayPwdActivity;
import com.zenbenia.dandelion.old.models.CardBinModel;
import com.zenbenia.dandelion.util.SerializableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

public class RemainingScreensJobsTest extends AccountJobsBase {

	@Test
	public void bankCardDoneBindsTheCardThenGoesToTheAccountCentreOrThePayPassword() throws Exception {
		login("13800000001");
		// A CCB card with no "code" extra leads to the account centre, and the server records the
		// bank name "建设银行".
		start(BankCardDoneActivity.class, card("6217000012345678", "CCB"));
		next(AccountCenterActivity.class);
		assertEquals("建设银行", StandInServer.str(server.users.get("13800000001"), "bankName"));
		// With "code" and "className" extras, binding leads to PayPwdActivity with flag 2, and the
		// server's bankNo becomes the new card.
		start(BankCardDoneActivity.class, card("6225880012345678", "CMB").putExtra("code", "F001").putExtra("className", "x.InvestActivity"));
		assertEquals(2, next(PayPwdActivity.class).getIntExtra("flag", 0));
		assertEquals("6225880012345678", StandInServer.str(server.users.get("13800000001"), "bankNo"));
	}

	@Test
	public void passwordLoginScreenStoresTheUser() throws Exception {
		InputLoginPwdActivity pwd = start(InputLoginPwdActivity.class, new Intent().putExtra("phoneNumber", "13800000001"));
		type(pwd, R.id.etLoginPwd, "abc12345");
		click(pwd, R.id.btnLogin);
		next(MainActivity.class);
		assertEquals(StandInServer.str(server.users.get("13800000001"), "token"), stored().getToken());
	}

	@Test
	public void summerCampPagerRollsAndMovesItsDot() throws Exception {
		XialingyingActivity camp = start(XialingyingActivity.class, null);
		LinearLayout dots = (LinearLayout) camp.findViewById(R.id.ll_dots);
		// The summer-camp screen builds five dots and five list rows.
		assertEquals(5, dots.getChildCount());
		assertEquals(5, ((ListView) camp.findViewById(R.id.lv_me)).getAdapter().getCount());
		// Three idle seconds on the main looper let the pager roll from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, ((ViewPager) ((LinearLayout) camp.findViewById(R.id.ll_top_pri)).getChildAt(0)).getCurrentItem());
		// The dot for the current page shows the highlighted drawable, and the others keep the
		// plain one.
		assertEquals(R.drawable.icon_huadong2_shouye, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_huadong_shouye, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void financingFromTheMeTabAndTheStaticPagesCloseOnTheirButtons() throws Exception {
		login("13800000001");
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_me);
		click(main, R.id.ll_me_financing);
		closes(follow(FinancingActivity.class), R.id.rl_back);
		closes(start(LocationActivity.class, null), R.id.rl_fanhui_login);
		closes(start(SetPwdActivity.class, null), R.id.btn_done);
		closes(start(SetPwdActivity.class, null), R.id.rl_fanhui_login);
		closes(start(CretidAuthorizationActivity.class, null), R.id.btnNext);
		// Unlike the pages above, BasicDataActivity does not finish just from being started.
		assertFalse(start(BasicDataActivity.class, null).isFinishing());
	}

	@Test
	public void messageConfirmShowsTheApplicationThenGoesHome() throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		m.put("degree", "本科");
		m.put("currAddr", "文一路2号");
		m.put("linkerName", "王父");
		m.put("realName", "张三");
		m.put("bankNo", "6225880012345678");
		SerializableMap map = new SerializableMap();
		map.setMap(m);
		// The confirm screen reads its fields from a SerializableMap passed under "map".
		MessageConfirmActivity confirm = start(MessageConfirmActivity.class, new Intent().putExtra("map", map));
		assertEquals("本科 文一路2号 王父 张三 6225880012345678", text(confirm, R.id.tv_xueli) + " " + text(confirm, R.id.tv_address) + " "
				+ text(confirm, R.id.tv_contactor) + " " + text(confirm, R.id.tv_realname) + " " + text(confirm, R.id.tv_card));
		click(confirm, R.id.btn_next);
		next(MainActivity.class);
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void refusedCardStaleTokenShortAndWrongPassword() throws Exception {
		login("13800000001");
		// A 6217 number with bank code CMB is refused with the card-number message.
		start(BankCardDoneActivity.class, card("6217000012345678", "CMB"));
		toast("请输入正确的银行卡号");
		login("13800000001").addProperty("token", "token-of-another-device");
		start(BankCardDoneActivity.class, card("6217000012345678", "CCB"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "账号已在其他设备上登录，为了账号安全，请重新登录".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// bankNo stays at the value the user already held, so neither refused bind wrote to the
		// server.
		assertEquals("6225880012345678", StandInServer.str(server.users.get("13800000001"), "bankNo"));
		InputLoginPwdActivity pwd = start(InputLoginPwdActivity.class, new Intent().putExtra("phoneNumber", "13800000001"));
		// A five-character password keeps the login button disabled.
		type(pwd, R.id.etLoginPwd, "abc12");
		assertFalse(pwd.findViewById(R.id.btnLogin).isEnabled());
		// Nine characters enable the button, but the password is wrong, so login is refused.
		type(pwd, R.id.etLoginPwd, "abc123456");
		click(pwd, R.id.btnLogin);
		toast("登录密码错误");
	}

	/**
	 * The bank code travels inside the CardBinModel, and the card holder is always 13800000001
	 * with the real name "张三".
	 */
	static Intent card(String number, String bankCode) {
		CardBinModel bin = new CardBinModel();
		bin.setBankCode(bankCode);
		return new Intent().putExtra("user_name", "13800000001").putExtra("realName", "张三").putExtra("cardNumber", number).putExtra("cardBinModel", bin);
	}

	/**
	 * click runs first, and isFinishing is true only if the click called finish.
	 */
	static void closes(Activity a, int id) {
		click(a, id);
		assertTrue(a.isFinishing());
	}
}
