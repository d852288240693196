package com.yx19196.pay;

import android.content.Context;

import com.yx19196.bean.OrderInfoVo;
import com.yx19196.callback.IPaymentCallback;

/**
 * 
 *  支付助手基类
 *
 */
public abstract class BasePayHelper {

	/**
	 * 获取支付参数
	 */
	protected abstract void getOrderParams(OrderInfoVo info);
	
	/**
	 * 执行支付
	 * @param context
	 * @param orderInfo
	 * @param callback
	 */
	protected abstract void performPay(Context context, OrderInfoVo orderInfo,IPaymentCallback callback);
}
