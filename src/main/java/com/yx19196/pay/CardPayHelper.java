/*
 * Submits a card payment order to the server in the background and, if the server accepts it,
 * shows the returned HTML in a WebView inside a dialog. performPay stores the context, callback
 * and listener on the shared singleton. An AsyncTask then builds a signed parameter map and posts
 * it on a worker thread. onPostExecute runs on the UI thread and reports to the PaymentActivity
 * through onPayFinish. The dialog is built only when setCardFragment has stored a non-null
 * fragment; otherwise success is reported with no dialog.
 */
package com.yx19196.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yx19196.activity.OnPaymentListener;
import com.yx19196.activity.PaymentActivity;
import com.yx19196.base.Constant;
import com.yx19196.base.Util;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.callback.IPaymentCallback;
import com.yx19196.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class CardPayHelper extends BasePayHelper {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Passed to onPayFinish when the order request succeeds, instead of a status code; failure
	 * texts passed to the same method start with '*'.
	 */
	public static final String LOADER_CARD_DATA = "LOADER_CARD_DATA";

	private PaymentActivity mContext;
	private IPaymentCallback mCallBack;
	private OnPaymentListener payMentListener;

	/**
	 * One instance is shared by all callers and created on the first getInstance call, so the
	 * fields above hold the arguments of the most recent performPay.
	 */
	private static CardPayHelper instance;

	/**
	 * Only checked for null; it decides whether the WebView dialog is built after a successful
	 * order.
	 */
	private Fragment mFragment;

	public static CardPayHelper getInstance() {
		if (instance == null) {
			instance = new CardPayHelper();
		}
		return instance;
	}

	@Override
	public void getOrderParams(OrderInfoVo orderInfo) {

	}

	private CardPayHelper() {
	}

	public void setCardFragment(Fragment fragment) {
		this.mFragment = fragment;
	}

	@Override
	public void performPay(Context context, OrderInfoVo orderInfo,
			IPaymentCallback callback) {
		this.mCallBack = callback;
		// The context must be a PaymentActivity, which also acts as the listener; any other
		// Context fails this cast.
		this.mContext = (PaymentActivity) context;
		this.payMentListener = mContext;
		new AsyncTask<String, Integer, HttpPostResultVo>() {

			@Override
			protected HttpPostResultVo doInBackground(String... params) {
				ApplicationInfo appInfo = null;
				String PID = "";
				String PKEY = "";
				// PID and PKEY come from the app's manifest meta-data; if the package lookup fails
				// they stay empty strings and the request is still sent.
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

				// The flag is the MD5 of user name, time, PID and PKEY joined with no separator;
				// for example, user "u1", time "100", PID "7" and key "k" hash the string
				// "u11007k".
				String flag = Util.md5(orderInfo.getUserName() + currentTime
						+ PID + PKEY);
				orderParams.put("username", orderInfo.getUserName());
				orderParams.put("pid", PID);
				orderParams.put("time", currentTime);
				orderParams.put("flag", flag);
				orderParams.put("mode", "1");
				orderParams.put("cps", "2");
				orderParams.put("imei", imei);
				orderParams.put("ip", Utils.getLocalIpAddress());

				orderParams.put("serverNum", orderInfo.getServerNum());
				orderParams.put("bank", orderInfo.getBank());
				orderParams.put("playerName", orderInfo.getPlayerName());
				orderParams.put("extra", orderInfo.getExtra());
				orderParams.put("amount", orderInfo.getAmount());
				orderParams.put("order", orderInfo.getOrder());

				orderParams.put("productName", orderInfo.getProductName());
				orderParams.put("cardAmount", orderInfo.getCardAmount());
				// Card number, password and face value are sent only by this helper; the other
				// helpers send the base fields without them.
				orderParams.put("cardNum", orderInfo.getCardNum());
				orderParams.put("cardPwd", orderInfo.getCardPwd());
				HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest(
						orderParams, "https://api.pay.example/Api/buildOrder", context);
				return result;

			}

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			protected void onPostExecute(HttpPostResultVo result) {
				// Success needs a non-null result whose code equals Constant.LOADEDMESSAGE; the
				// listener is told first, then the dialog is built.
				if (result != null
						&& result.getResultCode() == Constant.LOADEDMESSAGE) {
					payMentListener.onPayFinish(LOADER_CARD_DATA);
					if (mFragment != null) {
						LayoutInflater flater = LayoutInflater
								.from(mContext);
						// The layout, view id and dialog style are looked up by name in the host
						// package at runtime rather than through generated R constants.
						View view = flater.inflate(mContext.getResources()
								.getIdentifier("yx_webview", "layout",
										mContext.getPackageName()), null);
						int webViewId = mContext
								.getResources()
								.getIdentifier("frag_card_webview", "id",
										mContext.getPackageName());
						WebView webView = (WebView) view.findViewById(webViewId);

						int styleId = mContext.getResources().getIdentifier(
								"exit_login_dialog", "style", mContext.getPackageName());
						Dialog alert = new Dialog(mContext, styleId);
						alert.setContentView(view);
						// Touches outside the dialog don't dismiss it.
						alert.setCanceledOnTouchOutside(false);
						alert.show();
						// The window is resized only in portrait, to 90% of display width and 80%
						// of height: a 1080x1920 display gives 972x1536. In landscape the default
						// layout is kept.
						if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							alert.getWindow().setLayout(
									(int) (mContext.getWindowManager()
											.getDefaultDisplay().getWidth() * 0.9),
									(int) (mContext.getWindowManager()
											.getDefaultDisplay().getHeight() * 0.8));
						}

						webView.getSettings().setJavaScriptEnabled(true);
						webView.setWebViewClient(new MyWebViewClient());
						// The response body is rendered as an HTML page in UTF-8 with no base URL,
						// with JavaScript enabled above.
						webView.loadDataWithBaseURL(null,
								result.getResultContent(), "text/html", "UTF-8",
								null);
					}
				} else {
					// Any other outcome passes the server text to the listener with a '*' prefix.
					payMentListener.onPayFinish("*" + result.getResultContent());
				}
			}

		}.execute("");

	}

	/**
	 * Returning false from shouldOverrideUrlLoading keeps link navigation inside this WebView; the
	 * other callbacks only defer to the default behaviour.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
}
