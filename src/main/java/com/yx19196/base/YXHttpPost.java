/*
 * Sends a form-encoded HTTP POST through Apache HttpClient and reads a 200 response body as UTF-8
 * text. Both methods check connectivity with JudgeNetState, copy the map into name-value pairs,
 * and apply the inherited connectTimeout and readTimeout. They then execute and read the body in
 * chunks of at most length - 1 chars while the inherited status stays "0". getHttpRequest returns
 * the body or null and reports failures to a Handler as ERRORMESSAGE messages carrying a
 * RequestException. getAsyncHttpRequest returns a code and text in an HttpPostResultVo. Each call
 * builds its own client and shuts it down in finally.
 */
package com.yx19196.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.yx19196.bean.HttpPostResultVo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class YXHttpPost extends BaseRequest{

	/**
	 * 处理消息请求
	 * 
	 * @param myLoader
	 * @param handler
	 * @param httpUrl
	 */
	public String getHttpRequest(ProgressDialog myLoader,Handler handler,Map<String,String> params,String httpUrl,Context myContext) {
		
		// With no network the caller gets null and an ERRORMESSAGE message. The loader is left as it
		// is, because the finally block below is never reached.
		if(!JudgeNetState.checkNetWorkStatus(myContext)){
			// Code 9 is also used for a non-200 status and for IllegalArgumentException, so a
			// receiver cannot tell these cases apart by code alone.
			RequestException ex = new RequestException(9, "网络未连接，请连接网络");
			handler.sendMessage(handler.obtainMessage(Constant.ERRORMESSAGE, ex));
			return null;
		}

		InputStreamReader inputStreamReader = null;

		String resultMsg = null;
		// A fresh client per call; the finally block below shuts its connection manager down, so
		// nothing is pooled across calls.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(httpUrl);
		// HttpClient reads CONNECTION_TIMEOUT and SO_TIMEOUT in milliseconds; expiry surfaces as
		// ConnectTimeoutException or SocketTimeoutException, both sent below with code 7.
		httpPost.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
		httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				readTimeout);

		// SO_LINGER is given in seconds, so closing the socket may wait up to 3 seconds for unsent
		// data; the static variant leaves it at the client default.
		httpPost.getParams()
				.setParameter(CoreConnectionPNames.SO_LINGER, 3);

		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		String key = null;
		String value = null;
		
		// params must not be null: size() runs before any try block, so a null map throws out of
		// the method with no Handler message and the loader still showing. An empty map leaves
		// nvps empty and the POST carries no entity.
		if (params.size() > 0) {
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				key = it.next();
				value = params.get(key);
				nvps.add(new BasicNameValuePair(key, value));
			}
		}
		
		try {
			if (nvps.size() > 0) {
				HttpEntity httpEntity = new UrlEncodedFormEntity(nvps,
						"utf-8");
				httpPost.setEntity(httpEntity);
			}
		} catch (UnsupportedEncodingException e1) {
			RequestException ex = new RequestException(6, "编码错误");
		}

		HttpResponse rp = null;
		try {
			rp = client.execute(httpPost);
			int statusCode = rp.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				StringBuffer sb = new StringBuffer();
				inputStreamReader = new InputStreamReader(rp.getEntity()
						.getContent(), "utf-8");
				// Each read asks for at most length - 1 chars, so the last slot of temp is never
				// filled: with length 1024 a read returns at most 1023 chars, and with length 1 it
				// asks for zero, returns 0 and ends the loop at once.
				char[] temp = new char[length];
				int ch = -1;
				// reading stops as soon as status is no longer "0"
				while ((ch = inputStreamReader.read(temp, 0, length - 1)) > 0
						&& status.equals("0")) {
					// read returns -1 at end of stream, which ends the loop; because the read runs
					// before the status test, a chunk can be read and then dropped when status
					// changes.
					sb.append(temp, 0, ch);
				}
				// If status left "0" during the read, resultMsg stays null and no Handler message
				// is sent, so the caller gets null with no error.
				if (status.equals("0"))
					resultMsg = sb.toString();
				inputStreamReader.close();
				
			} else {
				// Any status other than 200, including 201 or 204, counts as an error; a 404 sends
				// code 9 with 404 appended to the text and returns null.
				RequestException ex = new RequestException(9, "响应码异常,响应码："+statusCode);
				handler.sendMessage(handler.obtainMessage(
						Constant.ERRORMESSAGE, ex));
			}
		} catch (IllegalArgumentException e) {
			RequestException ex = new RequestException(9, "连接错误");
			handler.sendMessage(handler.obtainMessage(Constant.ERRORMESSAGE, ex));
		} catch (ConnectTimeoutException e) {
			RequestException ex = new RequestException(7, "连接超时");
			handler.sendMessage(handler.obtainMessage(
					Constant.ERRORMESSAGE, ex));
		} catch (SocketTimeoutException e) {
			RequestException ex = new RequestException(7, "网络超时");
			handler.sendMessage(handler.obtainMessage(
					Constant.ERRORMESSAGE, ex));
		} catch (UnsupportedEncodingException e) {
			RequestException ex = new RequestException(6, "编码错误");
			handler.sendMessage(handler.obtainMessage(
					Constant.ERRORMESSAGE, ex));
		} catch (HttpHostConnectException e) {
			RequestException ex = new RequestException(2, "连接错误");
			handler.sendMessage(handler.obtainMessage(Constant.ERRORMESSAGE, ex));
		} catch (ClientProtocolException e) {
			RequestException ex = new RequestException(8, "客户端协议异常");
			handler.sendMessage(handler.obtainMessage(
					Constant.ERRORMESSAGE, ex));
		} catch (IOException e) {
			// Reached only by IOExceptions not matched above; the timeout, encoding, host-connect
			// and protocol exceptions are IOException subclasses, so their catches must stay above
			// this one or the compiler rejects them as already caught.
			RequestException ex = new RequestException(9, "客户端数据读取异常");
			handler.sendMessage(handler.obtainMessage(
					Constant.ERRORMESSAGE, ex));
		} catch (Exception e) {
			// Any other exception, checked or unchecked, is reported with code 10, so nothing
			// thrown inside the try leaves this method.
			RequestException ex = new RequestException(10, "未知异常");
			handler.sendMessage(handler.obtainMessage(
					Constant.ERRORMESSAGE, ex));
		} finally {
			// Runs after success and after every caught failure; isShowing skips a dialog that is
			// already closed.
			if (myLoader != null && myLoader.isShowing())
				myLoader.dismiss();
			client.getConnectionManager().shutdown();
		}

		// The body when a 200 response was read with status still "0", otherwise null.
		return resultMsg;

	}
	/**
	 * 异步请求
	 * 
	 * @return
	 */
	public static HttpPostResultVo getAsyncHttpRequest(Map<String,String> params,String httpUrl,Context myContext) {
		
		// This method is static, so connectTimeout, readTimeout, length and status must be static
		// in BaseRequest. The result code is LOADEDMESSAGE on a 200 response and ERRORMESSAGE on every
		// failure; no Handler is used.
		HttpPostResultVo httpPostResult=null;
		
		// Returns before any client exists, so nothing needs shutting down on this path.
		if(!JudgeNetState.checkNetWorkStatus(myContext)){
			
			return new HttpPostResultVo(Constant.ERRORMESSAGE,"网络未连接，请连接网络");
		}

		InputStreamReader inputStreamReader = null;

		String resultMsg = null;
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(httpUrl);
		httpPost.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
		httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				readTimeout);

		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		String key = null;
		String value = null;
		
		// Same rule as in getHttpRequest: a null map throws before any try block, and an empty map
		// sends a POST with no body.
		if (params.size() > 0) {
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				key = it.next();
				value = params.get(key);
				nvps.add(new BasicNameValuePair(key, value));
			}
		}
		
		try {
			if (nvps.size() > 0) {
				HttpEntity httpEntity = new UrlEncodedFormEntity(nvps,
						"utf-8");
				httpPost.setEntity(httpEntity);
			}
		} catch (UnsupportedEncodingException e1) {
			httpPostResult=new HttpPostResultVo(Constant.ERRORMESSAGE,"编码错误");
		}

		HttpResponse rp = null;
		try {
			rp = client.execute(httpPost);
			int statusCode = rp.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				StringBuffer sb = new StringBuffer();
				inputStreamReader = new InputStreamReader(rp.getEntity()
						.getContent(), "utf-8");
				// Same chunk rule as getHttpRequest: at most length - 1 chars per read.
				char[] temp = new char[length];
				int ch = -1;
				// reading stops as soon as status is no longer "0"
				while ((ch = inputStreamReader.read(temp, 0, length - 1)) > 0
						&& status.equals("0")) {
					sb.append(temp, 0, ch);
				}
				if (status.equals("0"))
					resultMsg = sb.toString();
				// The code is still LOADEDMESSAGE, with a null message, when status changed during
				// the read.
				httpPostResult=new HttpPostResultVo(Constant.LOADEDMESSAGE,resultMsg);
			} else {
				httpPostResult=new HttpPostResultVo(Constant.ERRORMESSAGE,"响应码异常,响应码："+statusCode);
			}
		} catch (IllegalArgumentException e) {
			httpPostResult=new HttpPostResultVo(Constant.ERRORMESSAGE,"连接错误");
		} catch (ConnectTimeoutException e) {
			httpPostResult=new HttpPostResultVo(Constant.ERRORMESSAGE,"连接超时");
		} catch (SocketTimeoutException e) {
			httpPostResult=new HttpPostResultVo(Constant.ERRORMESSAGE,"读取超时");
		} catch (UnsupportedEncodingException e) {
			httpPostResult=new HttpPostResultVo(Constant.ERRORMESSAGE,"编码错误");
		} catch (HttpHostConnectException e) {
			httpPostResult=new HttpPostResultVo(Constant.ERRORMESSAGE,"连接错误");
		} catch (ClientProtocolException e) {
			httpPostResult=new HttpPostResultVo(Constant.ERRORMESSAGE,"客户端协议异常");
		} catch (IOException e) {
			// No catch for Exception follows, so an unchecked exception from execute or the read
			// propagates to the caller after the finally block runs.
			httpPostResult=new HttpPostResultVo(Constant.ERRORMESSAGE,"客户端数据读取异常");
		} finally {
				// Closes the reader on every path that opened it, including a failed read; a close
				// failure is only printed and leaves the result unchanged.
				try {
					if (inputStreamReader != null) {
						inputStreamReader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				client.getConnectionManager().shutdown();
				
		}
		// Never null on a normal return: the 200 branch, the non-200 branch and each catch all
		// assign a result, and any other exception leaves by throwing.
		return httpPostResult;
	}

}
