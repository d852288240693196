/*
 * Builds a signed order, posts it to the server, and turns the reply into a result for the
 * listener and the callback. performPay keeps the activity, callback and listener on the
 * singleton, then starts an AsyncTask that signs and posts the parameters off the UI thread.
 * onPostExecute parses the reply into BaseResponse with Gson. State "1" yields a common result
 * JSON through LBPayResultUtil, any other state shows the server message in a toast, and a reply
 * that can't be parsed is reported as an order error.
 */
package com.yx19196.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.OnPaymentListener;
import com.yx19196.base.Constant;
import com.yx19196.base.Util;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.callback.IPaymentCallback;
import com.yx19196.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class LBPayHelper extends BasePayHelper {
	private final String TAG = this.getClass().getSimpleName();

	private Activity mContext;
	private IPaymentCallback mCallBack;
	private OnPaymentListener payMentListener;
	/**
	 * One shared instance, created lazily by getInstance.
	 */
	private static LBPayHelper instance;

	public static LBPayHelper getInstance() {
		if (instance == null) {
			instance = new LBPayHelper();
		}
		return instance;
	}

	@Override
	public void getOrderParams(OrderInfoVo orderInfo) {
	}

	private LBPayHelper() {
	}

	public void performPay(Context context, OrderInfoVo orderInfo,
			IPaymentCallback callback) {
		this.mCallBack = callback;
		// The context must be an Activity that also implements OnPaymentListener; both casts
		// depend on it.
		this.mContext = (Activity) context;
		this.payMentListener = (OnPaymentListener) mContext;
		new AsyncTask<String, Integer, HttpPostResultVo>() {

			@Override
			protected HttpPostResultVo doInBackground(String... params) {
				ApplicationInfo appInfo = null;
				String PID = "";
				String PKEY = "";
				try {
					appInfo = mContext.getPackageManager()
							.getApplicationInfo(mContext.getPackageName(),
									PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				if (appInfo != null) {
					PID = appInfo.metaData.get("PID").toString();
					PKEY = appInfo.metaData.get("PKEY").toString();
				}
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = telephonyManager.getDeviceId();
				String currentTime = Utils.getCurrentTime();
				Map<String, String> orderParams = new HashMap<String, String>();

				// Same signature as the card flow: MD5 over user name, time, PID and PKEY
				// concatenated in that order.
				String flag = Util.md5(orderInfo.getUserName() + currentTime
						+ PID + PKEY);
				orderParams.put("username", orderInfo.getUserName());
				orderParams.put("pid", PID);
				orderParams.put("time", currentTime);
				orderParams.put("flag", flag);
				orderParams.put("mode", "1");
				orderParams.put("cps", "2");
				// The device ID from TelephonyManager is sent under "imei"; no card fields are
				// sent here.
				orderParams.put("imei", imei);
				orderParams.put("ip", Utils.getLocalIpAddress());

				orderParams.put("serverNum", orderInfo.getServerNum());
				orderParams.put("bank", orderInfo.getBank());
				orderParams.put("playerName", orderInfo.getPlayerName());
				orderParams.put("extra", orderInfo.getExtra());
				orderParams.put("amount", orderInfo.getAmount());
				orderParams.put("order", orderInfo.getOrder());

				orderParams.put("productName", orderInfo.getProductName());
				HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest(
						orderParams, "https://api.pay.example/Api/buildOrder", context);
				return result;

			}

			@Override
			protected void onPostExecute(HttpPostResultVo result) {
				if (result != null
						&& result.getResultCode() == Constant.LOADEDMESSAGE) {
					BaseResponse response = null;
					Gson gson = new Gson();
					// A malformed body leaves response null, which falls through to the
					// order-error message below.
					try {
						response = gson.fromJson(result.getResultContent(),
								BaseResponse.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (response != null) {
						// State "1" makes LBPayResultUtil produce err_code 1 and status "1", which
						// go to the listener and then to the callback.
						if (response.getState().equals("1")) {
							LBPayResultUtil resultUtil = new LBPayResultUtil(
									response.getState());
							String resultJson = resultUtil.parse2Common();
							if(!resultJson.startsWith("{\"err_code\"")){
								resultJson = "{\"err_code\":\"1\",\"err_msg\":\"支付失败\",\"content\":\"\"}";
							}
							payMentListener.onPayFinish(resultUtil.getStatus());
							mCallBack.onPaymentFinished(resultJson);
						} else {
							// For any other state only a toast is shown, and neither the listener
							// nor the callback is called.
							Toast.makeText(mContext, response.getErrcMsg(), Toast.LENGTH_LONG).show();
						}
					} else {
						payMentListener.onPayFinish("*订单信息有误，请回到游戏重新下单!");
					}
				} else {
					// Request failures pass the server text on with a '*' prefix.
					payMentListener.onPayFinish("*" + result.getResultContent());
				}
			}

		}.execute("");

	}


}
