/*
 * Shows a static page of other password-recovery options, loaded by resource name, and registers
 * itself with the app-wide activity manager.
 */
package com.yx19196.activity;

import android.os.Bundle;

import com.yx19196.AppManager;
import com.yx19196.base.BaseActivity;

public class FindPwdByOtherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resLayout = this.getResources().getIdentifier("yx_find_pwd_introduce", "layout", getPackageName());
		super.setLayout(resLayout);
		setTitle("找回密码");
		AppManager.getInstance().addActivity(this);
	}

}
