package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (the real SDK is not served here). It reads the order
 * string and answers in Alipay's result shape: 6001 (not paid) for an order that carries partner,
 * out_trade_no, total_fee and sign, 4000 (failed) for one that doesn't. It never pays.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
			}
		}
		String tradeNo = fields.get("out_trade_no");
		for (String key : new String[] { "partner", "out_trade_no", "total_fee", "sign" }) {
			String value = fields.get(key);
			if (value == null || value.isEmpty() || value.equals("null")) {
				return "resultStatus={4000};memo={订单缺少" + key + "};result={}";
			}
		}
		return "resultStatus={6001};memo={用户中途取消};result={out_trade_no=" + tradeNo + "}";
	}
}
