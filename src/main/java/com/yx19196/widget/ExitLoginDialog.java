/*
 * Builds the exit prompt: a themed, centered dialog whose layout and views are looked up by name
 * in the host package. It has an exit button, a forum button, a close icon and an image. The forum
 * button and the image both open a fixed web page in a browser and close the dialog, while the
 * close icon only closes it. The exit button does nothing until setNegativeButton gives it a label
 * and listener. The constructor must call initView before registerListener, because the listeners
 * attach to views that initView finds.
 */
package com.yx19196.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.yx19196.base.Util;

public class ExitLoginDialog
{
	private Context mContext;
	private Button mBtnExit;
	private Button mBtnForum;
	private Dialog mDialog;
	private ImageView mImgAdvert;
	private ImageView cancel;
	private int btnExitId;
	private int btnForumId;
	private int imageAdvertId;
	private int cancelId;
	public ExitLoginDialog(Context context)
	{
		mContext = context;
		initView();
		registerListener();
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Util.getDensity(context);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		// The back key closes the dialog; touches outside it do not.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	}

	public void show()
	{
		// Guarded so that repeated show or dimiss calls do nothing.
		if (!mDialog.isShowing())
		{
			mDialog.show();
		}
	}

	public void dimiss()
	{
		if (mDialog.isShowing())
		{
			mDialog.dismiss();
		}
	}

	public boolean isShowing()
	{
		return mDialog.isShowing();
	}

	private void initView()
	{
		// Identifiers are resolved by name at run time. A missing name gives 0, and findViewById
		// then returns null for that view.
		int dialogThemeResId = mContext.getResources().getIdentifier("exit_login_dialog", "style",
				mContext.getPackageName());
		mDialog = new Dialog(mContext, dialogThemeResId);
		View view = LayoutInflater.from(mContext).inflate(
				mContext.getResources().getIdentifier("exit_login_dialog", "layout", mContext.getPackageName()), null);
		mDialog.setContentView(view);
		btnExitId = mContext.getResources().getIdentifier("exit_btn_exit", "id", mContext.getPackageName());
		btnForumId = mContext.getResources().getIdentifier("exit_btn_forum", "id", mContext.getPackageName());
		cancelId=mContext.getResources().getIdentifier("cancel", "id", mContext.getPackageName());
		imageAdvertId = mContext.getResources().getIdentifier("exit_img_advert", "id", mContext.getPackageName());
		mBtnExit = (Button) mDialog.findViewById(btnExitId);
		mBtnForum = (Button) mDialog.findViewById(btnForumId);
		cancel=(ImageView)mDialog.findViewById(cancelId);
		mImgAdvert = (ImageView) mDialog.findViewById(imageAdvertId);
		mImgAdvert.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				openFourmUrl(FOURMURL);
				mDialog.dismiss();
			}
		});
	}

	private void registerListener()
	{
		cancel.setOnClickListener(new View.OnClickListener() { 
			  
            @Override  
            public void onClick(View v) {  
            	mDialog.dismiss();
            }  
        });  
		mBtnForum.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				openFourmUrl(FOURMURL);
				mDialog.dismiss();
			}
		});
	}

	/**
	 * This is the only way the exit button gets an action; LoginService uses it to end the game.
	 */
	public void setNegativeButton(String buttonName, View.OnClickListener onClickListener)
	{
		mBtnExit.setText(buttonName);
		mBtnExit.setOnClickListener(onClickListener);
	}

	// 打开论坛
	private final String FOURMURL = "http://m.gameforum.example";
	private final String ADVERTURL = "http://m.baidu.com";

	/**
	 * Opens the URL with a VIEW intent started from the stored context.
	 */
	private void openFourmUrl(String url)
	{
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		mContext.startActivity(intent);
	}

}
