/*
 * Serializable record of one saved login account, which UserLoginInfoDao reads and writes. After a
 * remembered login the tests expect the password in Util.getEncryptStr form, both flags at 1 and
 * the token that was reported. After logout they expect an empty password and token, with
 * autoLogin at 0.
 */
package com.yx19196.bean;

import java.io.Serializable;

/**
 * 本地保存的登录账号
 */
public class UserLoginInfoVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String passWord;
	/**
	 * Both flags are ints: the tests expect 1 when set, and 0 for autoLogin after logout or a
	 * refused auto login.
	 */
	private int remberPass;
	private int autoLogin;
	private String token;
	/**
	 * Milliseconds since the epoch as decimal text; the tests treat a token one day older than
	 * this as invalid.
	 */
	private String tokenTime;
	private String lastLoginTime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public int getRemberPass() {
		return remberPass;
	}

	public void setRemberPass(int remberPass) {
		this.remberPass = remberPass;
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenTime() {
		return tokenTime;
	}

	public void setTokenTime(String tokenTime) {
		this.tokenTime = tokenTime;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
