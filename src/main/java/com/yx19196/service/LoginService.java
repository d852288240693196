/*
 * Coordinates login, account switching, logout and game exit through one lazily created instance
 * that keeps the most recent context and callbacks in fields. toLogin picks one of three paths:
 * credentials read from another app's content provider, a stored user with auto-login turned on,
 * or the login screen. Results come back through loginCallback and registerCallback, which forward
 * them to the stored callbacks. A successful login first shows a short switch-account banner.
 * Because the forwarding methods read those fields, toLogin or switchAccout must run before the
 * result callbacks, and exit must run before exitCallback.
 */
package com.yx19196.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.yx19196.activity.YXLoginActivity;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.callback.IExitDispatcherCallback;
import com.yx19196.callback.ILoginDispatcherCallback;
import com.yx19196.callback.IRegisterDispatcherCallback;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.widget.ExitLoginDialog;
import com.yx19196.widget.SwitchAccoutDialog;

public class LoginService
{
	/**
	 * The one shared instance, created on the first getInstance call; every caller shares the
	 * context and callbacks stored below.
	 */
	private static LoginService instance;
	/**
	 * Context from the latest toLogin, switchAccout, logout or exit call; normalLogin and both
	 * dialogs use it.
	 */
	private Context mContext;
	private ILoginDispatcherCallback loginCallback;
	private IRegisterDispatcherCallback registerCallback;
	private UserLoginInfoDao userDao;
	private IExitDispatcherCallback exitCallback;
	/**
	 * Credentials from the other app's current-user row, set only when toLogin finds such a row.
	 */
	private String cUserName;
    private String cPassWord;

	private LoginService()
	{

	}

	public static LoginService getInstance()
	{
		if (instance == null)
		{
			instance = new LoginService();
		}
		return instance;
	}

	public void toLogin(Context context, ILoginDispatcherCallback loginIDispatcherCallback,
			IRegisterDispatcherCallback registerIDispatcherCallback)
	{
		mContext = context;
		loginCallback = loginIDispatcherCallback;
		registerCallback = registerIDispatcherCallback;
		// A new DAO is created on each call, bound to the caller's context.
		userDao = new UserLoginInfoDao(context);
		UserLoginInfoVo user = userDao.getNewUserLoginInfo();
		
		Cursor cursor=getUserInfo(context);
		// A provider row takes precedence over the stored user. For example, if the provider
		// returns a row and the stored user has autoLogin 1, only autoOtherLogin runs.
		if(cursor!=null && cursor.moveToFirst())
		{
		        cUserName=cursor.getString(cursor.getColumnIndex("userName"));
		        cPassWord=cursor.getString(cursor.getColumnIndex("passWord"));
			    autoOtherLogin(cUserName, cPassWord);
		 } else if (user != null && !(user.getAutoLogin() == 0))
		{
			autoLogin(user);
		}
		else
		{
			normalLogin();
		}
		// The cursor is closed after whichever path ran, including when it had no rows.
		if (cursor != null)
		{
			cursor.close();
		}
	}
	/**
	 * ContentResolver.query returns null when no provider answers this URI, and toLogin treats
	 * that as having no provider row.
	 */
	private Cursor getUserInfo(Context context)
	{
		 String  mAuthority="content://com.youlongnet.lulu/getcurrentuser";
		    Uri mUri = Uri.parse(mAuthority);
			Cursor c = context.getContentResolver().query(mUri, null, null, null, null);
			return c;
	}
	/**
	 * 切换账号
	 * 
	 * @param context
	 * @param loginCallbak
	 * @param registerCallback
	 */
	public void switchAccout(Context context, ILoginDispatcherCallback loginCallbak,
			IRegisterDispatcherCallback registerCallback)
	{
		// Unlike toLogin, this creates no DAO and tries no auto login. It always opens the login
		// screen and only stores the callbacks for the results that follow.
		mContext = context;
		Intent intent = new Intent();
		intent.setClass(context, YXLoginActivity.class);
		// NEW_TASK lets the login activity start even when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.loginCallback = loginCallbak;
		this.registerCallback = registerCallback;
		context.startActivity(intent);
	}

