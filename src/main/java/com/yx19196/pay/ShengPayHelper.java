/*
 * Requests a signed order from the server, then launches the payment library's
 * HybridClientActivity with that order so the payment can be completed there. performPay stores
 * the context, callback and listener, then getOrderParams runs an AsyncTask. doInBackground signs
 * and posts the order parameters. onPostExecute parses the reply into SftOrderInfoResponse, which
 * getOrderInfoJson copies into the JSON the library activity receives. mResponse is shared between
 * those two steps. Errors go to the listener as '*'-prefixed messages, not to the callback.
 */
package com.yx19196.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.shengpay.smc.HybridClientActivity;
import com.shengpay.smc.enums.Stage;
import com.yx19196.activity.OnPaymentListener;
import com.yx19196.base.Constant;
import com.yx19196.base.Util;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.bean.SftOrderInfoResponse;
import com.yx19196.callback.IPaymentCallback;
import com.yx19196.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShengPayHelper extends BasePayHelper {
	private static ShengPayHelper instance;
	/**
	 * Static, so the callback stored by performPay is held at class level rather than per
	 * instance.
	 */
	private static IPaymentCallback mCallback;
	private Context mContext;
	private OnPaymentListener payMentListener;

	/**
	 * Set in onPostExecute from the server reply and read by getOrderInfoJson; null after a failed
	 * parse.
	 */
	private SftOrderInfoResponse mResponse;

	public static ShengPayHelper getInstance() {
		if (instance == null) {
			instance = new ShengPayHelper();
		}
		return instance;
	}

	private ShengPayHelper() {
	}

	public void performPay(Context context, OrderInfoVo orderInfo,
			IPaymentCallback callback) {
		this.mContext = context;
		this.mCallback = callback;
		// The context must implement OnPaymentListener and, for the launch step, be an Activity.
		this.payMentListener = (OnPaymentListener) mContext;
		getOrderParams(orderInfo);
	}

	/**
	 * Copies each field of the parsed order reply into a JSONObject under matching names. A
	 * JSONException is only logged, and the partly filled object is still returned. Call it only
	 * after mResponse has been set.
	 */
	private JSONObject getOrderInfoJson() {
		JSONObject result = new JSONObject();
		try {
			result.put("serviceCode", mResponse.getServiceCode());
			result.put("version", mResponse.getVersion());
			result.put("charset", mResponse.getCharset());
			result.put("traceNo", mResponse.getTraceNo());
			result.put("senderId", mResponse.getSenderId());
			result.put("sendTime", mResponse.getSendTime());
			result.put("orderNo", mResponse.getOrderNo());
			result.put("orderAmount", mResponse.getOrderAmount());
			result.put("orderTime", mResponse.getOrderTime());
			result.put("currency", mResponse.getCurrency());
			result.put("pageUrl", mResponse.getPageUrl());
			result.put("notifyUrl", mResponse.getNotifyUrl());
			result.put("productName", mResponse.getProductName());
			result.put("buyerIp", mResponse.getBuyerIp());
			result.put("signFromClient", mResponse.isSignFromClient());
			result.put("signType", mResponse.getSignType());
			result.put("signMsg", mResponse.getSignMsg());
			result.put("ext1", mResponse.getExt1());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void getOrderParams(OrderInfoVo orderInfo) {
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
				// The signature matches the other helpers: MD5 of user name, time, PID and PKEY in
				// that order.
				String flag = Util.md5(orderInfo.getUserName() + currentTime
						+ PID + PKEY);
				orderParams.put("username", orderInfo.getUserName());
				orderParams.put("pid", PID);
				orderParams.put("time", currentTime);
				orderParams.put("flag", flag);
				orderParams.put("mode", "1");
				orderParams.put("cps", "2");
				orderParams.put("ip", Utils.getLocalIpAddress());

				orderParams.put("serverNum", orderInfo.getServerNum());
				orderParams.put("bank", orderInfo.getBank());
				orderParams.put("playerName", orderInfo.getPlayerName());
				orderParams.put("extra", orderInfo.getExtra());
				// Here the device ID is sent under "ext1" rather than "imei".
				orderParams.put("ext1", imei);
				orderParams.put("amount", orderInfo.getAmount());
				orderParams.put("order", orderInfo.getOrder());

				orderParams.put("productName", orderInfo.getProductName());
				HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest(
						orderParams, "https://api.pay.example/Api/buildOrder", mContext);

				Log.d("Tag", "doInBackground()" + result.getResultContent());

				return result;
			}

			@Override
			protected void onPostExecute(HttpPostResultVo result) {
				Log.d("Tag", "onPostExecute()" + result.getResultContent());
				if (result != null
						&& result.getResultCode() == Constant.LOADEDMESSAGE) {
					try {
						Gson gson = new Gson();
						// Parse errors are caught here and become a null response. The outer catch
						// handles anything else thrown below, such as a NullPointerException from
						// a null state, and reports the same order error.
						try {
							mResponse = gson.fromJson(
									result.getResultContent(),
									SftOrderInfoResponse.class);
						} catch (Exception e) {
							mResponse = null;
						}
						if (mResponse != null) {
							if (mResponse.getState().equals("1")) {
								JSONObject orderJson = getOrderInfoJson();
								if (orderJson != null) {
									try {
										// The order JSON, the PROD stage name and isDebug=false go
										// in as extras. The library activity's result comes back
										// to the calling activity's onActivityResult with request
										// code 1001.
										Intent intent = new Intent();
										intent.putExtra("orderInfo", orderJson
												.toString());
										intent.putExtra("stage",
												Stage.PROD.toString());
										intent.putExtra("isDebug", false);

										intent.setClass(mContext,
												HybridClientActivity.class);

										Activity paymentActivity = (Activity) mContext;
										paymentActivity.startActivityForResult(
												intent, 1001);
									} catch (Exception e) {
										payMentListener
												.onPayFinish("*打开支付平台失败，请选择其它支付方式!");
									}
								}
							} else {
								// A state other than "1" means the server rejected the order.
								payMentListener.onPayFinish("*订单信息有误，请回到游戏重新下单!");
							}
						} else {
							payMentListener.onPayFinish("*订单信息有误，请回到游戏重新下单!");
						}

					} catch (Exception e) {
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
