/*
 * Adds the session token and the user name to the inherited state and message.
 */
package com.yx19196.bean;

/**
 * 登录、注册的返回
 */
public class LoginResponseVo extends BaseResponse {
	private String token;
	private String username;

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}
}
