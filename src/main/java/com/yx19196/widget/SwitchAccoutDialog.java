/*
 * A banner at the top of the screen showing a user name and a switch button. It closes itself
 * after the delay passed to show. The isSwitch flag records that the user chose to switch, so a
 * dismiss listener can tell a tap from a timeout. LoginService sets the name and listeners, calls
 * show(2000), and then reads the flag on dismiss.
 */
package com.yx19196.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SwitchAccoutDialog
{
	private Dialog mDialog;
	private TextView mTvUserName;
	private Button mBtnSwitchAccout;
	private Handler mHandler;
   /**
    * Starts false for each new dialog, so only a tap that sets it marks a switch.
    */
   private boolean isSwitch=false;
   
	public boolean isSwitchAccount(){
		return isSwitch;
	}
	public void setIsSwitchAccount(boolean value){
		isSwitch = value;
	}

	public SwitchAccoutDialog(Context context)
	{
		int dialogThemeResId = context.getResources().getIdentifier("exit_login_dialog", "style",
				context.getPackageName());
		int layoutResId = context.getResources().getIdentifier("layout_switch_accout_dialog", "layout",
				context.getPackageName());
		int tvUserNameId = context.getResources().getIdentifier("message_username", "id", context.getPackageName());
		int btnSwitchAccoutId = context.getResources().getIdentifier("toast_switch_accout", "id",
				context.getPackageName());
		LayoutInflater inflater = LayoutInflater.from(context);
		mDialog = new Dialog(context, dialogThemeResId);
		View view = inflater.inflate(layoutResId, null);
		mTvUserName = (TextView) view.findViewById(tvUserNameId);
		mBtnSwitchAccout = (Button) view.findViewById(btnSwitchAccoutId);
		// Places the banner at the top of the screen instead of the center.
		mDialog.getWindow().setGravity(Gravity.TOP);
		mDialog.setContentView(view);
	}

	public void setUserName(String userName)
	{
		mTvUserName.setText(userName);
	}

	public void addOnClickListener(View.OnClickListener onClickListener)
	{
		mBtnSwitchAccout.setOnClickListener(onClickListener);
	}

	public void show(int duration)
	{
		// new Handler() binds to the calling thread's Looper, so show must be called on a thread
		// that has one, such as the main thread.
		mHandler = new Handler();
		// With show(2000), the banner closes two seconds later unless it was closed earlier.
		mHandler.postDelayed(mHideRunnable, duration);
		mDialog.show();
	}

	public void dimiss()
	{
		// Closes only a showing dialog, so a tap after the timeout does nothing here.
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
	}
	
	public void setDimssListener(DialogInterface.OnDismissListener onDismissListener){
		mDialog.setOnDismissListener(onDismissListener);
	}

	private final Runnable mHideRunnable = new Runnable() {
		public void run()
		{
			mDialog.dismiss();
		}
	};
}
