/*
 * Runs the phone sign-up screen, which is launched with "phone" and "code" extras and shows the
 * phone number as the username. Submission goes through the same local checks as one-tap sign-up,
 * so the phone number must be 6 to 20 letters or digits. RegisterThread then sends the username,
 * the password and the code with the flag true. A reply with state "1" is saved locally, forwarded
 * to LoginService and followed by killAllActivity.
 */
package com.yx19196.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.AppManager;
import com.yx19196.base.BaseActivity;
import com.yx19196.base.Constant;
import com.yx19196.base.Util;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.LoginResponseVo;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.service.LoginHttpRequest;
import com.yx19196.service.LoginService;

public class YXRegisterByPhoneActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private TextView tv_comm_title;
	private EditText userText2;
	private EditText pwdText2;
	private Button toRegisterFast;
	private ImageView agreement;
	/**
	 * Built with this activity as its argument and used only in onPostExecute to store the new
	 * account.
	 */
	private final UserLoginInfoDao mUserInfoDao = new UserLoginInfoDao(this);
	private String mPhone;
	/**
	 * Read from the launching intent and sent unchanged to toRegister as its third argument.
	 */
	private String mCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int source;
        Resources resource = getResources();
        String pkgName = getPackageName();
        // The layout is looked up by the name "yx_register" in the host package and must exist
        // there, as must every id that dialogRegister looks up.
        source = resource.getIdentifier("yx_register", "layout", pkgName);
        super.setLayout(source);
        context = getBaseContext();
        dialogRegister();
        AppManager.getInstance().addActivity(this);

	}
    private void dialogRegister() {
		tv_comm_title = (TextView)findViewById(getResources().getIdentifier("tv_comm_title", "id",
				getPackageName()));
		tv_comm_title.setText("注册");
		userText2 = (EditText)findViewById(getResources().getIdentifier("loginaccount2", "id", getPackageName()));
		pwdText2 = (EditText)findViewById(getResources().getIdentifier("loginpassword2", "id", getPackageName()));
		toRegisterFast=(Button)findViewById(getResources().getIdentifier("login2", "id", getPackageName()));
		agreement=(ImageView)findViewById(getResources().getIdentifier("agreement", "id", getPackageName()));
		toRegisterFast.setOnClickListener(this);
		agreement.setOnClickListener(this);
		// The launching intent must carry extras, because a null Bundle here would make the next
		// line throw.
		Bundle extras = getIntent().getExtras();
		mPhone = extras.getString("phone");
		mCode = extras.getString("code");
		// The username field starts as the phone number, but the user can edit it before
		// submitting.
		userText2.setText(mPhone);
		agreement.setSelected(true);
	}
	public void onClick(View v) {
		int source;
        Resources resource = getResources();
        String pkgName = getPackageName();
        source = resource.getIdentifier("login2", "id", pkgName);
		if (v.getId() == source) {
			if (!(userText2.getText().toString() != null && !userText2.getText()
					.toString().trim().equals(""))) {
				Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Length counts the untrimmed text, so a phone number with surrounding spaces can fail
			// this check even though the letters-and-digits check trims it.
			if (!(userText2.getText().toString().length() >= 6 && userText2
					.getText().toString().length() <= 20)) {
				Toast.makeText(context, "用户名长度需为6~20位数",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Util.isWordAndNum(userText2.getText().toString().trim())) {
				Toast.makeText(context, "用户名必须是字母或者数字",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!(pwdText2.getText().toString() != null && !pwdText2.getText()
					.toString().trim().equals(""))) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Agreement starts selected in dialogRegister, and tapping the image clears it.
			if(!agreement.isSelected()){
				Toast.makeText(context, "你没有同意协议", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			new RegisterThread().execute();
			
		} else if (v.getId() == getResources().getIdentifier("agreement", "id",
				getPackageName())) {
			if (agreement.isSelected()) {
				agreement.setSelected(false);
			} else {
				agreement.setSelected(true);
			}
		}
	}
	private class RegisterThread extends AsyncTask<String, String, HttpPostResultVo> {
		private String userName,userPassword;

		@Override
		protected void onPreExecute() {
			showLoading("注册中,请稍候...");
		}

		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			HttpPostResultVo resultVo = null;
			userName = userText2.getText().toString().trim();
			// The trimmed values are stored in fields so the saved record matches what was sent. A
			// NameNotFoundException leaves the result null, which is reported as a network
			// failure.
			userPassword = pwdText2.getText().toString().trim();
			try {
				resultVo = LoginHttpRequest.getInstance().toRegister(userName,
						userPassword, mCode, context, true);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			return resultVo;
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			dismissLoading();
			// A null result or a code other than Constant.LOADEDMESSAGE ends here, with the server
			// content or a generic network message as the toast.
			if(result == null || result.getResultCode()!=Constant.LOADEDMESSAGE){
				Toast.makeText(context, result != null ? result.getResultContent() : "注册失败，请检查网络是否正常，稍后重试！",Toast.LENGTH_SHORT).show();
				return;
			}
			Gson gson=new Gson();
			LoginResponseVo resultVo = null;
			try {
				resultVo = gson.fromJson(result.getResultContent(),
						LoginResponseVo.class);
			} catch (Exception e) {
				// A JSON parse failure is treated the same as a missing body.
				resultVo = null;
			}

			if (resultVo != null) {
				// Only the state "1" is success, and any other state shows the server's error
				// message.
				if (resultVo.getState().equals("1")) {
					Toast.makeText(context, "恭喜您,注册成功!",
							Toast.LENGTH_SHORT).show();
					UserLoginInfoVo loginInfoVo = new UserLoginInfoVo();
					loginInfoVo.setUserName(userName);
					loginInfoVo.setPassWord(userPassword);
					// Remember-password and auto-login are both 1, and last login time and token
					// time share one timestamp.
					loginInfoVo.setRemberPass(1);
					loginInfoVo.setAutoLogin(1);
					String now = Util.getCurrentTime();
					loginInfoVo.setLastLoginTime(now);
					loginInfoVo.setToken(resultVo.getToken());
					loginInfoVo.setTokenTime(now);
					mUserInfoDao.insert(loginInfoVo);
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("userName", resultVo.getUsername());
					intent.putExtra("token", resultVo.getToken());
					// getBaseContext() is the same object stored in context during onCreate.
					LoginService.getInstance().registerCallback(getBaseContext(), intent);
					AppManager.getInstance().killAllActivity();
				} else {
					Toast.makeText(context, resultVo.getErrcMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "注册失败，请检查网络是否正常，稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
