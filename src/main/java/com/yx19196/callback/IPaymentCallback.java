/*
 * Single-method callback that receives the payment result as a string, such as the JSON that
 * AlipayHelper passes.
 */
package com.yx19196.callback;

/**
 * 
 *	充值完成时的回调
 *
 */
public interface IPaymentCallback {
	
	public abstract void onPaymentFinished(String state);
	
}
