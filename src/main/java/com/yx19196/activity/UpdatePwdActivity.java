/*
 * Lets a user set a new password for the account name passed in the intent. The two trimmed
 * entries are validated, then the update is posted on an AsyncTask through FindPwdHttpRequest
 * while a loading indicator is shown. On a response with state "1" the account is written to the
 * local login store with an empty password and token, and the login screen is opened; other
 * outcomes show a toast.
 */
package com.yx19196.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.AppManager;
import com.yx19196.base.BaseActivity;
import com.yx19196.base.Constant;
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.service.FindPwdHttpRequest;
import com.yx19196.utils.Utils;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText mEtPassWord, mEtConfirmPassWord;
	private Button mBtnConfirm;
	private Gson mGson;
	private String mUserName;
	private FindPwdHttpRequest mFindPwdService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId=this.getResources().getIdentifier("activity_update_pwd", "layout", this.getPackageName());
		setLayout(layoutId);
		setTitle("找回密码");
		initView();
		initData();
		mGson = new Gson();
		AppManager.getInstance().addActivity(this);
	}

	/**
	 * Requires the intent to carry extras with "userName", the account whose password is changed.
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		mUserName = data.getString("userName");
		mFindPwdService = new FindPwdHttpRequest(this);
	}

	private void initView() {
		int btnConfirmId=this.getResources().getIdentifier("update_btn_pwd", "id", this.getPackageName());
		int etPassWordId=this.getResources().getIdentifier("update_pwd_et_pwd", "id", this.getPackageName());
		int etConfirmPassWordId=this.getResources().getIdentifier("update_pwd_et_repwd", "id", this.getPackageName());
		mBtnConfirm = (Button) findViewById(btnConfirmId);
		mBtnConfirm.setOnClickListener(this);
		mEtPassWord = (EditText) findViewById(etPassWordId);
		mEtConfirmPassWord = (EditText) findViewById(etConfirmPassWordId);
	}

	@Override
	public void onClick(View v) {
		updatePwd();
	}
	
	/**
	 * Checks stop at the first failure: password rules, a non-empty confirmation, then equality of
	 * the two trimmed strings.
	 */
	private void updatePwd() {
		final String passWord=mEtPassWord.getText().toString().trim();
		String rePassWord=mEtConfirmPassWord.getText().toString().trim();
		if (!validatePassWord(passWord)) {
			return;
		}
		if(TextUtils.isEmpty(rePassWord)){
			Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!passWord.equals(rePassWord)) {
			Toast.makeText(this, "两次输入密码不一致!", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		new AsyncTask<Void, Integer, HttpPostResultVo>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading("正在提交...");
			}
			
			@Override
			protected HttpPostResultVo doInBackground(Void... params) {
				HttpPostResultVo result = null;
				
				// A NameNotFoundException leaves result null, which onPostExecute reports with the
				// network failure message.
				try {
					result = mFindPwdService.updatePwd(mUserName,passWord);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				return result;
			}
			
			@Override
			protected void onPostExecute(HttpPostResultVo result) {
				dismissLoading();
				// LOADEDMESSAGE is the result code treated as a completed request. For other codes,
				// the returned content is shown as the message.
				if (result != null && result.getResultCode() == Constant.LOADEDMESSAGE) {
					BaseResponse response = null;
					try {
						response = mGson.fromJson(result.getResultContent(), BaseResponse.class);
					} catch (Exception e) {
						response = null;
					}
					// A body that Gson cannot parse, or that parses to null, such as an empty
					// string, gets the same network failure message as a missing result.
					if (response != null) {
						// Only state "1" counts as success; any other state shows the server's
						// error message.
						if (response.getState().equals("1")) {
							updateUserDb();
							ShowToast("修改密码成功！");
							openActivity(YXLoginActivity.class, null);
						} else {
							ShowToast(response.getErrcMsg());
						}
					}else {
						ShowToast("修改密码失败，请检查网络是否正常，稍后重试！");
					}
				} else {
					ShowToast(result != null ? result.getResultContent() : "修改密码失败，请检查网络是否正常，稍后重试！");
				}
				super.onPostExecute(result);
			}
		}.execute();
	}
	
	private void updateUserDb() {
		// Stores the account with remember-password on, auto-login off, empty password and token,
		// and the current time as the last login.
		UserLoginInfoVo vo=new UserLoginInfoVo();
	    vo.setUserName(mUserName);
	    vo.setPassWord("");
	    vo.setRemberPass(1);
	    vo.setAutoLogin(0);
	    vo.setToken("");
	    vo.setTokenTime("");
	    vo.setLastLoginTime(Utils.getCurrentTime());
	    UserLoginInfoDao dao=new UserLoginInfoDao(this);
	    dao.insert(vo);
	}
	
	/**
	 * Only emptiness and a trimmed length of 6 to 20 inclusive are checked, e.g. "abc12" (5) fails
	 * and "abc123" passes; the characters themselves are not checked.
	 */
	private boolean validatePassWord(String passWord) {
		if(TextUtils.isEmpty(passWord)){
			ShowToast("请输入密码!");
			return false;
		}
		if(passWord.length()<6||passWord.length()>20){
			ShowToast("密码为6-20位数字或字母!");
			return false;
		}
		return true;
	}
}
