/*
 * Classifies a result string with the library's TransStatus checks and produces the common result
 * JSON plus a status for getStatus.
 */
package com.yx19196.pay;

import com.shengpay.smc.enums.TransStatus;

public class ShengPayResultUtil {
	private String mResult;

	private String mStatus;

	public ShengPayResultUtil(String sftJson) {
		mResult = sftJson;
	}

	public String parse2Common() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Failure is tested before success, and anything matching neither is reported as cancel
		// with err_code -1; getStatus returns null until this runs.
		if (TransStatus.isFailed(mResult)) {
			sb.append("\"err_code\":\"0\",");
			sb.append("\"err_msg\":\"支付失败\",");
			mStatus = "0";
		} else if (TransStatus.isSuccess(mResult)) {
			sb.append("\"err_code\":\"1\",");
			sb.append("\"err_msg\":\"支付成功\",");
			mStatus = "1";
		} else {
			sb.append("\"err_code\":\"-1\",");
			sb.append("\"err_msg\":\"取消支付\",");
			mStatus = "-1";
		}
		sb.append("\"content\":");
		sb.append("\"\"");
		sb.append("}");
		return new String(sb);
	}

	public String getStatus() {
		return mStatus;
	}
}
