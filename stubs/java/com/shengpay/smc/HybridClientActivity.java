package com.shengpay.smc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ShengPay SDK's payment screen (the real SDK is not served here). Started for
 * result with the order as JSON in "orderInfo", it answers result code 1002 with "returnValue":
 * transStatus 00 (not paid) for an order with its number, amount and signature, 02 (failed) for
 * one without. It never pays.
 */
public class HybridClientActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONObject answer = new JSONObject();
		try {
			String status = "02";
			try {
				JSONObject order = new JSONObject(getIntent().getStringExtra("orderInfo"));
				answer.put("orderNo", order.optString("orderNo"));
				if (order.optString("orderNo").length() > 0 && order.optString("orderAmount").length() > 0
						&& order.optString("signMsg").length() > 0) {
					status = "00";
				}
			} catch (JSONException e) {
				answer.put("errorMsg", "订单格式错误");
			}
			answer.put("transStatus", status);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		setResult(1002, new Intent().putExtra("returnValue", answer.toString()));
		finish();
	}
}
