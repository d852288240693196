/*
 * Runs a login screen that pre-fills the form from saved accounts, validates and submits
 * credentials, and reports the outcome through LoginService. On each resume, up to five saved
 * accounts are loaded into mUsers, a list shared with the dropdown's OptionsAdapter, and the first
 * one fills the form. Dropdown taps come back as Handler messages to handleMessage, which selects
 * or deletes an account. A login click builds mCurrentUser and starts a single LoginAsyncTask.
 * onTaskCompleted parses the JSON reply, saves the account according to the remember-password and
 * auto-login flags, and on success closes every activity registered with AppManager. Views and
 * layouts are looked up by resource name at run time.
 */
package com.yx19196.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.yx19196.service.LoginService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YXLoginActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback, TextWatcher, Serializable {
	private static final long serialVersionUID = -7148690664103254029L;

	private Context context;
	private EditText userText;
	private EditText pwdText;
	private Button toLogon, toRegister;
	private ImageView remeberPwd;
	private ImageView mAutologin;
	private ImageView mBtnExit;
	private LinearLayout layout_remeber_pwd, layout_auto_login;
	private TextView forgetPwd; // 忘记密码
	private PopupWindow selectPopupWindow = null; // 点击下拉后出现的poppupwindow
	private OptionsAdapter optionsAdapter = null;// adapter
	private RelativeLayout dropdownWidth;
	private View line_view;
	private RelativeLayout parent;
	private int pwidth; // popupwindow宽度
	private ImageView imgDropDown; // 下拉图片
	private LinearLayout ll_btn_select;
	private ListView listView = null; // 下拉展示的浮出层
	private Handler handler;
	/* 是否显示过下拉菜单 */
	private boolean flag = false;
	/* 点击显示/隐藏下拉菜单 */
	private boolean isSelect = false;
	private UserLoginInfoDao mUserLoginDao;
	/**
	 * 历史用户列表
	 */
	private List<UserLoginInfoVo> mUsers;
	/**
	 * The account being filled in or submitted. It is set by onResume, by a dropdown message or by
	 * a login click, and onTaskCompleted reads it to decide what to store.
	 */
	private UserLoginInfoVo mCurrentUser;
	/**
	 * Non-null while a login request is pending. doLogin checks it so a second click reattaches
	 * the task instead of sending another request.
	 */
	private LoginAsyncTask mLoginTask;
	private AlertDialog mExitDialog;

	private RelativeLayout layout_website19196;
	String websiteUrl = "http://www.gamesite.example";
	String BBSUrl = "http://bbs.gamesite.example";
	ImageView website_icon;
	TextView websiteText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setLayout sets the content view, otherwise Android
		// rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = this;

		int layoutId = getResources().getIdentifier("yx_login", "layout",
				getPackageName());
		super.setLayout(layoutId);

		initView();

		mUserLoginDao = new UserLoginInfoDao(this);
		mUsers = new ArrayList<UserLoginInfoVo>();

		// Registering here lets killAllActivity close this screen after a login or a cancel.
		AppManager.getInstance().addActivity(this);
	}

	private void initView() {
		userText = (EditText) findViewById(getResources().getIdentifier(
				"loginaccount", "id", getPackageName()));
		pwdText = (EditText) findViewById(getResources().getIdentifier(
				"loginpassword", "id", getPackageName()));
		toLogon = (Button) findViewById(getResources().getIdentifier("login",
				"id", getPackageName()));
		toRegister = (Button) findViewById(getResources().getIdentifier(
				"register", "id", getPackageName()));
		remeberPwd = (ImageView) findViewById(getResources().getIdentifier(
				"check_remeber_pwd", "id", getPackageName()));
		mAutologin = (ImageView) findViewById(getResources().getIdentifier(
				"auto_login", "id", getPackageName()));
		layout_remeber_pwd = (LinearLayout) findViewById(getResources()
				.getIdentifier("layout_remeber_pwd", "id", getPackageName()));
		layout_auto_login = (LinearLayout) findViewById(getResources()
				.getIdentifier("layout_auto_login", "id", getPackageName()));
		forgetPwd = (TextView) findViewById(getResources().getIdentifier(
				"tv_find_pwd", "id", getPackageName()));
		forgetPwd.setOnClickListener(this);
		toLogon.setOnClickListener(this);
		toRegister.setOnClickListener(this);
		layout_remeber_pwd.setOnClickListener(this);
		layout_auto_login.setOnClickListener(this);

		dropdownWidth = (RelativeLayout) findViewById(getResources()
				.getIdentifier("dropdownWidth", "id", getPackageName()));
		line_view = findViewById(getResources().getIdentifier("line_view",
				"id", getPackageName()));
		parent = (RelativeLayout) findViewById(getResources().getIdentifier(
				"theparent", "id", getPackageName()));
		imgDropDown = (ImageView) findViewById(getResources().getIdentifier(
				"btn_select", "id", getPackageName()));
		ll_btn_select = (LinearLayout) findViewById(getResources()
				.getIdentifier("ll_btn_select", "id", getPackageName()));
		ll_btn_select.setOnClickListener(this);
		layout_website19196 = (RelativeLayout) findViewById(getResources()
				.getIdentifier("layout_website19196", "id", getPackageName()));
		layout_website19196.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBrowserUrl(YXLoginActivity.this, websiteUrl);
			}
		});
		// 默认记住密码
		remeberPwd.setSelected(true);
		// 默认自动登录
		mAutologin.setSelected(true);
		// 增加用户名和密码文本改变事件
		userText.addTextChangedListener(this);
		pwdText.addTextChangedListener(this);

		// Same rule as onTextChanged, applied once for any text already present when the views are
		// created: the button is enabled when either field has non-blank text.
		if (!"".equals(userText.getText().toString().trim())
				|| !"".equals(pwdText.getText().toString().trim())) {
			toLogon.setEnabled(true);
		} else {
			toLogon.setEnabled(false);
		}
		initBtnExit();
	}
	
	/**
	 * 打开浏览器
	 */
	private void openBrowserUrl(Activity activity, String url) {
		// 系统浏览器
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		activity.startActivity(intent);
	}

	private void initWedget() {
		// Passing this as the callback routes the adapter's messages to handleMessage.
		handler = new Handler(this);
		// 下拉区域宽度
		pwidth = dropdownWidth.getWidth();
		initPopuWindow();
	}

	private void initDatas() {
		// 最近历史登陆用户名
		mUsers.clear();
		// Clearing and refilling keeps the same list instance, so the adapter already bound to
		// mUsers sees the new contents.
		mUsers.addAll(mUserLoginDao.getUserLoginInfo(5));
	}

	private void initPopuWindow() {
		View loginwindow = getLayoutInflater().inflate(
				getResources().getIdentifier("options", "layout",
						getPackageName()), null);
		listView = (ListView) loginwindow.findViewById(getResources()
				.getIdentifier("list", "id", getPackageName()));
		optionsAdapter = new OptionsAdapter(YXLoginActivity.this, handler, mUsers);
		listView.setAdapter(optionsAdapter);

		// The focusable flag lets the popup take key events, which together with the background
		// below allows Back and outside touches to close it.
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,
				LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void popupWindwShowing() {
		// 在分隔线下方显示下拉框，并向左偏移输入行的内边距
		float paddingLeft = getResources().getDimension(
				getResources().getIdentifier("login_input_line_padding",
						"dimen", getPackageName()));
		selectPopupWindow.showAsDropDown(line_view, -(int) paddingLeft, 0);
	}

	private void dismissPopWindow() {
		selectPopupWindow.dismiss();
	}

	@Override
	public boolean handleMessage(Message message) {
		Bundle data = message.getData();
		// 数据下标索引值
		int selIndex = data.getInt("selIndex");
		// The index is read and mCurrentUser is replaced before the message type is checked, so an
		// unknown type still changes the current user.
		mCurrentUser = mUsers.get(selIndex);
		switch (message.what) {
		// 选中项
		case 1:
			// 设置下拉文本框选中的文本数据及index 登陆框初始化
			initLoginData(mCurrentUser);
			dismissPopWindow();
			break;
		// 删除项
		case 2:
			mUserLoginDao.delete(mCurrentUser);
			userText.setText("");
			pwdText.setText("");
			remeberPwd.setSelected(true);
			mAutologin.setSelected(true);
			// remove(int) removes by position. For example, with three saved users and selIndex 1,
			// the middle entry goes and the later one shifts down to index 1.
			mUsers.remove(selIndex);

			// Closing the popup once the last entry is gone avoids showing an empty dropdown.
			if (mUsers != null && mUsers.size() == 0) {
				dismissPopWindow();
			}
			optionsAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Returning false tells the Handler that the message was not consumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getResources().getIdentifier("login", "id", getPackageName())) {

			if (userText.getText().toString() == null
					|| userText.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
			} else if (userText.getText().toString().length() < 6
					|| userText.getText().toString().length() > 20) {
				Toast.makeText(context, "用户名长度需为6~20位数", Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (!Util.isWordAndNum(userText.getText().toString().trim())) {
				Toast.makeText(context, "用户名必须是字母或者数字",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (pwdText.getText().toString() == null
					|| pwdText.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}

			String userName = userText.getText().toString().trim();
			String rawPass = pwdText.getText().toString().trim();

			int remberPwd = this.remeberPwd.isSelected() ? 1 : 0; // 1:记住 0:不记住
			int autoLogin = this.mAutologin.isSelected() ? 1 : 0; // 1:自动登陆0:不自动登陆

			// A new account object is made when the typed name differs from the current account,
			// so a stored password or token from another account is never reused.
			if (mCurrentUser == null || !userName.equals(mCurrentUser.getUserName())) {
				mCurrentUser = new UserLoginInfoVo();
			}

			// 新输入的密码需加密，已保存的密码直接使用
			if (rawPass.equals(mCurrentUser.getPassWord())) {
		        mCurrentUser.setPassWord(rawPass);
			} else {
				mCurrentUser.setPassWord(Util.getEncryptStr(rawPass));
			}
			mCurrentUser.setUserName(userName);
			mCurrentUser.setRemberPass(remberPwd);
			mCurrentUser.setAutoLogin(autoLogin);

			doLogin(mCurrentUser);
		} else if (id == getResources().getIdentifier("register", "id",
				getPackageName())) {
			Intent intent = new Intent(this, VeriCodeActivity.class);
			startActivity(intent);
		} else if (id == getResources().getIdentifier("layout_remeber_pwd",
				"id", getPackageName())) {
			// Turning off remember-password also turns off auto-login, and turning on auto-login
			// (below) also turns on remember-password. Together these keep the rule that
			// auto-login implies remember-password.
			if (this.remeberPwd.isSelected()) {
				this.remeberPwd.setSelected(false);
				this.mAutologin.setSelected(false);
			} else {
				this.remeberPwd.setSelected(true);
			}
		} else if (id == getResources().getIdentifier("layout_auto_login", "id",
				getPackageName())) {
			if (mAutologin.isSelected()) {
				mAutologin.setSelected(false);
			} else {
				remeberPwd.setSelected(true);
				mAutologin.setSelected(true);
			}
		} else if (id == getResources().getIdentifier("ll_btn_select", "id",
				getPackageName())) {
			// 下拉按钮被点击
			// 改变按钮状态
			if (!isSelect) {
				isSelect = true;
				imgDropDown.setSelected(isSelect);
			} else {
				isSelect = false;
				imgDropDown.setSelected(isSelect);
			}
			// 显示过popuwindow就不需再加载了
			while (!flag) {
				// 加载popuwindow视图
				initWedget();
				flag = true;
			}
			// 显示下拉窗口
			if (flag) {
				popupWindwShowing();
			}
		} else if (id == getResources().getIdentifier("tv_find_pwd", "id",
				getPackageName())) {
			Intent intent = new Intent(this, FindPwdActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * The login button is enabled when either field has non-blank text, so clearing both disables
	 * it.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!"".equals(userText.getText().toString().trim())
				|| !"".equals(pwdText.getText().toString().trim())) {
			toLogon.setEnabled(true);
		} else {
			toLogon.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		initDatas();
		// The first entry returned by the DAO fills the form. If there are no saved accounts, the
		// form is left as it is.
		if (mUsers != null && mUsers.size() > 0) {
			mCurrentUser = mUsers.get(0);
			initLoginData(mCurrentUser);
		}
	}

	private void initBtnExit() {
		int btnExitId = getResources().getIdentifier("exit", "id",
				getPackageName());
		mBtnExit = (ImageView) findViewById(btnExitId);
		mBtnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View theView) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The dialog is built once and reused on later Back presses.
		if (mExitDialog == null) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setMessage("是否退出登录?");
			adb.setTitle("温馨提示");
			adb.setNegativeButton("取消登录",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 此处是已取消
							Intent data = new Intent();
							data.putExtra("state", "cancel");
							// Cancelling reports the state "cancel" to LoginService and closes
							// every registered activity.
							LoginService.getInstance().loginCallback(
									YXLoginActivity.this.context, data);
							AppManager.getInstance().killAllActivity();
						}
					});
			adb.setPositiveButton("继续", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					YXLoginActivity.this.mExitDialog.dismiss();
				}
			});
			mExitDialog = adb.create();
		}

		mExitDialog.show();
	}

	private void initLoginData(UserLoginInfoVo user) {
		// A cursorName extra takes precedence over the saved user. It fills only the name field,
		// leaving the password and checkboxes untouched, and is removed so later calls fall back
		// to the saved user.
		String cursorName = super.getIntent().getStringExtra("cursorName");
		if (Util.isNullOrEmpty(cursorName)) {
		    userText.setText(user.getUserName());
		} else {
			userText.setText(cursorName);
			super.getIntent().removeExtra("cursorName");
			return;
		}
		
		// The stored password is filled only when remember-password was 1. Otherwise the field
		// keeps whatever it holds.
		if (user.getRemberPass() == 1) {
			pwdText.setText(user.getPassWord().trim());
			remeberPwd.setSelected(true);
		} else {
			remeberPwd.setSelected(false);
		}

		if (user.getAutoLogin() == 1) {
			mAutologin.setSelected(true);
		} else {
			mAutologin.setSelected(false);
		}
	}

	private void saveLoginUser(UserLoginInfoVo user) {
		mUserLoginDao.insert(user);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The task's activity reference is cleared before the task is serialized into the bundle.
		// onRestoreInstanceState reads the task back, and doLogin reattaches it.
		if (mLoginTask != null) {
			mLoginTask.setActivity(null);
			outState.putSerializable("LoginTask", mLoginTask);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mLoginTask = (LoginAsyncTask) savedInstanceState
				.getSerializable("LoginTask");
	}

	void onTaskCompleted(HttpPostResultVo result) {
		// 看网络回来的时候是否成功
		if (result != null && result.getResultCode() == Constant.LOADEDMESSAGE) {
			Gson gson = new Gson();
			LoginResponseVo resultVo = null;
			// A parse exception leaves resultVo null, which falls through to the same
			// network-error toast as a failed request.
			try { 
				resultVo = gson.fromJson(result.getResultContent(),
						LoginResponseVo.class);//解析返回过来的json数据
			} catch (Exception ex) {
				// 解析失败按网络异常处理
			}

			if (resultVo != null) {
				if (resultVo.getState().equals("1")) {
					Toast.makeText(context, "用户登录成功!", Toast.LENGTH_SHORT).show();
					// 保存登录用户信息
					String time = Util.getCurrentTime();
					// What gets stored depends on the flags. With auto-login, a non-empty token
					// and its time are kept. With remember-password only, the password is kept and
					// the token is cleared. With neither, password and token are both cleared.
					if (mCurrentUser.getAutoLogin() == 1) {
						if (!TextUtils.isEmpty(resultVo.getToken())) {
							mCurrentUser.setToken(resultVo.getToken());
							mCurrentUser.setTokenTime(time);
						}
					} else if (mCurrentUser.getRemberPass() == 1) {
						mCurrentUser.setToken("");
						mCurrentUser.setTokenTime("");
					} else {
						mCurrentUser.setPassWord("");
						mCurrentUser.setToken("");
						mCurrentUser.setTokenTime("");
					}

					mCurrentUser.setLastLoginTime(time);
					saveLoginUser(mCurrentUser);
					
					// 登陆成功 返回登陆信息。
					Intent data = new Intent();
					data.putExtra("userName", mCurrentUser.getUserName());
					data.putExtra("token", resultVo.getToken());
					data.putExtra("state", "success");
					// Success sends the user name, token and state "success" to LoginService, then
					// closes all registered activities.
					LoginService.getInstance().loginCallback(this, data);
					AppManager.getInstance().killAllActivity();

				} else {
					Toast.makeText(context, resultVo.getErrcMsg(),
							Toast.LENGTH_LONG).show();
					// A rejected login reports the state "fail" to LoginService but leaves this
					// screen open so the user can try again.
					Intent data = new Intent();
					data.putExtra("state", "fail");
					LoginService.getInstance().loginCallback(this, data);
				}
			} else {
				Toast.makeText(context, "登陆异常，请检查网络是否正常，稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, result != null ? result.getResultContent()
					: "登陆异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT).show();
		}

		// Clearing the task in every branch allows the next login click to start a new request.
		mLoginTask = null;
	}

	private void doLogin(UserLoginInfoVo user) {
		// With a pending task, only the activity is reattached and no new request is sent. This
		// covers a task restored from saved state.
		if (mLoginTask != null) {
			mLoginTask.setActivity(this);
		} else {
			mLoginTask = new LoginAsyncTask(this);
			mLoginTask.setActivity(this);
			mLoginTask.execute(user);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing an open dialog before the activity goes away keeps Android from reporting a
		// leaked window.
		if (mExitDialog != null && mExitDialog.isShowing()) {
			mExitDialog.dismiss();
		}
	}
}
