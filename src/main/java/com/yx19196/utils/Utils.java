/*
 * Thin delegates that give payment code the current millisecond time from Util and the device IP
 * address from LoginHttpRequest.
 */
package com.yx19196.utils;

import com.yx19196.base.Util;
import com.yx19196.service.LoginHttpRequest;

/**
 * 支付用的工具方法
 *
 */
public class Utils {

	public static String getCurrentTime() {
		return Util.getCurrentTime();
	}

	public static String getLocalIpAddress() {
		return LoginHttpRequest.getLocalIpAddress();
	}
}
