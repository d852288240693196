/*
 * Single-method callback that receives a Context and an Intent carrying the registration state.
 */
package com.yx19196.callback;

import android.content.Context;
import android.content.Intent;

/**
 * 
 *  注册账号
 *
 */
public interface IRegisterDispatcherCallback {

	public abstract void onFinished(Context context, Intent state);
}
