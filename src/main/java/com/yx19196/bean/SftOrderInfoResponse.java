/*
 * Read-only set of order and signature fields from the server, on top of the inherited state and
 * message. signFromClient is the only boolean and stays false unless it is set. Every other value
 * is a String, so amounts and times keep the server's exact text. There are no setters, so the
 * private fields can only be filled by reflection.
 */
package com.yx19196.bean;

/**
 * 盛付通订单的返回
 */
public class SftOrderInfoResponse extends BaseResponse {
	private String serviceCode;
	private String version;
	private String charset;
	private String traceNo;
	private String senderId;
	private String sendTime;
	private String orderNo;
	private String orderAmount;
	private String orderTime;
	private String currency;
	private String pageUrl;
	private String notifyUrl;
	private String productName;
	private String buyerIp;
	private boolean signFromClient;
	private String signType;
	private String signMsg;
	private String ext1;

	public String getServiceCode() {
		return serviceCode;
	}

	public String getVersion() {
		return version;
	}

	public String getCharset() {
		return charset;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getCurrency() {
		return currency;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getProductName() {
		return productName;
	}

	public String getBuyerIp() {
		return buyerIp;
	}

	public boolean isSignFromClient() {
		return signFromClient;
	}

	public String getSignType() {
		return signType;
	}

	public String getSignMsg() {
		return signMsg;
	}

	public String getExt1() {
		return ext1;
	}
}
