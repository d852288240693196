/*
 * Holds HTTP request settings. The timeouts, buffer length and status are static, so they are
 * shared by every instance: a setter call on any request changes them for all requests. Only buf
 * belongs to each instance, at 1024 bytes.
 */
package com.yx19196.base;

public class BaseRequest {
	private static final long serialVersionUID = 1L;
	protected String url = null;
	/**
	 * Both timeouts are in milliseconds: 30000 is 30 s and 150000 is 150 s.
	 */
	protected static int connectTimeout = 30000;// 连接超时时间 30s
	protected static int readTimeout = 150000;// 读取超时时间 150s
	protected static int length = 1024;
	protected byte[] buf = new byte[length];
	protected static String status = "0"; // 消息回调状态
	
	protected void setConnectTimeout(int connectTimeout) {
		BaseRequest.connectTimeout = connectTimeout;
	}

	protected void setReadTimeout(int readTimeout) {
		BaseRequest.readTimeout = readTimeout;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		BaseRequest.status = status;
	}

}
