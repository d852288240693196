package com.yx19196.utils;

import android.content.Context;

import com.yx19196.bean.OrderInfoVo;
import com.yx19196.callback.IExitDispatcherCallback;
import com.yx19196.callback.ILoginDispatcherCallback;
import com.yx19196.callback.IPaymentCallback;
import com.yx19196.callback.IRegisterDispatcherCallback;
import com.yx19196.service.LoginService;
import com.yx19196.service.PaymentService;

/**
 * sdk工具类
 * 
 * @className: YLGameSDK
 * @packageName: com.yx19196.utils
 */
public class YLGameSDK
{

	/**
	 * 登录
	 * 
	 * @param context
	 * @param loginCallbak
	 * @param registerCallback
	 */
	public static void login(Context context, ILoginDispatcherCallback loginCallbak,
			IRegisterDispatcherCallback registerCallback)
	{
		LoginService.getInstance().toLogin(context, loginCallbak, registerCallback);
	}

	/**
	 * 支付
	 * 
	 * @param context
	 * @param orderInfo
	 * @param paymentCallback
	 */
	public static void performPay(Context context, OrderInfoVo orderInfo, IPaymentCallback paymentCallback)
	{
		PaymentService.getInstance().performPay(context, orderInfo, paymentCallback);
	}

	/**
	 * 切换账号
	 * 
	 * @param context
	 * @param loginCallbak
	 * @param registerCallback
	 */
	public static void switchAccout(Context context, ILoginDispatcherCallback loginCallbak,
			IRegisterDispatcherCallback registerCallback)
	{
		LoginService.getInstance().switchAccout(context, loginCallbak, registerCallback);
	}

	/**
	 * 注销
	 * 
	 * @param context
	 */
	public static void logout(Context context)
	{
		LoginService.getInstance().logout(context);
	}

	/**
	 * 退出游戏
	 * 
	 * @param context
	 * @param exitCallback
	 */
	public static void exit(Context context, IExitDispatcherCallback exitCallback)
	{
		LoginService.getInstance().exit(context, exitCallback);
	}
}
