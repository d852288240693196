/*
 * Single entry point that opens the payment screen. It stores the callback statically on
 * PaymentActivity, then starts that activity with the order as the "orderInfo" extra.
 */
package com.yx19196.service;

import android.content.Context;
import android.content.Intent;

import com.yx19196.activity.PaymentActivity;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.callback.IPaymentCallback;

/**
 * 支付 Service
 *
 */
public class PaymentService {
	private static PaymentService instance;

	private PaymentService() {
	}

	public static PaymentService getInstance() {
		if (instance == null) {
			instance = new PaymentService();
		}
		return instance;
	}

	/**
	 * 打开支付界面
	 * 
	 * @param context
	 * @param orderInfo
	 * @param callback
	 */
	public void performPay(Context context, OrderInfoVo orderInfo, IPaymentCallback callback) {
		// The callback is stored before startActivity so it is in place by the time the screen
		// starts.
		PaymentActivity.setCallBack(callback);
		Intent intent = new Intent();
		intent.setClass(context, PaymentActivity.class);
		// NEW_TASK lets a Context that is not an Activity, such as the application, start the
		// screen; without it, Android refuses that start.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("orderInfo", orderInfo);
		context.startActivity(intent);
	}
}
