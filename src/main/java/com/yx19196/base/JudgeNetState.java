/*
 * Reports whether the device has an active network that is connected, and answers false when the
 * connectivity service or its active network info is missing.
 */
package com.yx19196.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络状态
 *
 */
public class JudgeNetState {

	/**
	 * @param context
	 * @return true:网络已连接
	 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
