/*
 * Maps the transStatus field of a JSON result to the common {err_code, err_msg, content} JSON
 * string and records the matching status for getStatus.
 */
package com.yx19196.pay;

import org.json.JSONException;
import org.json.JSONObject;


public class CardPayResultUtil {
	private String mResult;

	private String mStatus;

	public CardPayResultUtil(String sftJson) {
		mResult = sftJson;
	}

	public String parse2Common() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		try {
			JSONObject jsonRes = new JSONObject(mResult);
			String transStatus = jsonRes.getString("transStatus");
			// "00" maps to cancel (-1), "01" to success (1) and any other value to failure (0). If
			// the input isn't JSON or has no transStatus, the output is only {"content":""}, and
			// getStatus keeps its previous value, which is null before any parse.
			if(transStatus.equals("00")){
				sb.append("\"err_code\":\"-1\",");
				sb.append("\"err_msg\":\"取消支付\",");
				mStatus = "-1";
			}else if(transStatus.equals("01")){
				sb.append("\"err_code\":\"1\",");
				sb.append("\"err_msg\":\"支付成功\",");
				mStatus = "1";
			}else{
				sb.append("\"err_code\":\"0\",");
				sb.append("\"err_msg\":\"支付失败\",");
				mStatus="0";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sb.append("\"content\":");
		sb.append("\"\"");
		sb.append("}");
		return new String(sb);
	}

	public String getStatus(){
		return mStatus;
	}
}
