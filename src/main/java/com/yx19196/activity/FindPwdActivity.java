/*
 * Recovers a password by SMS code in three steps chained through background tasks. A resend click
 * validates the typed username, GetBindPhoneTask fetches that account's bound phone, and on
 * success it starts GetVerifyTask to send a code to that phone and start a 60-second countdown on
 * the resend button. The submit click then checks username plus code in checkVerify, and a state
 * of "1" opens UpdatePwdActivity with the username. The countdown thread and the timerUI handler
 * share the seconds and mTimer fields, while each result and toast is handled on the UI thread in
 * onPostExecute.
 */
package com.yx19196.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.AppManager;
import com.yx19196.base.BaseActivity;
import com.yx19196.base.Constant;
import com.yx19196.base.Util;
import com.yx19196.bean.CheckResponseVo;
import com.yx19196.bean.GetVerifyResponseVo;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.UserInfoResultVo;
import com.yx19196.service.FindPwdHttpRequest;

/*
 * 重新发送验证码
 * 验证验证码是否正确
 */
public class FindPwdActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	private EditText mTextUserName;
	private FindPwdHttpRequest mFindPwdService;

	private Button	mBtnResendVerify;
	private Button	mBtnCheckVerify;
	private EditText mEtVerifyCode;
	private TextView mOtherFind;
	/**
	 * Ids are resolved by name in initView and kept here so onClick can tell which of the three
	 * clickable views fired.
	 */
	private int	resendVerifyId;
	private int	verifySubmitId;
	private int otherFindId;
	private Gson mGson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resLayout = this.getResources().getIdentifier("yx_find_pwd_phone", "layout", getPackageName());
		super.setLayout(resLayout);
		initView();
		setTitle("找回密码");
		mFindPwdService = new FindPwdHttpRequest(this);
		AppManager.getInstance().addActivity(this);
	}
	
	/**
	 * Must run after setLayout in onCreate, since each view is looked up in the inflated layout;
	 * the username listener lets the resend button follow whether a name is typed.
	 */
	private void initView() {
		int userNameId = this.getResources().getIdentifier("findpwd_index_et_username", "id", this.getPackageName());
		mTextUserName = (EditText) findViewById(userNameId);
		mTextUserName.addTextChangedListener(this);
		
		resendVerifyId = this.getResources().getIdentifier("btn_resend_veri_code", "id", this.getPackageName());
		verifySubmitId = this.getResources().getIdentifier("findpwd_verify_btn_submit", "id", this.getPackageName());
		
		int etVerifyCodeId = this.getResources().getIdentifier("et_veri_code", "id", this.getPackageName());
		
		otherFindId = this.getResources().getIdentifier("updatePwdLink", "id", this.getPackageName());
		
		mBtnResendVerify = (Button) findViewById(resendVerifyId);
		mBtnCheckVerify = (Button) findViewById(verifySubmitId);
		mEtVerifyCode = (EditText) findViewById(etVerifyCodeId);
		mOtherFind = (TextView) findViewById(otherFindId);
		
		mBtnResendVerify.setOnClickListener(this);
		mBtnCheckVerify.setOnClickListener(this);
		mOtherFind.setOnClickListener(this);
		
		mGson = new Gson();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == resendVerifyId) {
			String userName = mTextUserName.getText().toString().trim();
			if (!validateUserName(userName)) {
				return;
			}
			new GetBindPhoneTask().execute(userName);
		} else if (id == verifySubmitId) {
			checkVerify();
		} else if (id == otherFindId) {
			openActivity(FindPwdByOtherActivity.class, null);
		}
	}

	/**
	 * Any non-empty message from the service counts as a rejection and is shown; a null or empty
	 * message means the name passes and the request may go out.
	 */
	private boolean validateUserName(String userName) {
		String message = mFindPwdService.validateUsername(userName);
		if(!TextUtils.isEmpty(message)){
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * First step of the resend flow: looks up the phone bound to the account and hands it on to
	 * GetVerifyTask.
	 */
	private class GetBindPhoneTask extends AsyncTask<String, Integer, HttpPostResultVo> {
		
		String userName;
		
		@Override
		protected void onPreExecute() {
			showLoading("正在请求...");
		}
			
		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			// Kept in a field so onPostExecute can pass the same name on to the next task.
			userName = params[0];
			HttpPostResultVo result = null;
			try {
				result = mFindPwdService.getBindPhone(userName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			dismissLoading();
			// Only a LOADEDMESSAGE result is parsed as JSON; any other result shows its content as
			// the error, and a null result (the request threw) shows the network message.
			if(result != null && result.getResultCode() == Constant.LOADEDMESSAGE){
				UserInfoResultVo userInfo = null;
				try{
					userInfo = mGson.fromJson(result.getResultContent(), UserInfoResultVo.class);
				}catch(Exception e){
					userInfo = null;
				}
				if(userInfo != null){
					// An account with no bound phone cannot receive a code, so the chain stops
					// here.
					if(TextUtils.isEmpty(userInfo.getUser_phone())){
						ShowToast("请先绑定手机号码！");
					}else{
						new GetVerifyTask().execute(userName, userInfo.getUser_phone());
					}
				}else{
					ShowToast("操作失败，请检查网络是否正常，稍后重试！");
				}
			}else{
				ShowToast(result != null ? result.getResultContent() : "操作失败，请检查网络是否正常，稍后重试！");
			}
		}
	}
	
	/**
	 * Second step: asks the service to send a code, and the request uses only params[1], the bound
	 * phone.
	 */
	private class GetVerifyTask extends AsyncTask<String, Integer, HttpPostResultVo> {
		
		private String userName = "";
		private String phone = "";
		
		@Override
		protected void onPreExecute() {
			showLoading("正在请求...");
		}
			
		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			userName = params[0];
			phone = params[1];
			HttpPostResultVo resultVo = null;
			try {
				resultVo = mFindPwdService.getVerify(phone);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				resultVo = null;
			}
			return resultVo;
		}
		
		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			dismissLoading();
			if(result != null && result.getResultCode() == Constant.LOADEDMESSAGE){
				GetVerifyResponseVo verifyCodeVo = mGson.fromJson(result.getResultContent(), GetVerifyResponseVo.class);
				// State "1" means the code was sent; anything else shows the server's error
				// message.
				if(verifyCodeVo.getState().equals("1")){
					// Assigning mTimer before start makes the new thread the current one, so an
					// older countdown loop ends at its next check and only one thread drives the
					// button.
					seconds = 60;
					mTimer = new Thread(new MyTimer());
					mTimer.start();
				}else{
					Toast.makeText(FindPwdActivity.this, verifyCodeVo.getErrcMsg(), Toast.LENGTH_SHORT).show();
				}
			}else if(result != null){
				Toast.makeText(FindPwdActivity.this, result.getResultContent(), Toast.LENGTH_SHORT).show();
			}else{
				ShowToast("操作失败，请检查网络是否正常，稍后重试！");
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Resend is enabled only while the trimmed username is non-empty; for example, three
		// spaces leave it disabled.
		if ("".equals(mTextUserName.getText().toString().trim())) {
			mBtnResendVerify.setEnabled(false);
		} else {
			mBtnResendVerify.setEnabled(true);
		}
	}

	/**
	 * seconds is written by the countdown thread and read by timerUI on the main thread; mTimer is
	 * volatile so an older thread sees its replacement.
	 */
	private final int UPDATE_TIMER = 0X01;
	private int seconds = 60; // 60秒
	private volatile Thread mTimer; // 正在倒计时的线程

	/**
	 * Counts down once per second and posts one UI update per tick. Starting from 60 it posts 61
	 * ticks: the labels show 59 down to 1, then the ticks at 0 and -1 both restore the button.
	 * A newer countdown takes over, and this one stops after its next tick.
	 */
	private class MyTimer implements Runnable {

		@Override
		public void run() {
			do {
				seconds--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Posts to the main-thread handler because the button may only be changed on the
				// UI thread.
				timerUI.obtainMessage(UPDATE_TIMER).sendToTarget();
			} while (seconds >= 0 && mTimer == Thread.currentThread());
		}
	}

	@SuppressLint("HandlerLeak") 
	public Handler timerUI = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_TIMER) {
				// Zero or below ends the countdown by re-enabling the button with the retry label;
				// otherwise it shows the remaining seconds and stays disabled.
				if (seconds <= 0) {
					mBtnResendVerify.setEnabled(true);
					mBtnResendVerify.setText("重新获取验证码");
				} else {
					mBtnResendVerify.setText(seconds + "秒后重新获取验证码");
					mBtnResendVerify.setEnabled(false);
				}
			}
		};
	};
	
	/**
	 * Validates before any request: the username must be non-empty and the trimmed code exactly 6
	 * characters, so "12345" is rejected.
	 */
	private void checkVerify() {
		final String userInput = mTextUserName.getText().toString().trim();
		final String userInputVerify = mEtVerifyCode.getText().toString().trim();
		if(TextUtils.isEmpty(userInput)){
			ShowToast("请输入账号!");
			return;
		}
		if(Util.isNullOrEmpty(userInputVerify) || 6 != userInputVerify.length()) {
			ShowToast("请输入6位的验证码!");
			return;
		}
		// The execute argument is ignored; the task reads the final locals userInput and
		// userInputVerify captured above.
		new AsyncTask<String, Integer, HttpPostResultVo>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected HttpPostResultVo doInBackground(String... params) {

				HttpPostResultVo result = null;
				try {
					result = mFindPwdService.checkVerify(userInput, userInputVerify);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(HttpPostResultVo result) {
				if (result != null && result.getResultCode() == Constant.LOADEDMESSAGE) {
					CheckResponseVo checkVerifyVo = null;
					try{
						checkVerifyVo = mGson.fromJson(result.getResultContent(), CheckResponseVo.class);
					}catch(Exception e){
						checkVerifyVo = null;
					}
					if(checkVerifyVo != null){
						// On success the username goes in as "userName" so the next screen knows
						// which account to update.
						if (checkVerifyVo.getState().equals("1")) {
							Bundle data = new Bundle();
							data.putString("userName", userInput);
							openActivity(UpdatePwdActivity.class , data);
						} else {
							ShowToast(checkVerifyVo.getErrcMsg());
						}
					}else{
						ShowToast("操作失败，请检查网络是否正常，稍后重试！");
					}
				} else if (result != null) {
					Toast.makeText(FindPwdActivity.this, result.getResultContent(), Toast.LENGTH_SHORT).show();
				} else {
					ShowToast("操作失败，请检查网络是否正常，稍后重试！");
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}
}