	/**
	 * 注销
	 * 
	 * @param context
	 */
	public void logout(Context context)
	{
		mContext = context;
		UserLoginInfoDao dao = new UserLoginInfoDao(context);
		// Clears the password, token, token time and auto-login flag of the first record returned
		// by getUserLoginInfo(1). The next toLogin then reaches the login screen unless the other
		// app supplies credentials. If there is no such record, nothing changes.
		if (dao.getUserLoginInfo(1).size() > 0)
		{
			UserLoginInfoVo user = dao.getUserLoginInfo(1).get(0);
			user.setPassWord("");
			user.setToken("");
			user.setAutoLogin(0);
			user.setTokenTime("");
			dao.update(user);
		}
	}

	/**
	 * 自动登录
	 * 
	 * @param user
	 */
	private void autoLogin(UserLoginInfoVo user)
	{
		AutoLoginService autoLogin = new AutoLoginService(user, mContext, loginCallback, registerCallback);
		autoLogin.doAutoLogin();
	}
	
	//使用其他应用提供的当前账号自动登录
	private void autoOtherLogin(String name,String passWord)
	{
		AutoLoginService autoLogin = new AutoLoginService(name,passWord,mContext, loginCallback, registerCallback);
		autoLogin.doAutoOtherLogin();
	}

	/**
	 * 常规登录
	 */
	public void normalLogin()
	{
		// Uses mContext as stored by an earlier call, so a call made before any toLogin,
		// switchAccout or exit has no context to start from.
		Intent intent = new Intent();
		intent.setClass(mContext, YXLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * 退出游戏
	 * 
	 * @param context
	 */
	public void exit(final Context context, IExitDispatcherCallback exitCallback)
	{
		mContext = context;
		this.exitCallback = exitCallback;
		final ExitLoginDialog exitDialog = new ExitLoginDialog(mContext);
		// Order on exit: the callback receives a home intent carrying exit=success, the dialog
		// closes, the home screen opens, and then the process ends. Nothing after System.exit
		// runs.
		exitDialog.setNegativeButton("退出游戏", new View.OnClickListener() {
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setAction(Intent.ACTION_MAIN);
				intent.putExtra("exit", "success");
				LoginService.this.exitCallback(context, intent);
				exitDialog.dimiss();
             context.startActivity(intent);
				System.exit(0);
			}
		});
		exitDialog.show();

	}

	/**
	 * Reads the callback stored by exit.
	 */
	public void exitCallback(Context context, Intent intent)
	{
		exitCallback.onExit(context, intent);
	}

	/**
	 * 登录回调
	 * 
	 * @param context
	 * @param intent
	 */
	public void loginCallback(Context context, Intent intent)
	{
		// A state of "success" goes through the switch banner, which reports later. Any other
		// non-empty state is forwarded at once. A missing or empty state reports nothing.
		String state = intent.getStringExtra("state");
		if (!TextUtils.isEmpty(state))
		{
			if (state.equals("success"))
			{
				showSwitchDialog(intent);
			}
			else
			{
				loginCallback.onFinished(mContext, intent);
			}
		}
	}

	/**
	 * 注册回调
	 * 
	 * @param context
	 * @param intent
	 */
	public void registerCallback(Context context, Intent intent)
	{
		// Forwards the caller's context, whereas loginCallback passes the stored mContext.
		registerCallback.onFinished(context, intent);
	}

	/**
	 * 切换账号提示框
	 * 
	 * @param intent
	 */
	private void showSwitchDialog(final Intent intent)
	{
		// The banner stays up for 2000 ms. Tapping it marks a switch and reopens the login screen.
		// The dismiss listener reports the success only when no switch was marked.
		String uName = intent.getStringExtra("userName");
		final SwitchAccoutDialog switchDialog = new SwitchAccoutDialog(mContext);
		switchDialog.setUserName(uName);
		switchDialog.addOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				switchDialog.dimiss();
				// The dismiss listener reads this flag, so a tap suppresses the success report and
				// the login screen takes over.
				switchDialog.setIsSwitchAccount(true);
				normalLogin();
			}
		});
		switchDialog.show(2000);
		switchDialog.setDimssListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog)
			{
				if (!switchDialog.isSwitchAccount())
					loginCallback.onFinished(mContext, intent);
			}
		});
	}
}
