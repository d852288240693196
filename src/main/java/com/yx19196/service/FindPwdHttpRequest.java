/*
 * Builds the password-recovery requests bound to one Context: a local username check, then lookup
 * of the bound phone, sending and checking a phone code, and setting a new password. Each network
 * method reads PID and PKEY from the manifest meta-data, signs one identifying value (username or
 * phone) plus a millisecond timestamp, PID and PKEY with MD5 into "flag", and returns YXHttpPost's
 * result. A NameNotFoundException from the package lookup propagates to the caller.
 */
package com.yx19196.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.yx19196.base.Util;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求类：帐号信息查询、验证手机验证码、修改密码
 *
 */
public class FindPwdHttpRequest {
	private final String TAG = "FindPwdService";
	private Context mContext;
	public FindPwdHttpRequest(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns an empty string when the name is acceptable, otherwise a message to show. An empty
	 * or null name gets the prompt to enter one; a 5-character name fails the 6–20 length check
	 * before the pattern checks run; a name of valid length must pass Util.isMobileNo or
	 * Util.isWordAndNum.
	 */
	public String validateUsername(String userName){
		if(!TextUtils.isEmpty(userName)){
			if (userName.length()< 6 || userName.length() > 20 ) {
				return  "用户名长度6-20位数字或字母!";
			}else if (Util.isMobileNo(userName) || Util.isWordAndNum(userName)) {
				return "";
			} else {
				return "用户名长度6-20位数字或字母!";
			}
		}else{
			return "请输入用户名！";
		}
	}
	
	/**
	 * 请求查询用户绑定的手机号码
	 * @param userName
	 * @return
	 * @throws PackageManager.NameNotFoundException
	 */
	public HttpPostResultVo getBindPhone(String userName) throws PackageManager.NameNotFoundException{
		Map<String, String> map = new HashMap<String, String>();
		ApplicationInfo appInfo = (mContext.getPackageManager()  
		        .getApplicationInfo(mContext.getPackageName(),  
		        PackageManager.GET_META_DATA));  
		String pid =appInfo.metaData.get("PID").toString();
		String pkey =appInfo.metaData.get("PKEY").toString();
		// Taken once so that the "time" field and the signed flag carry the same value.
		String time = getCurrentTime();
		String flag = userName+time+pid+pkey;
		map.put("username", userName);
		map.put("pid",pid);
		map.put("time", time);
		map.put("flag", Util.md5(flag));
		// Sends the same fields to the same user-info endpoint as
		// CheckUserInfoService.getUserInfo.
		HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest(map,"https://service.example/Api/getUserInfo",mContext);
		return result;
	}
	
	/**
	 * 获取验证码
	 * @param phone
	 * @return
	 * @throws PackageManager.NameNotFoundException
	 */
	public HttpPostResultVo getVerify(String phone) throws PackageManager.NameNotFoundException{
		Map<String, String> map = new HashMap<String, String>();
		ApplicationInfo appInfo = (mContext.getPackageManager()  
		        .getApplicationInfo(mContext.getPackageName(),  
		        PackageManager.GET_META_DATA));  
		String pid =appInfo.metaData.get("PID").toString();
		String pkey =appInfo.metaData.get("PKEY").toString();
		String currentTime = getCurrentTime();
		// Signed over phone, not a username, so the flag matches the phone field sent with it.
		String flag = phone+currentTime+pid+pkey;
		map.put("phone", phone);
		map.put("pid", pid);
		map.put("time", currentTime);
		map.put("flag", Util.md5(flag));
		HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest(map,"https://service.example/Api/sendPhoneCode",mContext);
		return result;
	}
	
	/**
	 * 验证手机验证码
	 * @param phone
	 * @param verify
	 * @return
	 * @throws PackageManager.NameNotFoundException
	 */
	public HttpPostResultVo checkVerify(String phone,String verify) throws PackageManager.NameNotFoundException{
		Map<String, String> map = new HashMap<String, String>();
		ApplicationInfo appInfo = (mContext.getPackageManager()  
		        .getApplicationInfo(mContext.getPackageName(),  
		        PackageManager.GET_META_DATA));  
		String pid =appInfo.metaData.get("PID").toString();
		String pkey =appInfo.metaData.get("PKEY").toString();
		String currentTime = getCurrentTime();
		String flag = phone+currentTime+pid+pkey;
		map.put("phone",phone);
		// The code is sent as a plain field and left out of the signed flag.
		map.put("code", verify);
		map.put("pid", pid);
		map.put("time", currentTime);
		map.put("flag", Util.md5(flag));
		HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest(map,"https://service.example/Api/checkPhoneCode",mContext);
		return result;
	}
	
	/**
	 * 修改用户密码
	 * @param userName
	 * @param passWord
	 * @return
	 * @throws PackageManager.NameNotFoundException
	 */
	public HttpPostResultVo updatePwd(String userName,String passWord) throws PackageManager.NameNotFoundException{
		Map<String, String> map = new HashMap<String, String>();
		ApplicationInfo appInfo = (mContext.getPackageManager()  
		        .getApplicationInfo(mContext.getPackageName(),  
		        PackageManager.GET_META_DATA));  
		String pid =appInfo.metaData.get("PID").toString();
		String pkey =appInfo.metaData.get("PKEY").toString();
		String currentTime = getCurrentTime();
		// The flag signs the username only; the new password is sent as given and is not part of
		// the hash.
		String flag = userName+currentTime+pid+pkey;
		map.put("username", userName);
		map.put("pid", pid);
		map.put("newPassword", passWord);
		map.put("time", currentTime);
		// "ignore" is sent as "1" on every call.
		map.put("ignore", "1");
		map.put("flag", Util.md5(flag));
		HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest(map,"https://service.example/Api/updatePassword",mContext);
		return result;
	}
	
	/**
	 * Returns epoch milliseconds as a string, the same kind of value as System.currentTimeMillis.
	 */
	private String getCurrentTime(){
		String currentTime = String.valueOf((new Date().getTime()));
		return currentTime;
	}
	
}
