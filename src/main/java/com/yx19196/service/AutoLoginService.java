/*
 * Runs a background login for a saved account or for a given name and password, then either hands
 * the result to LoginService or sends the user back to the login screen. The first constructor
 * stores a name and password and opens a UserLoginInfoDao, which doAutoOtherLogin relies on; the
 * second stores a UserLoginInfoVo, which doAutoLogin relies on. Each task shows a shared loading
 * dialog, calls LoginHttpRequest.toLogin off the main thread, and parses the JSON reply with Gson
 * on the main thread. A state of "1" saves the token and login time and passes an intent carrying
 * the user name, token and "success" to LoginService; any other state shows a toast and opens
 * YXLoginActivity 2000 ms later.
 */
package com.yx19196.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.YXLoginActivity;
import com.yx19196.base.Constant;
import com.yx19196.base.Util;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.LoginResponseVo;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.callback.ILoginDispatcherCallback;
import com.yx19196.callback.IRegisterDispatcherCallback;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.widget.LoadingDialog;

/**
 * 自动登录 Service
 *
 */
public class AutoLoginService {
	/**
	 * Used to build the dialog and DAOs, to show toasts and to start YXLoginActivity.
	 */
	private Context mContext;
	/**
	 * Set only by the second constructor; autoLoginThread reads its credentials and writes the new
	 * token back into it.
	 */
	private UserLoginInfoVo mUser; 
	private UserLoginInfoDao mUserInfoDao;
	/**
	 * This and mPassWord are set only by the first constructor and are read only by
	 * autoOtherLoginThread.
	 */
	String mUserName ;
	String mPassWord ;
	/**
	 * Shared by both tasks and created lazily, so one service instance holds at most one dialog.
	 */
	private LoadingDialog mLoadingDialog;
	private ILoginDispatcherCallback loginCallback;
	private IRegisterDispatcherCallback registerCallback;
	
	public AutoLoginService(String userName,String passWord,Context context,ILoginDispatcherCallback loginCallback,IRegisterDispatcherCallback registerCallback){
		mUserName = userName;
		mPassWord = passWord;
		mContext = context;
		mUserInfoDao = new UserLoginInfoDao(mContext);
		this.loginCallback = loginCallback;
		this.registerCallback = registerCallback;
	}
	
