/*
 * Runs an Alipay payment in three steps on a shared singleton. performPay stores the calling
 * Activity, its OnPaymentListener role and the callback, and then getOrderParams posts the order
 * to the server in a background task. On a good reply, the parsed response is kept in mResponse,
 * getOrderInfo turns it into a quoted key=value string, and PayTask.pay runs on a new thread. Its
 * raw result comes back through mHandler, where AlipayResultUtil turns it into a status for the
 * listener and a JSON string for the callback. Failures before payment reach only the listener.
 */
package com.yx19196.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.yx19196.activity.OnPaymentListener;
import com.yx19196.base.Constant;
import com.yx19196.base.Util;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.AlipayOrderInfoResponse;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.callback.IPaymentCallback;
import com.yx19196.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *  支付宝支付助手
 *
 */
public class AlipayHelper extends BasePayHelper {

	private final String TAG =getClass().getSimpleName();
	/**
	 * Created once; its fields hold the state of the latest performPay call.
	 */
	private static AlipayHelper instance;
	private OnPaymentListener payMentListener;
	private Activity mContext;

	/** 支付结果消息 */
	private static final int RQF_PAY = 1;
	
	private AlipayOrderInfoResponse mResponse;
	private IPaymentCallback mCallBack;
	
	private AlipayHelper(){}
	
	public static AlipayHelper getInstance() {
		if(instance == null) {
			instance = new AlipayHelper();
		}
		return instance;
	}
	
