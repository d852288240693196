/*
 * Single-method callback that receives a Context and an Intent carrying exit state.
 */
package com.yx19196.callback;

import android.content.Context;
import android.content.Intent;

/**
 * 
 *  热启动返回登录
 *
 */
public interface IExitDispatcherCallback {
	
	public abstract void onExit(Context context, Intent state);
}