	public AutoLoginService(UserLoginInfoVo user,Context context,ILoginDispatcherCallback loginCallback,IRegisterDispatcherCallback registerCallback){
		mUser = user;
		mContext = context;
		this.loginCallback = loginCallback;
		this.registerCallback = registerCallback;
	}
	
	
	/**
	 * Logs in with the stored user's credentials; on success it updates that user's existing
	 * record instead of inserting a new one.
	 */
	private class autoLoginThread extends
			AsyncTask<String, String, HttpPostResultVo> {
		@Override
		protected void onPreExecute() {
			// A dialog is built and shown only when none exists yet, so a later task on the same
			// instance neither creates nor shows another.
			if(mLoadingDialog==null){
				mLoadingDialog = new LoadingDialog(mContext);
				mLoadingDialog.setMessage("正在登录,请稍候...");
				mLoadingDialog.show();
			}
		}

		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			// Stays null when the manifest meta-data lookup throws; onPostExecute then shows the
			// generic network-error toast.
			HttpPostResultVo result = null;
			try {
				result = LoginHttpRequest.getInstance().toLogin(mUser.getUserName(), mUser.getPassWord(), mContext);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// Only a result whose code equals Constant.LOADEDMESSAGE is parsed; otherwise the
			// toast shows the server's text, or the generic message when the result is null.
			if (result != null && result.getResultCode() == Constant.LOADEDMESSAGE) {
				Gson gson = new Gson();
				LoginResponseVo resultVo = null;
				try {
					// A malformed body leaves resultVo null, which leads to the generic toast in
					// the else branch below.
					resultVo = gson.fromJson(result.getResultContent(), LoginResponseVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resultVo != null) {
					if(resultVo.getState().equals("1")){    //登录成功
						// One timestamp serves as both token time and last-login time, so the two
						// always match after a successful login.
						String time = Util.getCurrentTime();
						mUser.setToken(resultVo.getToken());
						mUser.setTokenTime(time);
						mUser.setLastLoginTime(time);
						saveLoginUser(mUser);
						
						Intent intent = new Intent();
						intent.putExtra("userName", mUser.getUserName());
						intent.putExtra("token", mUser.getToken());
						intent.putExtra("state", "success");
						// The login callback receives the user name and new token through intent
						// extras, not through the stored record.
						LoginService.getInstance().loginCallback(mContext, intent);
					}else{
						if(mLoadingDialog.isShowing()){
							mLoadingDialog.dismiss();
						}
						Toast.makeText(mContext,"自动登录超时，请重新登录！",Toast.LENGTH_LONG).show();
						// onPostExecute runs on the main thread, so this Handler posts the delayed
						// work to the main looper.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(mContext, YXLoginActivity.class);
								// Clearing the password, auto-login flag and token before saving
								// stops this record from being auto-logged-in on the next start.
								mUser.setPassWord("");
								mUser.setAutoLogin(0);
								mUser.setToken("");
								saveLoginUser(mUser);
								mContext.startActivity(intent);
							}
						},2000);
					}
				}else{
					Toast.makeText(mContext,"登陆异常，请检查网络是否正常，稍后重试！",Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(mContext, result != null ? result.getResultContent() : "登陆异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_LONG).show();
			}

		}

	}
	
	/**
	 * Same flow as autoLoginThread, but it uses mUserName and mPassWord and inserts a new record
	 * with remember-password and auto-login both set to 1.
	 */
	private class autoOtherLoginThread extends
			AsyncTask<String, String, HttpPostResultVo> {
		@Override
		protected void onPreExecute() {
			if(mLoadingDialog==null){
				mLoadingDialog = new LoadingDialog(mContext);
				mLoadingDialog.setMessage("正在登录,请稍候...");
				mLoadingDialog.show();
			}
		}

		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			HttpPostResultVo result = null;
			try {
				result = LoginHttpRequest.getInstance().toLogin(mUserName, mPassWord, mContext);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			if (result != null && result.getResultCode() == Constant.LOADEDMESSAGE) {
				Gson gson = new Gson();
				LoginResponseVo resultVo = null;
				try {
					resultVo = gson.fromJson(result.getResultContent(), LoginResponseVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resultVo != null) {
					if(resultVo.getState().equals("1")){    //登录成功
						UserLoginInfoVo user = new UserLoginInfoVo();
						user.setUserName(mUserName);
						user.setPassWord(mPassWord);
						user.setRemberPass(1);
						user.setAutoLogin(1);
						String time = Util.getCurrentTime();
						user.setLastLoginTime(time);
						user.setToken(resultVo.getToken());
						user.setTokenTime(time);
						// Uses the DAO opened by the first constructor, the only one that sets
						// mUserInfoDao.
						mUserInfoDao.insert(user);
						
						Intent intent = new Intent();
						intent.putExtra("userName", user.getUserName());
						intent.putExtra("token", user.getToken());
						intent.putExtra("state", "success");
						LoginService.getInstance().loginCallback(mContext, intent);
					}else{
						if(mLoadingDialog.isShowing()){
							mLoadingDialog.dismiss();
						}
						Toast.makeText(mContext,"自动登录超时，请重新登录！",Toast.LENGTH_LONG).show();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(mContext, YXLoginActivity.class);
								// The name is passed as the "cursorName" extra; unlike
								// autoLoginThread, this branch leaves stored data unchanged.
								intent.putExtra("cursorName", mUserName);
								mContext.startActivity(intent);
							}
						},2000);
					}
				}else{
					Toast.makeText(mContext,"登陆异常，请检查网络是否正常，稍后重试！",Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(mContext, result != null ? result.getResultContent() : "登陆异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_LONG).show();
			}

		}

	}
	/**
	 * A new task is created on every call because an AsyncTask instance can be executed only once.
	 */
	public void doAutoLogin(){
		new autoLoginThread().execute();
	}
	public void doAutoOtherLogin(){
		new autoOtherLoginThread().execute();
	}
	
	
	/**
	 * Opens its own DAO because mUserInfoDao is not set when the object was built by the second
	 * constructor.
	 */
	private void saveLoginUser(UserLoginInfoVo user){
		UserLoginInfoDao userDao = new UserLoginInfoDao(mContext);
		userDao.update(user);
	}
}
