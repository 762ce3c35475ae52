/*
 * Builds the unsigned payment order string as quoted key="value" pairs joined by &. getSignType
 * supplies the sign_type pair that goes with the signature.
 */
package com.ixvitia.app.payway.paytreasure;

import com.ixvitia.app.constants.UrlConstants;
import com.ixvitia.app.data.entity.Order;

/**
 * 支付宝商户信息与订单串
 */
public class Keys {
	// 商户PID与收款账号：占位值，发布时填写
	public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";
	public static final String DEFAULT_SELLER = "YOUR_SELLER_ACCOUNT";

	public static String getNewOrderInfo(Order order) {
		// The subject falls back to the order number when the order has no whereToPlay, and the
		// same text is used for both subject and body.
		String subject = order.getWhereToPlay() != null ? order.getWhereToPlay().getTitle() : order.getOrder_num();
		StringBuilder sb = new StringBuilder();
		// Each later append opens with the closing quote of the previous value, and the fixed tail
		// closes the last one, so every value ends up wrapped in quotes.
		sb.append("partner=\"").append(DEFAULT_PARTNER);
		sb.append("\"&seller_id=\"").append(DEFAULT_SELLER);
		sb.append("\"&out_trade_no=\"").append(order.getOrder_num());
		sb.append("\"&subject=\"").append(subject);
		sb.append("\"&body=\"").append(subject);
		sb.append("\"&total_fee=\"").append(order.getCounts());
		sb.append("\"&notify_url=\"").append(UrlConstants.NOTIFY_ALIPAY);
		sb.append("\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"");
		return sb.toString();
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
