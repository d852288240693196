/*
 * Common state and error-message fields that the server response classes inherit.
 */
package com.yx19196.bean;

/**
 * 服务器返回的公共字段，state为1表示成功
 */
public class BaseResponse {
	private String state;
	private String errcMsg;

	public String getState() {
		return state;
	}

	public String getErrcMsg() {
		return errcMsg;
	}
}
