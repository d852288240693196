/*
 * Read-only holder for the server's order answer; it adds order, amount, notify and signature
 * fields to the inherited state and message. It has no setters and no constructor arguments, so
 * the private fields can only be filled from outside by reflection, as field-matching JSON parsers
 * do.
 */
package com.yx19196.bean;

/**
 * 支付宝订单的返回
 */
public class AlipayOrderInfoResponse extends BaseResponse {
	private String partner;
	private String total_fee;
	private String notify_url;
	private String seller_id;
	private String out_trade_no;
	private String subject;
	private String body;
	private String _input_charset;
	private String sign;
	private String sign_type;

	public String getPartner() {
		return partner;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String get_input_charset() {
		return _input_charset;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}
}
