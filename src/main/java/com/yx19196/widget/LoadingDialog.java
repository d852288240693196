/*
 * A centered, fixed-size loading dialog with a text hint and an animated image, built from
 * resources looked up by name in the host package. show starts the image's frame animation before
 * the dialog appears, and dismiss stops it before the dialog closes. Both act only when visibility
 * actually changes, so the animation never runs while the dialog is hidden. By default the back
 * key cancels the dialog but an outside touch does not, and the two setters change that.
 */
package com.yx19196.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx19196.base.Util;

import java.io.Serializable;

public class LoadingDialog implements Serializable
{
	private static final long serialVersionUID = -3606205550015256546L;

	private Dialog mDialog;

	private Context mContext;

	private TextView mTextHint;
	private ImageView mImageLoading;

	/**
	 * Size in dp, scaled by screen density. At density 2.0 the window is 600 by 160 pixels.
	 */
	private final int DEFAULT_WIDTH = 300;
	private final int DEFAULT_HEIGHT = 80;

	public LoadingDialog(Context context)
	{
		mContext = context;
		initView();
	}

	private void initView()
	{
		int dialogThemeResId = mContext.getResources().getIdentifier("LoadingDialog", "style",
				mContext.getPackageName());
		mDialog = new Dialog(mContext, dialogThemeResId);
		View view = LayoutInflater.from(mContext).inflate(
				mContext.getResources().getIdentifier("layout_loading_dialog", "layout", mContext.getPackageName()),
				null);
		int hintResId = mContext.getResources().getIdentifier("loading_tv_hint", "id", mContext.getPackageName());
		// Views are found on the inflated view itself, so the lookups do not depend on
		// setContentView having run.
		mTextHint = (TextView) view.findViewById(hintResId);
		int loadingResId = mContext.getResources().getIdentifier("loading_img", "id", mContext.getPackageName());
		mImageLoading = (ImageView) view.findViewById(loadingResId);
		mDialog.setContentView(view);
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		float density = Util.getDensity(mContext);
		lp.width = (int) (density * DEFAULT_WIDTH);
		lp.height = (int) (density * DEFAULT_HEIGHT);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	}

	public void setMessage(CharSequence message)
	{
		mTextHint.setText(message);
	}

	public void setMessage(int resId)
	{
		mTextHint.setText(resId);
	}

	public void show()
	{
		if (!mDialog.isShowing())
		{
			// The image's background must be an AnimationDrawable; any other drawable fails this
			// cast. A dialog that is already showing is left alone, so the animation is not
			// restarted.
			AnimationDrawable anim = (AnimationDrawable) mImageLoading.getBackground();
			anim.start();
			mDialog.show();
		}
	}

	public void dismiss()
	{
		if (mDialog.isShowing())
		{
			// The animation is stopped only when the dialog was showing, matching the start in
			// show.
			AnimationDrawable anim = (AnimationDrawable) mImageLoading.getBackground();
			anim.stop();
			mDialog.dismiss();
		}
	}

	public void setCancelable(boolean flag)
	{
		mDialog.setCancelable(flag);
	}

	public void setCanceledOnTouchOutside(boolean flag)
	{
		mDialog.setCanceledOnTouchOutside(flag);
	}

	public boolean isShowing()
	{
		return mDialog.isShowing();
	}
}
