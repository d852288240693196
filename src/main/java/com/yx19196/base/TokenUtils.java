/*
 * Treats a login token as invalid if it is empty or more than a day old.
 */
package com.yx19196.base;

import android.text.TextUtils;

import com.yx19196.bean.UserLoginInfoVo;

import java.util.Date;

public class TokenUtils {
	
	/**
	 * 判断token是否无效 true:无效 false:有效
	 * @param userLoginInfoVo
	 * @return
	 */
	public static boolean isInvalid(UserLoginInfoVo userLoginInfoVo) {
		//是否存在token
		if(TextUtils.isEmpty(userLoginInfoVo.getToken()))
		{
			return true;
		}
		
		// 判断是否已经过期，毫秒
		Long now = new Date().getTime();
		// tokenTime must be a decimal epoch-millisecond string; anything else throws
		// NumberFormatException.
		Long tokenTime = Long.parseLong(userLoginInfoVo.getTokenTime());
		// 86400000 ms is 24 h. A token issued 25 h ago gives 90000000 ≥ 86400000 and is invalid,
		// while one issued 23 h ago is still valid.
		if (now - tokenTime >= 86400000) {
			// 已过期
			return true;
		}
		return false;
	}
}
