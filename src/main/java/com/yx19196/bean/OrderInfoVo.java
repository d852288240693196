/*
 * Mutable order record. The game fills the purchase fields, and later steps fill the rest.
 * PaymentService.performPay puts the whole object into the "orderInfo" Intent extra, which works
 * because the class is Serializable. Every value, the amount included, is a String, so callers
 * format and parse numbers themselves. The setters do no checking, and a null value stays null.
 */
package com.yx19196.bean;

import java.io.Serializable;

/**
 * 订单信息：游戏填写订单，支付界面填写bank和cps
 */
public class OrderInfoVo implements Serializable {
	/**
	 * Fixed so that a serialized copy still matches this class after compatible changes to its
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	private String userName;
	private String amount;
	private String productName;
	private String serverNum;
	private String playerName;
	private String extra;
	private String order;
	private String cardAmount;
	private String cardNum;
	private String cardPwd;
	private String bank;
	private String cps;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getServerNum() {
		return serverNum;
	}

	public void setServerNum(String serverNum) {
		this.serverNum = serverNum;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getCardAmount() {
		return cardAmount;
	}

	public void setCardAmount(String cardAmount) {
		this.cardAmount = cardAmount;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getCardPwd() {
		return cardPwd;
	}

	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setCps(String cps) {
		this.cps = cps;
	}
}
