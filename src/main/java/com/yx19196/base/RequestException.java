/*
 * A checked exception that carries a numeric code along with its message; getCode reads the code
 * back.
 */
package com.yx19196.base;

/**
 * 网络请求异常
 *
 */
public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;
	private int code;

	public RequestException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
