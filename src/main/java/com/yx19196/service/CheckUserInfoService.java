/*
 * Singleton that posts a signed user-info lookup for a username. It reads PID and PKEY from the
 * app's manifest meta-data and sends username, pid, a timestamp and an MD5 flag over username +
 * time + pid + key through YXHttpPost.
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

/**
 * 查询账号信息
 *
 */
public class CheckUserInfoService {
	private CheckUserInfoService(){}
    static CheckUserInfoService userInfo = new CheckUserInfoService();
    public static CheckUserInfoService getInstance(){
        return userInfo;
    }
    
	/**
	 * 发送请求查询用户信息
	 * @param username  用户名
	 * @param context   当前界面的 context 
	 * @return
	 * @throws PackageManager.NameNotFoundException
	 */
	public HttpPostResultVo getUserInfo(String username ,  Context context) throws PackageManager.NameNotFoundException{
		Map<String, String> map= new HashMap<String, String>();
		ApplicationInfo appInfo = (context.getPackageManager()  
		        .getApplicationInfo(context.getPackageName(),  
		        PackageManager.GET_META_DATA));  
		String pid =appInfo.metaData.get("PID").toString();
		String key =appInfo.metaData.get("PKEY").toString();
		// The same time string goes into both the "time" field and the flag, so a single read
		// keeps them consistent.
		String time = Util.getCurrentTime();
		String flag = username+ time +pid+key;
		map.put("username", username);
		map.put("pid", pid);
		map.put("time", time);
		map.put("flag", Util.md5(flag));
		// The response is returned as is; the caller checks its result code and content.
		HttpPostResultVo result = YXHttpPost.getAsyncHttpRequest( map, "https://service.example/Api/getUserInfo",context);
		return result;
	}
}
