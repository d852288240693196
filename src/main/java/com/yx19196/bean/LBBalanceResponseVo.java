/*
 * Balance answer: the coin count as a long, next to the inherited state fields.
 */
package com.yx19196.bean;

/**
 * 龙币余额的返回
 */
public class LBBalanceResponseVo extends BaseResponse {
	private long coin;

	public long getCoin() {
		return coin;
	}
}
