/*
 * Runs the login request in the background and delivers the result to whichever YXLoginActivity is
 * attached, so it survives the activity being replaced. setActivity must be called before execute,
 * because it creates the loading dialog that onPreExecute shows. Once finished, the result is
 * cached so that a later setActivity call re-delivers it through onTaskCompleted.
 */
package com.yx19196.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.service.LoginHttpRequest;
import com.yx19196.widget.LoadingDialog;

import java.io.Serializable;

/**
 * 登录中
 * 
 */
public class LoginAsyncTask extends AsyncTask<UserLoginInfoVo, Integer, HttpPostResultVo> implements Serializable{

	private static final long serialVersionUID = 1L;
	private LoadingDialog mLoadingDialog;
	private YXLoginActivity mActivity;
	private UserLoginInfoVo user;
	private boolean isCompleted;
	private HttpPostResultVo mResult;
	
	/**
	 * 构造方法
	 */
	public LoginAsyncTask(YXLoginActivity activity) {
		mActivity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//显示进度条
		mLoadingDialog.setMessage("正在登录,请稍候...");
		mLoadingDialog.show();
	}

	@Override
	protected HttpPostResultVo doInBackground(UserLoginInfoVo... params) {
		user = params[0];
		String userName = user.getUserName();
		String userPassword = user.getPassWord();
		HttpPostResultVo result = null;
		try {
			//获取返回结果
			result = LoginHttpRequest.getInstance().toLogin(userName, userPassword, mActivity);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(HttpPostResultVo result) {
		super.onPostExecute(result);
		// The completion flag and result are set before notifying, so an activity attached later
		// can still receive them through setActivity.
		isCompleted = true;
		mResult = result;
		notifyActivityTaskCompleted(result);
		if(mLoadingDialog != null){
			mLoadingDialog.dismiss();
		}
	}
	
	
	/**
	 * Passing null detaches the activity and closes its dialog; a non-null activity gets a new
	 * dialog only while the task is still running.
	 */
	public void setActivity(YXLoginActivity activity) {
		if(activity == null){  
			mLoadingDialog.dismiss();  
		}  
		mActivity = activity;  
		if(mActivity != null && !isCompleted){
			mLoadingDialog = new LoadingDialog(mActivity);
			mLoadingDialog.setMessage("登录中,请稍候...");
		}
		if(isCompleted){
			notifyActivityTaskCompleted(mResult);
		}
	}
	
	/**
	 * Nothing is delivered while detached; the cached mResult, which equals result once
	 * onPostExecute has run, is what gets sent.
	 */
	private void notifyActivityTaskCompleted(HttpPostResultVo result){
		if(mActivity != null){
			mActivity.onTaskCompleted(mResult);
		}
	}

}
