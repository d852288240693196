/*
 * Wraps an AlertDialog in a custom layout from the host package, sized in dp and centered. It has
 * a title, a message and two buttons. Neither the back key nor an outside touch closes it, so only
 * dimiss does. The negative button appears only after setNegativeButton is called and is hidden
 * again by dimiss, so a reused dialog shows it only when asked again.
 */
package com.yx19196.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yx19196.base.Util;

public class YXAlertDialog
{

	private Context mContext;

	private AlertDialog mAlertDialog;

	private Window mWindow;
	private Button mBtnNegative;
	private Button mBtnPositive;
	private final int DEFAULT_WIDTH = 300;
	private final int DEFAULT_HEIGHT = 200;

	public YXAlertDialog(Context context)
	{
		mContext = context;
		initAlertDialog();
	}

	private void initAlertDialog()
	{
		if (mAlertDialog == null)
			mAlertDialog = new AlertDialog.Builder(mContext).create();
		int layoutResId = mContext.getResources().getIdentifier("layout_alert_dialog", "layout",
				mContext.getPackageName());
		// Showing and dismissing once makes the AlertDialog install its own content now. The
		// custom layout set next then replaces it, instead of being overwritten at the first real
		// show.
		mAlertDialog.show();
		mAlertDialog.dismiss();
		mAlertDialog.getWindow().setContentView(layoutResId);
		mWindow = mAlertDialog.getWindow();
		float density = Util.getDensity(mContext);
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Size in dp, scaled by density. At density 1.5 the window is 450 by 300 pixels.
		lp.width = (int) (density * DEFAULT_WIDTH);
		lp.height = (int) (density * DEFAULT_HEIGHT);
		lp.gravity = Gravity.CENTER;
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setCancelable(false);
		int btnNegativeId = mContext.getResources().getIdentifier("alert_dialog_btn_continue", "id",
				mContext.getPackageName());
		int btnPositiveId = mContext.getResources().getIdentifier("alert_dialog_btn_close", "id",
				mContext.getPackageName());
		// The buttons are found on the window after the custom layout is in place; earlier they
		// would not exist.
		mBtnNegative = (Button) mWindow.findViewById(btnNegativeId);
		mBtnPositive = (Button) mWindow.findViewById(btnPositiveId);
	}

	public void setTitle(String title)
	{
		// The title and message views are looked up on each call instead of being cached.
		int titileId = mContext.getResources().getIdentifier("alert_dialog_tv_titile", "id", mContext.getPackageName());
		TextView tvTitile = (TextView) mWindow.findViewById(titileId);
		tvTitile.setText(title);
	}

	public void setMessage(String message)
	{
		int messageId = mContext.getResources().getIdentifier("alert_dialog_tv_message", "id",
				mContext.getPackageName());
		TextView tvMessage = (TextView) mWindow.findViewById(messageId);
		tvMessage.setText(message);
	}

	public void setPositiveButton(String message, View.OnClickListener onClickListener)
	{
		mBtnPositive.setText(message);
		mBtnPositive.setOnClickListener(onClickListener);
	}

	public void setNegativeButton(String message, View.OnClickListener onClickListener)
	{
		mBtnNegative.setText(message);
		mBtnNegative.setOnClickListener(onClickListener);
		mBtnNegative.setVisibility(View.VISIBLE);
	}

	public void show()
	{
		if (!mAlertDialog.isShowing())
			mAlertDialog.show();
	}

	public void dimiss()
	{
		if (mAlertDialog.isShowing())
		{
			mAlertDialog.dismiss();
			// Hiding the negative button resets the dialog for reuse.
			mBtnNegative.setVisibility(View.GONE);
		}
	}
}
