/*
 * Shared constants. It holds integer message codes, the login, registration, token,
 * verification-code, user-info, password, payment and coin endpoint URLs, and the two orientation
 * strings.
 */
package com.yx19196.base;

public class Constant {
	public static final int INITMESSAGE = 0x0102;
	public static final int LOADINGMESSAGE = 0x10300;
	public static final int LOADEDMESSAGE = 0x10400;
	public static final int ERRORMESSAGE = 0x10500;
	public static final int FILENOTFIND = 0x10600;
	public static final int MESSAGEFINISH = 0x0113; 
	
	/*************** 合作商URL ***************/
	// 登陆平台url
	public static final String LOGIN_URL = "https://ucapi.game.example/Api/login";
	// 注册平台url
	public static final String REGISTER_URL = "https://ucapi.game.example/Api/reg";
	// 检查token平台url
	public static final String CHECK_TOKEN_URL = "https://ucapi.game.example/Api/checkToken";
	// 获取验证码
	public static final String GET_VERIFY_URL = "https://ucapi.game.example/Api/sendPhoneCode";
	// 验证验证码
	public static final String CHECK_PHONE_CODE_URL = "https://ucapi.game.example/Api/checkPhoneCode";
	/**
	 * These four endpoints take the same form as the ones above. The payment URL is on a different
	 * host from the user-center calls.
	 */
	public static final String GET_USER_INFO_URL = "https://ucapi.game.example/Api/getUserInfo";
	public static final String UPDATE_PWD_URL = "https://ucapi.game.example/Api/updatePassword";
	public static final String PAYMENT_URL = "https://api.pay.example/Api/buildOrder";
	public static final String GET_USER_COIN_URL = "https://ucapi.game.example/Api/getUserCoin";
	/*************** 合作商URL ***************/

	/*************** 屏幕方向 ***************/
	public static final String LANDSCAPE = "landscape"; // 横屏
	/**
	 * These values differ from the "isLandscape" string that BaseActivity checks when it reads the
	 * saved orientation.
	 */
	public static final String PORTRAIT = "portrait"; // 竖屏
	/*************** 屏幕方向 ***************/
	
	public static final int loadNewDeptMsg=0x114;

}
