/*
 * Tests SDK helpers that need no screen. The pay-result classes must turn each payment method's
 * answer into one common JSON string and status. A saved token must expire after a day. YXHttpPost
 * must report successes and failures in both its request styles. It runs under Robolectric through
 * SdkHarness, which resets the SDK's singletons and supplies the game activity before each test.
 */
package com.yx19196;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yx19196.base.Constant;
import com.yx19196.base.RequestException;
import com.yx19196.base.TokenUtils;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.pay.AlipayResultUtil;
import com.yx19196.pay.CardPayResultUtil;
import com.yx19196.pay.LBPayResultUtil;
import com.yx19196.pay.ShengPayResultUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LibraryHelpersTest extends SdkHarness {

	/**
	 * Builds the expected common JSON, with the content always empty. For example, ("1", "支付成功")
	 * gives {"err_code":"1","err_msg":"支付成功","content":""}.
	 */
	private static String common(String code, String message) {
		return "{\"err_code\":\"" + code + "\",\"err_msg\":\"" + message + "\",\"content\":\"\"}";
	}

	@Test
	public void payResultsTurnIntoTheCommonJson() {
		// Each row holds the input status, the expected common code and the expected message. The
		// status is wrapped in the resultStatus/memo/result string that AlipayResultUtil parses.
		String[][] alipay = { { "9000", "1", "支付成功" }, { "6001", "-1", "取消支付" }, { "8000", "2", "支付结果确认中" },
				{ "4000", "0", "支付失败" } };
		for (String[] each : alipay) {
			AlipayResultUtil util = new AlipayResultUtil("resultStatus={" + each[0] + "};memo={};result={}");
			assertEquals(common(each[1], each[2]), util.parse2Common());
			assertEquals(each[1], util.getStatus());
		}
		String[][] shengPay = { { "01", "1", "支付成功" }, { "00", "-1", "取消支付" }, { "02", "0", "支付失败" } };
		for (String[] each : shengPay) {
			// ShengPayResultUtil and CardPayResultUtil both get the same transStatus JSON and must
			// agree row by row.
			String answer = "{\"transStatus\":\"" + each[0] + "\"}";
			ShengPayResultUtil util = new ShengPayResultUtil(answer);
			assertEquals(common(each[1], each[2]), util.parse2Common());
			assertEquals(each[1], util.getStatus());
			CardPayResultUtil card = new CardPayResultUtil(answer);
			assertEquals(common(each[1], each[2]), card.parse2Common());
			assertEquals(each[1], card.getStatus());
		}
		// LBPayResultUtil takes a bare status, and its mapping differs from the table above: input
		// 2 means cancel (-1) and input 0 means failure (0).
		String[][] coins = { { "1", "1", "支付成功" }, { "0", "0", "支付失败" }, { "2", "-1", "取消支付" } };
		for (String[] each : coins) {
			LBPayResultUtil util = new LBPayResultUtil(each[0]);
			assertEquals(common(each[1], each[2]), util.parse2Common());
			assertEquals(each[1], util.getStatus());
		}
	}

	@Test
	public void tokenIsInvalidWhenEmptyOrADayOld() {
		UserLoginInfoVo user = new UserLoginInfoVo();
		user.setToken("");
		assertTrue(TokenUtils.isInvalid(user));
		user.setToken("abc");
		// A token one minute old still counts as valid.
		user.setTokenTime(String.valueOf(System.currentTimeMillis() - 60000));
		assertFalse(TokenUtils.isInvalid(user));
		// At 86400000 ms old (24 × 60 × 60 × 1000, one day) the token counts as invalid.
		user.setTokenTime(String.valueOf(System.currentTimeMillis() - 86400000L));
		assertTrue(TokenUtils.isInvalid(user));
	}

	/**
	 * Covers both styles: getHttpRequest returns the body, or null after posting a failure to the
	 * handler; getAsyncHttpRequest returns the code and text directly.
	 */
	@Test
	public void httpPostAnswersAndReportsFailures() {
		final List<Message> messages = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message message) {
				// Message.obtain copies each message, because the looper recycles a message once
				// it has been handled.
				messages.add(Message.obtain(message));
				return true;
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", "13900000000");
		YXHttpPost post = new YXHttpPost();

		assertEquals("ok", post.getHttpRequest(null, handler, params, "https://service.example/stand-in/ping", game));
		HttpPostResultVo ok = YXHttpPost.getAsyncHttpRequest(params, "https://api.pay.example/stand-in/ping", game);
		assertEquals(Constant.LOADEDMESSAGE, ok.getResultCode());
		assertEquals("ok", ok.getResultContent());

		// A 404 answer becomes ERRORMESSAGE, with the response code in the text.
		HttpPostResultVo missing = YXHttpPost.getAsyncHttpRequest(params, "https://service.example/stand-in/none", game);
		assertEquals(Constant.ERRORMESSAGE, missing.getResultCode());
		assertEquals("响应码异常,响应码：404", missing.getResultContent());
		assertNull(post.getHttpRequest(null, handler, params, "https://service.example/stand-in/none", game));

		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the next requests fail with the not-connected message.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		HttpPostResultVo offline = YXHttpPost.getAsyncHttpRequest(params, "https://service.example/Api/login", game);
		assertEquals(Constant.ERRORMESSAGE, offline.getResultCode());
		assertEquals("网络未连接，请连接网络", offline.getResultContent());
		assertNull(post.getHttpRequest(null, handler, params, "https://service.example/Api/login", game));

		// Failures reach the handler through the main looper, so it must run before the messages
		// are counted. The successful call posted nothing, which is why there are two messages and
		// not three, in the order the calls were made.
		idleFor(10);
		assertEquals(2, messages.size());
		assertEquals(Constant.ERRORMESSAGE, messages.get(0).what);
		assertEquals("响应码异常,响应码：404", ((RequestException) messages.get(0).obj).getMessage());
		assertEquals("网络未连接，请连接网络", ((RequestException) messages.get(1).obj).getMessage());
	}
}
