/*
 * Callback for a payment's start and for its finish with a result string.
 */
package com.yx19196.activity;

public interface OnPaymentListener {

	public void onPaymentStart();

	public void onPayFinish(String result);
}
