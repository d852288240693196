package com.yx19196.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yx19196.base.Util;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录的网络请求类
 * 
 *
 */
public class LoginHttpRequest {

    /**
     * There is no private constructor, so other instances can be created; getInstance always
     * returns this shared one.
     */
    static LoginHttpRequest login = new LoginHttpRequest();
    public static LoginHttpRequest getInstance(){
        return login;
    }
   
    public HttpPostResultVo toLogin(String UserName,String UserPassword,Context context) throws PackageManager.NameNotFoundException{
    	
    	String currentTime = Util.getCurrentTime();
    	Map<String, String> map= new HashMap<String, String>();
		ApplicationInfo appInfo = (context.getPackageManager()  
		        .getApplicationInfo(context.getPackageName(),  
		        PackageManager.GET_META_DATA));  
		String PID =appInfo.metaData.get("PID").toString();
		String PKEY =appInfo.metaData.get("PKEY").toString();
		// getLocalIpAddress returns null when no usable address is found or the interface query
		// fails, so the loopback string is used instead.
		String userIp = getLocalIpAddress();
		if(userIp== null){
			userIp = "127.0.0.1";
		}
		// The password is sent only in this transformed form; the flag is computed without it.
		String rawString = Util.getRawString(UserPassword);
    	StringBuilder flagString = new StringBuilder().append(UserName).
    			append(currentTime).append(PID).append(PKEY);
    	map.put("username", UserName);
    	map.put("password", rawString);
    	map.put("pid", PID);
    	map.put("ip", userIp);
    	map.put("time", currentTime);
    	map.put("flag", Util.md5(flagString.toString()));
    	
    	HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest( map, "https://service.example/Api/login",context);
    	
    	return result;
    	
    }
  
    public HttpPostResultVo toRegister(String UserName,String UserPassword,String Code,Context context,boolean isIgnoreCode) throws PackageManager.NameNotFoundException{
    	String currentTime = Util.getCurrentTime();
    	Map<String, String> map= new HashMap<String, String>();
		ApplicationInfo appInfo = (context.getPackageManager()  
		        .getApplicationInfo(context.getPackageName(),  
		        PackageManager.GET_META_DATA));  
		String PID =appInfo.metaData.get("PID").toString();
		String PKEY =appInfo.metaData.get("PKEY").toString();
		// "introduction" and "sourceid" must be present in meta-data, or toString on the null
		// lookup throws a NullPointerException.
		String introduction = appInfo.metaData.get("introduction").toString();
		String userIp = getLocalIpAddress();
		if(userIp == null){
			userIp = "127.0.0.1";
		}
		// getDeviceId and getLine1Number can return null, and the map then carries null for "imei"
		// or "phone".
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);    
		String imei = tm.getDeviceId(); 
		String phone = tm.getLine1Number();    //获取手机号码
		String unit = Build.MODEL ;   //获取手机型号
		// "3" for a mobile number, "2" for an email, "1" for anything else.
		String type = getType(UserName);
		String sourceId = appInfo.metaData.get("sourceid").toString();
    	StringBuilder flagString = new StringBuilder().append(UserName).
    			append(currentTime).append(PID).append(PKEY);
    	map.put("username", UserName);
    	map.put("password", UserPassword);
    	map.put("type", type);
    	// A code is sent only for mobile-number usernames, and "ignore_code" only when
    	// isIgnoreCode is also true.
    	if(type.equals("3")){
    		map.put("code", Code);	
    		if(isIgnoreCode){
    			map.put("ignore_code", "1");
    		}
		}
    	// An empty source id leaves the field out instead of sending an empty value.
    	if(!TextUtils.isEmpty(sourceId)){
    		map.put("sourceid", sourceId);
		}
    	map.put("pid", PID);
    	map.put("imei", imei);
    	map.put("unit", unit);
    	map.put("phone", phone);
    	map.put("introduction", introduction);
    	map.put("ip", userIp);
    	map.put("time", currentTime);
    	map.put("flag", Util.md5(flagString.toString()));
    	
    	HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest( map, "https://service.example/Api/reg",context);
    	
    	return result;
    }
    
	/**
	 * Walks every network interface and returns the first address that is neither loopback nor
	 * link-local, so an fe80:: address is skipped; IPv4 or IPv6 depends on enumeration order.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		// Reached when no interface has a usable address or a SocketException was swallowed above.
		return null;
	}
	
	/**
	 * 获取当前登录用户的类型
	 * @param UserName
	 * @return
	 */
	private String getType(String UserName){
		// Checked before email, so a name matching both patterns is typed as "3".
		if (Util.isMobileNo(UserName)) {
			return "3";
		} else if (Util.isEmail(UserName)) {
			return "2";
		} else{
			return "1";
		}
				
	}
}
