/*
 * Phone-number registration screen that requests an SMS code, runs a 60-second resend countdown
 * and checks the entered code with the server. Each click first copies the phone and code fields
 * into phoneNum and phoneCode, which the background tasks then read. Requesting a code first runs
 * isExistUserThread; only an unregistered number goes on to GetCodeThread, whose success starts
 * MyTimer, and MyTimer posts a tick each second to timerUI so the button is updated on the main
 * thread. Submitting a code runs SendCodeThread, which opens YXRegisterByPhoneActivity with the
 * phone and code when the server answers state "1".
 */
package com.yx19196.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.AppManager;
import com.yx19196.base.BaseActivity;
import com.yx19196.base.Constant;
import com.yx19196.base.Util;
import com.yx19196.bean.CheckResponseVo;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.service.CheckPhoneCodeService;
import com.yx19196.service.CheckUserInfoService;

/**
 * 获取验证码
 */
public class VeriCodeActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	/**
	 * 输入的验证码
	 */
	public EditText et_veri_code;
	/**
	 * 输入的手机号
	 */
	private EditText et_label_phone_no;

	/**
	 * 验证码
	 */
	private EditText et_phone_code;
	private Button getPhoneCode;
	private Button sendPhoneCode;
	private Button btnOneKeyReg;
	/**
	 * View IDs found by name at runtime in getResouceId; they stay 0 until that method runs.
	 */
	private int labelPhoneId;
	private int etPhoneCodeId;
	private int getPhoneCodeId;
	private int sendPhoneCodeId;
	private int btnOneKeyRegId;
	// 记录手机号
	public String phoneNum;
	// 记录验证码
	public String phoneCode;
	private final int UPDATE_TIMER = 1;
	/**
	 * Remaining countdown seconds: decremented by the timer thread, read by timerUI and reset to
	 * 60 on the main thread when a new code is sent.
	 */
	public int seconds = 60;
	/**
	 * Volatile so a running MyTimer sees the replacement; an older timer leaves its loop once
	 * mTimer points to a different thread.
	 */
	private volatile Thread mTimer; // 正在倒计时的线程，新的倒计时接替旧的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is resolved by name rather than through a generated R constant.
		int layoutId = getResources().getIdentifier("yx_check_phonecode", "layout", getPackageName());
		setLayout(layoutId);
		setTitle("手机注册");
		
		// Must run before the findViewById calls below, which use the IDs it fills in.
		getResouceId();
		
		et_label_phone_no = (EditText) findViewById(labelPhoneId);
		et_label_phone_no.addTextChangedListener(this);
		
		et_phone_code = (EditText) findViewById(etPhoneCodeId);

		getPhoneCode = (Button) findViewById(getPhoneCodeId);
		getPhoneCode.setOnClickListener(this);
		sendPhoneCode = (Button) findViewById(sendPhoneCodeId);
		sendPhoneCode.setOnClickListener(this);
		btnOneKeyReg = (Button) findViewById(btnOneKeyRegId);
		btnOneKeyReg.setOnClickListener(this);
		AppManager.getInstance().addActivity(this);
	}

	private void getResouceId() {
		labelPhoneId = getResources().getIdentifier("et_label_phone_no", "id", this.getPackageName());
		etPhoneCodeId = getResources().getIdentifier("et_phone_code", "id", this.getPackageName());
		getPhoneCodeId = getResources().getIdentifier("getPhoneCode", "id", this.getPackageName());
		sendPhoneCodeId = getResources().getIdentifier("sendPhoneCode", "id", this.getPackageName());
		btnOneKeyRegId = getResources().getIdentifier("btn_oneKeyReg", "id", this.getPackageName());
	}

	// 倒计时，每秒通知界面刷新一次
	private class MyTimer implements Runnable {
		public void run() {
			// Decrements before sleeping, so starting at 60 the first tick shows 59. The tick at 0
			// re-enables the button, and one more tick at -1 ends the loop. An interrupted sleep
			// is only logged and counting goes on.
			do {
				seconds--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Posted to a Handler created on the main thread, so the button is never touched
				// from this worker thread.
				timerUI.obtainMessage(UPDATE_TIMER).sendToTarget();
			} while (seconds >= 0 && mTimer == Thread.currentThread());
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler timerUI = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIMER:
				// The <= 0 test also covers the final tick, where seconds is -1.
				if(seconds<=0){
					getPhoneCode.setEnabled(true);
					getPhoneCode.setText("重新获取验证码");
				}else{
					getPhoneCode.setText(seconds + "秒后重新获取验证码");
					getPhoneCode.setEnabled(false);
				}
				break;
			}
		}
	};

	public void onClick(View v) {
		// Trimmed snapshots kept in fields because the AsyncTasks read phoneNum and phoneCode
		// rather than taking parameters.
		phoneNum = et_label_phone_no.getText().toString().trim();
		phoneCode = et_phone_code.getText().toString().trim();

		// This ID is resolved on every click instead of in getResouceId.
		int btnNextId = getResources().getIdentifier("btn_next_step", "id", this.getPackageName());

		int id = v.getId();
		if (id == btnNextId) {
			onNextStep();
		} else if (id == getPhoneCodeId) {
			getCode();
		} else if (id == sendPhoneCodeId) {
			sendCode();
		} else if (id == btnOneKeyRegId) {
			openActivity(YXOneKeyRegisterActivity.class, null);
		}

	}

	public void getCode() {
		if (Util.isNullOrEmpty(phoneNum)) {
			ShowToast("请输入手机号");
			return;
		}
		if (!Util.isMobileNo(phoneNum)) {
			ShowToast("请输入正确的手机号");
			return;
		}
		// The existence check runs first, and it starts the code request itself only when the
		// number is not yet registered.
		new isExistUserThread().execute();
	}

	public void sendCode() {
		if (Util.isNullOrEmpty(phoneNum)) {
			ShowToast("请输入手机号");
			return;
		}
		if (!Util.isMobileNo(phoneNum)) {
			ShowToast("请输入正确的手机号");
			return;
		}
		// Exactly six characters are needed after trimming; for example "12345" or "1234567" is
		// rejected before any network call.
		if (Util.isNullOrEmpty(phoneCode) || 6 != phoneCode.length()) {
			ShowToast("请输入6位的验证码");
			return;
		}
		new SendCodeThread().execute();
	}

	public void onNextStep() {
		String veri_code = et_veri_code.getText().toString();
		if (veri_code.length() == 0) {
			ShowToast("请输入手机验证码");
			return;
		}

	}

	class SendCodeThread extends AsyncTask<String, String, HttpPostResultVo> {
		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			// Stays null if the service throws NameNotFoundException, and onPostExecute then shows
			// the generic network message.
			HttpPostResultVo result = null;
			try {
				result = CheckPhoneCodeService.getInstance().checkCode(
						phoneNum, phoneCode, context);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			dismissLoading();
			// Only LOADEDMESSAGE leads to parsing the body as JSON; any other code shows the raw
			// content.
			if (result != null && result.getResultCode() == Constant.LOADEDMESSAGE) {
				Gson gson = new Gson();
				CheckResponseVo resultVo;
				try {
					// Malformed JSON is turned into null so that it ends in a failure toast rather
					// than an exception on the main thread.
					resultVo = gson.fromJson(result.getResultContent(),
							CheckResponseVo.class);
				} catch (Exception e) {
					resultVo = null;
				}
				if (resultVo != null) {

					// State "0" shows the server's message, state "1" moves on to registration,
					// and any other state does nothing.
					if (resultVo.getState().equals("0")) {
						ShowToast(resultVo.getErrcMsg());
					} else if (resultVo.getState().equals("1")) {
						Bundle data = new Bundle();
						data.putString("phone", phoneNum);
						data.putString("code", phoneCode);
						openActivity(YXRegisterByPhoneActivity.class, data);
					}
				} else {
					ShowToast("验证失败，请检查网络是否正常，稍后重试！");
				}
			} else {
				ShowToast(result != null ? result.getResultContent() : "验证失败，请检查网络是否正常，稍后重试！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shown here is closed in onPostExecute whatever the outcome.
			showLoading("验证码发送中,请稍候...");
		}

	}

	class isExistUserThread extends
			AsyncTask<String, String, HttpPostResultVo> {

		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			HttpPostResultVo result = null;
			try {
				result = CheckUserInfoService.getInstance().getUserInfo(
						phoneNum, context);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			dismissLoading();
			// A null result only closes the loading dialog, with no toast.
			if (result != null) {
				if (result.getResultCode() == Constant.LOADEDMESSAGE) {
					Gson gson = new Gson();
					CheckResponseVo resultVo;
					try {
						resultVo = gson.fromJson(result.getResultContent(),
								CheckResponseVo.class);
					} catch (Exception e) {
						resultVo = null;
					}
					if (resultVo != null) {

						// Any state other than "1" is taken as an unregistered number and chains
						// the code request, while "1" means the number is already registered.
						if (!resultVo.getState().equals("1")) {
							// The empty string argument is not read by doInBackground.
							new GetCodeThread().execute("");
						} else if (resultVo.getState().equals("1")) {
							ShowToast("该手机已被注册!");
						}
					} else {
						ShowToast("验证码获取失败，请检查网络是否正常，稍后重试！");
					}
				} else {
					Toast.makeText(context, result.getResultContent(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("正在获取验证码，请稍候...");
		}

	}

	class GetCodeThread extends AsyncTask<String, String, HttpPostResultVo> {

		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			HttpPostResultVo result = null;
			try {
				result = CheckPhoneCodeService.getInstance().getCode(phoneNum,
						context);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			dismissLoading();
			if (result != null && result.getResultCode() == Constant.LOADEDMESSAGE) {
				Gson gson = new Gson();
				CheckResponseVo resultVo;
				try {
					resultVo = gson.fromJson(result.getResultContent(),
							CheckResponseVo.class);
				} catch (Exception e) {
					resultVo = null;
				}
				if (resultVo != null) {
					if (!resultVo.getState().equals("1")) {
						ShowToast(resultVo.getErrcMsg());
					} else if (resultVo.getState().equals("1")) {
						ShowToast("已将验证码发送到您的手机!");
						// Assigning a new thread to mTimer makes any earlier timer stop after its
						// current tick, so only one countdown drives the button.
						seconds = 60;
						mTimer = new Thread(new MyTimer());
						mTimer.start();
					}
				} else {
					ShowToast("获取验证码失败！");
				}
			} else {
				ShowToast(result != null ? result.getResultContent() : "获取验证码失败！");

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("正在获取验证码,请稍候...");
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
		// Blank input disables the get-code button and any text enables it. During a countdown,
		// the next tick with seconds above 0 disables it again.
		if ("".equals(et_label_phone_no.getText().toString().trim())) {
			getPhoneCode.setEnabled(false);
		} else {
			getPhoneCode.setEnabled(true);
		}
	}
}
