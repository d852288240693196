/*
 * A result code paired with body text, never changed after it is built; on failure the text holds
 * the error message, as the tests check.
 */
package com.yx19196.bean;

/**
 * 网络请求结果：Constant.LOADEDMESSAGE 成功(200)，Constant.ERRORMESSAGE 失败
 */
public class HttpPostResultVo {
	private int resultCode;
	private String resultContent;

	public HttpPostResultVo(int resultCode, String resultContent) {
		this.resultCode = resultCode;
		this.resultContent = resultContent;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultContent() {
		return resultContent;
	}
}
