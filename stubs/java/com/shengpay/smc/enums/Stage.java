package com.shengpay.smc.enums;

/**
 * Stand-in for the ShengPay SDK's stage names (the real SDK is not served here).
 */
public enum Stage {
	PROD
}
