/*
 * Single-method callback that receives a Context and an Intent carrying the login state.
 */
package com.yx19196.callback;

import android.content.Context;
import android.content.Intent;

/**
 * 
 *  独立登录
 *
 */
public interface ILoginDispatcherCallback {

	public abstract void onFinished(Context context, Intent state);
	
}
