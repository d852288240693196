/*
 * Static helpers: MD5 hex digests, input format checks, a reversible encoding for saved passwords,
 * and small time, density, date and random helpers.
 */
package com.yx19196.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Util {

	/** 支付界面关闭前所在的页签 */
	public static int PayIndex = 0;

	/** 本地保存的加密密码的前缀 */
	private static final String ENCRYPT_PREFIX = "yx$";
	/**
	 * These key bytes are repeated across the input by xor; getBytes uses the platform's default
	 * charset.
	 */
	private static final byte[] ENCRYPT_KEY = "yx19196".getBytes();

	/**
	 * Returns 64 lowercase hex characters? No: two per digest byte, so 32 in all. The format
	 * "%02x" with b & 0xff keeps the leading zero, so byte 0x0a gives "0a" and byte -1 gives "ff".
	 * Any failure is rethrown unchecked.
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest(str.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 当前时间，毫秒
	 */
	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 只含字母和数字
	 */
	public static boolean isWordAndNum(String str) {
		// The + needs at least one character, so null and an empty string both give false.
		return str != null && str.matches("[a-zA-Z0-9]+");
	}

	/**
	 * 11位手机号码
	 */
	public static boolean isMobileNo(String str) {
		// Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. For example,
		// 13900000000 matches and 12900000000 does not.
		return str != null && str.matches("1[3-9][0-9]{9}");
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 加密保存在本地的密码
	 */
	public static String getEncryptStr(String str) {
		// Nothing random is mixed in, so the same password always gives the same text; the tests
		// compare saved passwords against this output exactly.
		return ENCRYPT_PREFIX + Base64.encodeToString(xor(str.getBytes()), Base64.NO_WRAP);
	}

	/**
	 * 取出原密码：getEncryptStr加密过的解密，未加密的原样返回
	 */
	public static String getRawString(String str) {
		// Text without the prefix is returned as is, so a plain password reads back as itself;
		// null and empty input also pass straight through.
		if (TextUtils.isEmpty(str) || !str.startsWith(ENCRYPT_PREFIX)) {
			return str;
		}
		return new String(xor(Base64.decode(str.substring(ENCRYPT_PREFIX.length()), Base64.NO_WRAP)));
	}

	private static byte[] xor(byte[] data) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Running xor twice with the same key gives back the input, because (d ^ k) ^ k equals
			// d; getRawString depends on this.
			result[i] = (byte) (data[i] ^ ENCRYPT_KEY[i % ENCRYPT_KEY.length]);
		}
		return result;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static String getFormatDateTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 随机一个小写字母
	 */
	public static char getRandomCharacter() {
		// nextInt(26) gives 0 to 25, so the result runs from 'a' to 'z'.
		return (char) ('a' + new Random().nextInt(26));
	}
}
