/*
 * Prepares Alipay payment strings. getOrderInfo joins the order fields as key="value" pairs
 * separated by &, sign produces a Base64 RSA-SHA1 signature of such a string, and getSignType
 * gives the sign_type pair to combine with that signature.
 */
package com.zenbenia.dandelion.alipay;

import android.content.Context;
import android.util.Base64;

import com.zenbenia.dandelion.bean.ZhifuPayBean;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/** Builds and signs (RSA, SHA1) the order string the Alipay SDK pays. */
public class AlipayHelper {

	public static String getOrderInfo(Context context, String subject, String body, String price, String orderNo, ZhifuPayBean bean) {
		// Fields appear in this fixed order, each value inside double quotes and inserted as
		// given, with no escaping or encoding; only partner and seller are taken from the bean.
		return "partner=\"" + bean.partner + "\"" + "&seller_id=\"" + bean.seller + "\""
				+ "&out_trade_no=\"" + orderNo + "\"" + "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\""
				+ "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"" + "&it_b_pay=\"30m\"";
	}

	/** Base64 RSA signature of content with the PKCS#8 key (Base64); "" when the key is unusable. */
	public static String sign(Context context, String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line, so it carries no embedded line
			// breaks into the payment string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
