package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zenbenia.dandelion.activity.AddressManageActivity;
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.OrderConfirmActivity;
import com.zenbenia.dandelion.activity.PayResultActivity;
import com.zenbenia.dandelion.activity.SkuActivity;
import com.zenbenia.dandelion.wheel.WheelView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Drives buying end to end against StandInServer: choosing a quantity, confirming an order,
 * picking an address and a payment method, paying in full or on the credit line, and the login
 * checks before buying. The private helpers chain the screens. sku opens course 101's detail and
 * taps buy, confirm sets a quantity and reaches the order screen, and chooseAddress adds a server
 * address and passes the chosen one back to the order screen by hand.
 */
public class BuyJobsTest extends AccountJobsBase {
	private static final String P1 = "13800000001";

	@Test
	public void quantityStaysWithinOneAndTheStock() throws Exception {
		SkuActivity sku = sku();
		// Course 101 costs 1800 and has 10 in stock.
		assertEquals("¥1800 10", text(sku, R.id.price) + " " + text(sku, R.id.kucun));
		click(sku, R.id.count_less);
		toast("已经是最少的啦，不能再减了");
		// Ten more taps from the starting quantity aim past the stock of 10, so buying is refused
		// and no screen opens.
		for (int i = 0; i < 10; i++) {
			click(sku, R.id.count_add);
		}
		click(sku, R.id.action_buy);
		toast("库存不足");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void fullPaymentByAlipayOrWeChatIsAnsweredUnpaid() throws Exception {
		login(P1);
		OrderConfirmActivity confirm = confirm(2);
		click(confirm, R.id.action_pay);
		toast("请选择付款方式");
		payAll(confirm, 1);
		click(confirm, R.id.action_pay);
		toast("请选择收货地址");
		chooseAddress(confirm);
		final String[] callBack = new String[1];
		final StandInServer.Endpoint real = server.endpoints.get("payCallBack.do");
		// Wraps the real endpoint to record the payState the app reports, then answers as before.
		server.endpoints.put("payCallBack.do", c -> {
			callBack[0] = c.get("payState");
			return real.answer(c);
		});
		click(confirm, R.id.action_pay);
		// The app reports payState 0 for the Alipay attempt.
		waitFor(() -> "0".equals(callBack[0]));
		final JsonObject order = server.users.get(P1).getAsJsonArray("orders").get(0).getAsJsonObject();
		// Two courses at 1800 give the order price 3600.00.
		assertEquals("ALIPAY UNPAID 3600.00", str(order, "payType") + " " + str(order, "payState") + " " + str(order, "orderPrice"));
		payAll(confirm, 0);
		click(confirm, R.id.action_pay);
		// WeChat is tried on the same order, and the server records a prepayId for it.
		waitFor(() -> order.has("prepayId"));
		assertEquals("WECHAT UNPAID", str(order, "payType") + " " + str(order, "payState"));
		// An unpaid answer leaves the order screen open.
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void partPaymentOnTheCreditLineNeedsEnoughCredit() throws Exception {
		JsonObject u = login(P1);
		OrderConfirmActivity confirm = confirm(1);
		chooseAddress(confirm);
		click(confirm, R.id.pay_part_money);
		// With 9000.00 already used, payment is refused and a dialog with an action_sure button
		// appears.
		u.addProperty("usedLimit", "9000.00");
		click(confirm, R.id.action_pay);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.action_sure) != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.action_sure));
		// Credit is freed again so the second attempt goes through.
		u.addProperty("usedLimit", "0.00");
		click(confirm, R.id.action_pay);
		PayResultActivity result = follow(PayResultActivity.class);
		assertEquals("分期付款 分期额度支付成功！", text(result, R.id.title) + " " + text(result, R.id.pay_result_text));
		// The paid course's 1800.00 is now counted as used credit.
		assertEquals("1800.00 PAID", str(u, "usedLimit") + " " + str(u.getAsJsonArray("orders").get(0).getAsJsonObject(), "payState"));
	}

	@Test
	public void partPaymentSendsTheExactTotalAsAnInstalment() throws Exception {
		login(P1);
		// A price of 19.9 times 3 must arrive as exactly 59.7 in every field, with no
		// floating-point residue.
		server.data.getAsJsonArray("products").get(0).getAsJsonObject().getAsJsonArray("skuInfos").get(0).getAsJsonObject().addProperty("price", "19.9");
		OrderConfirmActivity confirm = confirm(3);
		chooseAddress(confirm);
		click(confirm, R.id.pay_part_money);
		// Records the last call to each of the two endpoints by name.
		final Map<String, StandInServer.Call> sent = new HashMap<String, StandInServer.Call>();
		for (String n : new String[] {"createOrder.do", "payOrder.do"}) {
			final StandInServer.Endpoint real = server.endpoints.get(n);
			server.endpoints.put(n, c -> {
				sent.put(c.name, c);
				return real.answer(c);
			});
		}
		click(confirm, R.id.action_pay);
		next(PayResultActivity.class);
		StandInServer.Call pay = sent.get("payOrder.do");
		assertEquals("59.7 59.7 59.7 stage", sent.get("createOrder.do").get("orderPrice") + " " + pay.get("amount") + " " + pay.get("orderPrice")
				+ " " + pay.get("payType"));
	}

	@Test
	public void buyingNeedsALoginValidOnThisDevice() throws Exception {
		SkuActivity sku = sku();
		click(sku, R.id.action_buy);
		toast("请先登录");
		next(LoginActivity.class);
		// Changing the server's token for this user makes the next buy attempt fail its login
		// check.
		login(P1).addProperty("token", "other-device");
		click(sku, R.id.action_buy);
		toast("账号已在其他设备上登录，为了账号安全，请重新登录");
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		// Confirming the dialog clears the stored user.
		assertNull(stored());
	}

	private SkuActivity sku() throws Exception {
		final GoodDetailActivity good = start(GoodDetailActivity.class, new Intent().putExtra("prodId", "101"));
		waitFor(() -> shows(good.getWindow().getDecorView(), "少儿英语口语班"));
		click(good, R.id.action_buy);
		return follow(SkuActivity.class);
	}

	private OrderConfirmActivity confirm(int count) throws Exception {
		SkuActivity sku = sku();
		// The quantity starts at 1, so count − 1 taps reach count.
		for (int i = 1; i < count; i++) {
			click(sku, R.id.count_add);
		}
		click(sku, R.id.action_buy);
		return follow(OrderConfirmActivity.class);
	}

	private void chooseAddress(OrderConfirmActivity confirm) throws Exception {
		server.users.get(P1).getAsJsonArray("addresses").add(address());
		click(confirm, R.id.address_container);
		Intent started = next(AddressManageActivity.class);
		final AddressManageActivity manage = start(AddressManageActivity.class, started);
		waitFor(() -> "王五".equals(text(manage, R.id.tv_name)));
		click(manage, R.id.ll_myaddress);
		// Passes the address screen's result back to the order screen by hand.
		shadowOf(confirm).receiveResult(started, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
		assertEquals("浙江省 杭州市 西湖区 文三路20号", text(confirm, R.id.address_location));
	}

	private static void payAll(OrderConfirmActivity confirm, int item) {
		click(confirm, R.id.pay_all_money);
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.wheelView)).setCurrentItem(item);
		tap(wheel.findViewById(R.id.confirm));
	}

	private static String str(JsonObject o, String key) {
		return StandInServer.str(o, key);
	}
}
