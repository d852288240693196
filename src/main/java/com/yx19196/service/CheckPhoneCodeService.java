/*
 * Singleton that sends and checks phone verification codes through YXHttpPost. Both methods read
 * PID and PKEY from the app's manifest meta-data, build a form with the phone number, PID and a
 * millisecond timestamp, and add a "flag" that is the MD5 of phone + time + PID + PKEY.
 */
package com.yx19196.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yx19196.base.Util;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;

import java.util.HashMap;
import java.util.Map;

public class CheckPhoneCodeService {
	private CheckPhoneCodeService(){}
   /**
    * Created eagerly when the class loads; the private constructor makes this the only instance.
    */
   static CheckPhoneCodeService instance = new CheckPhoneCodeService();
    public static CheckPhoneCodeService getInstance(){
        return instance;
    }
    
public HttpPostResultVo getCode(String phone , Context context) throws PackageManager.NameNotFoundException{
    	
    	String currentTime = getCurrentTime();
    	Map<String, String> map= new HashMap<String, String>();
		ApplicationInfo appInfo = (context.getPackageManager()  
		        .getApplicationInfo(context.getPackageName(),  
		        PackageManager.GET_META_DATA));  
		// If either meta-data key is missing, get returns null and toString throws a
		// NullPointerException.
		String PID =appInfo.metaData.get("PID").toString();
		String PKEY =appInfo.metaData.get("PKEY").toString();
    	// PKEY is sent only inside this hash, never as a field of its own, and the same
    	// currentTime string fills both the hash and the "time" field.
    	String flag = phone+currentTime+PID+PKEY;
    	map.put("phone", phone);
    	map.put("pid", PID);
    	map.put("time", currentTime);
    	map.put("flag", Util.md5(flag));
    	HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest( map, "https://service.example/Api/sendPhoneCode",context);
    	
    	return result;
    	
    }
	
	
	
	public HttpPostResultVo checkCode(String phone , String code , Context context) throws PackageManager.NameNotFoundException{
    	
    	String currentTime = getCurrentTime();
    	Map<String, String> map= new HashMap<String, String>();
		ApplicationInfo appInfo = (context.getPackageManager()  
		        .getApplicationInfo(context.getPackageName(),  
		        PackageManager.GET_META_DATA));  
		String PID =appInfo.metaData.get("PID").toString();
		String PKEY =appInfo.metaData.get("PKEY").toString();
    	String flag = phone+currentTime+PID+PKEY;
    	map.put("phone", phone);
    	// The code travels as a plain field and is not part of the signed flag, which covers only
    	// phone, time, PID and PKEY.
    	map.put("code", code);
    	map.put("pid", PID);
    	map.put("time", currentTime);
    	map.put("flag", Util.md5(flag));
    	HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest( map, "https://service.example/Api/checkPhoneCode",context);
    	return result;
    	
    }
	
	
	
	/**
	 * Returns epoch milliseconds as a decimal string, using System.currentTimeMillis rather than
	 * Util.getCurrentTime.
	 */
	private String getCurrentTime(){
		String currentTime = String.valueOf(System.currentTimeMillis());
		return currentTime;
	}
	
	
}