	@Override
	protected void getOrderParams(final OrderInfoVo orderInfo) {
		new AsyncTask<String, Integer, HttpPostResultVo>() {

			@Override
			protected HttpPostResultVo doInBackground(String... params) {
				
				// PID and PKEY come from the app manifest meta-data; if the package lookup fails,
				// they stay empty strings.
				ApplicationInfo appInfo = null;
				String PID = "";
				String PKEY = "";
				try {
					appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if(appInfo != null) {
					PID = appInfo.metaData.get("PID").toString();
					PKEY = appInfo.metaData.get("PKEY").toString();
				}
				
				TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
				// Reading the device id needs the phone-state permission in the host app.
				String imei = telephonyManager.getDeviceId();
				
				String currentTime = Utils.getCurrentTime();
				Map<String,String> orderParams = new HashMap<String,String>();
				// flag is the MD5 of user name, time, PID and PKEY joined in that order; the same
				// currentTime is also sent as the time field, so both must come from this one
				// value.
				String flag = Util.md5(orderInfo.getUserName()+currentTime+PID+PKEY);
				orderParams.put("username", orderInfo.getUserName());
				orderParams.put("pid", PID);
				orderParams.put("time", currentTime);
				orderParams.put("flag", flag);
				orderParams.put("mode", "1");//支付宝支付
				orderParams.put("cps", "2");
				orderParams.put("imei", imei);
				orderParams.put("ip",Utils.getLocalIpAddress());
				orderParams.put("serverNum", orderInfo.getServerNum());
				orderParams.put("bank", orderInfo.getBank());
				orderParams.put("playerName", orderInfo.getPlayerName());
				orderParams.put("extra", orderInfo.getExtra());
				orderParams.put("amount", orderInfo.getAmount());
				orderParams.put("order", orderInfo.getOrder());
				orderParams.put("productName", orderInfo.getProductName());
				// Runs on the background thread; AsyncTask hands the result to onPostExecute on
				// the main thread.
				HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest(orderParams, "https://api.pay.example/Api/buildOrder", mContext);
				return result;
			}
			
			@Override
            protected void onPostExecute(HttpPostResultVo result) {
				
				// Only a result whose code equals Constant.LOADEDMESSAGE counts as a successful
				// request; its content is parsed as JSON into mResponse.
				if(result != null && result.getResultCode() == Constant.LOADEDMESSAGE) {
					Gson gson = new Gson(); 
					try {
						// A JSON parse error is printed and leaves mResponse null, which leads to
						// the order-error message below.
						mResponse = gson.fromJson(result.getResultContent(), AlipayOrderInfoResponse.class);
					} catch (Exception e) {
						e.printStackTrace();
						mResponse = null;
					}
					if(mResponse != null) {
						// State "1" means the server built the order; any other state sends an
						// order-error message to the listener.
						if(mResponse.getState().equals("1")) {
							// 完整的符合支付宝参数规范的订单信息
					        final String orderInfo = getOrderInfo()+ "&sign=\"" + mResponse.getSign() + "\"" + "&"
									+ "sign_type=\"" + mResponse.getSign_type() + "\"";
							
							// pay blocks until the payment flow ends, so it runs on its own thread
							// and posts its raw result string to mHandler with what set to
							// RQF_PAY.
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(mContext);
									// 调用支付接口，获取支付结果
									String result = alipay.pay(orderInfo);

									Message msg = new Message();
									msg.what = RQF_PAY;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							// 必须异步调用
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} else {
							payMentListener.onPayFinish("*订单信息有误，请回到游戏重新下单!");
						}
					}else {
						payMentListener.onPayFinish("*订单信息有误，请回到游戏重新下单!");
					}
				}else { //请求失败
					// Any other result code passes the server's content to the listener, prefixed
					// with an asterisk.
					payMentListener.onPayFinish("*"+result.getResultContent());
				}
			}
			
		}.execute("");
		
	}

	@Override
	public void performPay(Context context, OrderInfoVo orderInfo,IPaymentCallback callback) {
		// The context must be an Activity that also implements OnPaymentListener, or these casts
		// throw ClassCastException.
		this.mContext = ((Activity)context);
		this.mCallBack = callback;
		payMentListener = (OnPaymentListener)mContext;
		// The fields are set before the request starts because the background task, getOrderInfo
		// and the handler read them later.
		getOrderParams(orderInfo);
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + mResponse.getPartner() + "\"";
		// Fields are joined by & and each value is wrapped in double quotes, for example
		// partner="p1"&total_fee="0.01"; the caller appends sign and sign_type.
		orderInfo +="&";
		// 总价格
		orderInfo +="total_fee=" + "\"" + mResponse.getTotal_fee() + "\"";
		orderInfo +="&";

		// 服务器异步通知页面路径
		orderInfo +="notify_url=" + "\"" + mResponse.getNotify_url() + "\"";
		orderInfo +="&";
		// 签约卖家支付宝账号
		orderInfo +="seller_id=" + "\"" + mResponse.getSeller_id() + "\"";
		orderInfo +="&";
		// 商户网站唯一订单号
		orderInfo +="out_trade_no=" + "\"" + mResponse.getOut_trade_no() + "\"";
		orderInfo +="&";
		// 商品名称
		orderInfo +="subject=" + "\"" + mResponse.getSubject() + "\"";
		orderInfo +="&";
		// 商品详情
		orderInfo +="body=" + "\"" + mResponse.getBody() + "\"";
		// Fixed service and payment_type values follow the server-provided fields; mResponse must
		// already be set, which happens only in onPostExecute.
		orderInfo +="&service=\"mobile.securitypay.pay\"";
		orderInfo +="&payment_type=\"1\"";
		orderInfo +="&_input_charset=" + "\"" + mResponse.get_input_charset() + "\"";
		return orderInfo;
	}
	
	/**
	 * Created with the no-argument Handler constructor when the singleton is built, so messages
	 * run on that thread's looper.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RQF_PAY:
					AlipayResultUtil resultUtil = new AlipayResultUtil((String) msg.obj);
					String resultJson = resultUtil.parse2Common();
					// parse2Common only produces an err_code when a resultStatus was found;
					// otherwise this failure JSON is sent instead.
					if(!resultJson.startsWith("{\"err_code\"")) {
						resultJson = "{\"err_code\":\"0\",\"err_msg\":\"支付失败\",\"content\":\"\"}";
					}
					// The listener gets the short status code, which is null when no resultStatus
					// was found, while the callback gets the full JSON.
					payMentListener.onPayFinish(resultUtil.getStatus());
					mCallBack.onPaymentFinished(resultJson);
					break;
				default:
					break;
			}
		};
	};
}
