/*
 * Base activity for the app's screens. onCreate registers the activity with AppManager and builds
 * a loading dialog that the user cannot cancel. onStart applies any orientation saved in
 * preferences. Subclasses call setLayout to set their content and wire the title-bar views, which
 * are looked up by resource name. setTitle and setRightText only act on views that setLayout
 * found. The remaining methods are helpers for toasts, opening activities and showing or hiding
 * the loading dialog.
 */
package com.yx19196.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx19196.AppManager;
import com.yx19196.widget.LoadingDialog;

public abstract class BaseActivity extends Activity {
	public Context context;
	public ImageView tvBack;
	public ImageView tvExit;
	private LoadingDialog mLoadingDialog;

	private LinearLayout ll_back;
	private int layout;
	public TextView tv_comm_title;
	public ImageView imgCenter;// 标题图片
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets the exit button's killAllActivity call close this activity along
		// with the others.
		AppManager.getInstance().addActivity(this);
		context = this;

		// The dialog is created once per activity. Because cancelling is turned off, only
		// dismissLoading or onDestroy hides it.
		mLoadingDialog = new LoadingDialog(context);
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.setCanceledOnTouchOutside(false);
	}

	protected void onStart() {
		super.onStart();
		// Runs on every start, so a changed preference takes effect when the activity returns to
		// the front.
		setScreenOrientation();
	}

	private void setScreenOrientation() {
		String orientation = GlobalVarUtil.getApplicationStringValue(context,
				"SCREEN_ORIENTATION", "orientation", "");

		// An empty value, which is the default when nothing is saved, leaves the orientation as it
		// is. Only the exact string "isLandscape" selects landscape; any other non-empty value,
		// such as "landscape", selects portrait.
		if (!TextUtils.isEmpty(orientation)) {
			if (orientation.equals("isLandscape")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置屏幕横屏
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置屏幕竖屏
			}
		}

	}

	/**
	 * 设置布局文件
	 * 
	 * @param layout
	 */
	protected void setLayout(int layout) {
		this.layout = layout;
		// A value of zero or less skips setContentView, and the views below are then looked up in
		// whatever content is already set.
		if (this.layout > 0) {
			setContentView(this.layout);
		}
		// 获取标题栏上的资源
		int tv_titildId = getResources().getIdentifier("tv_comm_title", "id",
				getPackageName());
		// Ids are resolved by name at runtime, so the title-bar layout must use the ids
		// "tv_comm_title", "back" and "exit".
		tv_comm_title = (TextView) findViewById(tv_titildId);

		// 获取标题栏上后退按钮
		int btnBackId = getResources().getIdentifier("back", "id",
				getPackageName());
		tvBack = (ImageView) findViewById(btnBackId);
		// The back button goes through the same path as the system back key.
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 获取标题栏右边的按钮
		int exitBtnId = getResources().getIdentifier("exit", "id",
				getPackageName());
		tvExit = (ImageView) findViewById(exitBtnId);
		// The exit button closes every activity registered with AppManager, not just this one.
		tvExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().killAllActivity();
			}
		});

	}

	/**
	 * If a listener is given, it replaces the close-all handler that setLayout installed. A null
	 * listener keeps that handler.
	 */
	public void setRightText(String str, View.OnClickListener onClickListener) {
		if (tvExit != null) {
			if (onClickListener != null) {
				tvExit.setOnClickListener(onClickListener);
			}
		}
	}

	public void setCenterImage(int drawableResid,
			View.OnClickListener onClickListener) {
		if (imgCenter != null) {
			imgCenter.setImageResource(drawableResid);

		}
	}

	/**
	 * 设置完布局后的标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// The null checks let this run before setLayout, or with a layout that has no title view.
		if (tv_comm_title != null) {
			tv_comm_title.setVisibility(View.VISIBLE);
			tv_comm_title.setText(title);

		}
		if (ll_back != null) {
			ll_back.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 打开Activity
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void openActivity(Class<?> cls, Bundle bundle) {
		// A null bundle starts the activity with no extras.
		Intent intent = new Intent(this, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 显示提示
	 * 
	 * @param text
	 * 
	 */
	public void ShowToast(final String text) {
		// Null or empty text shows nothing. runOnUiThread allows calls from background threads. A
		// single Toast is reused, so quick repeated calls replace its text instead of queueing
		// more toasts.
		if (!TextUtils.isEmpty(text)) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(getApplicationContext(), text,
								Toast.LENGTH_LONG);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}

			});
		}
	}

	/**
	 * 该方法为原生的布局文件中的onclick使用
	 * 
	 * @param v
	 */
	public void back(View v) {
		onBackPressed();// 返回
	}

	/**
	 * 显示加载进度
	 * 
	 * @param message
	 */
	public void showLoading(String message) {
		// Does nothing while the dialog is already showing, so a second call does not change the
		// message on screen.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			mLoadingDialog.setMessage(message);
			mLoadingDialog.show();
		}
	}

	public void showLoading(int messageId) {
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			mLoadingDialog.setMessage(messageId);
			mLoadingDialog.show();
		}
	}

	/**
	 * 隐藏进度
	 */
	public void dismissLoading() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away, so it cannot outlive the activity.
		dismissLoading();
		super.onDestroy();
	}

}
