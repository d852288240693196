package com.shengpay.smc.enums;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ShengPay SDK's result reader (the real SDK is not served here). It reads
 * transStatus from HybridClientActivity's returnValue: 01 paid, 00 not paid, anything else failed.
 */
public class TransStatus {

	public static boolean isSuccess(String returnValue) {
		return "01".equals(status(returnValue));
	}

	public static boolean isFailed(String returnValue) {
		String status = status(returnValue);
		return !"00".equals(status) && !"01".equals(status);
	}

	private static String status(String returnValue) {
		try {
			return new JSONObject(returnValue).optString("transStatus");
		} catch (JSONException e) {
			return null;
		}
	}
}
