/*
 * Turns a raw state string into the common result JSON and the status value that getStatus returns
 * afterwards.
 */
package com.yx19196.pay;

public class LBPayResultUtil {

	private String mRawString;

	private String status;
	
	public String getStatus(){
		return status;
	}

	public LBPayResultUtil(String status) {
		this.mRawString = status;
	}

	public String parse2Common() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// The input is trimmed before comparing, so " 1 " counts as success. Null yields only
		// {"content":""} and leaves status null. Any value other than 1 or 0 means cancel (-1).
		if(mRawString!=null){
			if(mRawString.trim().equals("1")){
				sb.append("\"err_code\":\"1\",");
				sb.append("\"err_msg\":\"支付成功\",");
				status = "1";
			}else if(mRawString.trim().equals("0")){
				sb.append("\"err_code\":\"0\",");
				sb.append("\"err_msg\":\"支付失败\",");
				status = "0";
			}else{
				sb.append("\"err_code\":\"-1\",");
				sb.append("\"err_msg\":\"取消支付\",");
				status = "-1";
			}
		}
		sb.append("\"content\":");
		sb.append("\"\"");
		sb.append("}");
		return new String(sb);
	}

}
