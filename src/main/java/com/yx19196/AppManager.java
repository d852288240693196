/*
 * Keeps one process-wide stack of SDK screens so they can all be closed at once: addActivity
 * pushes each screen, and killAllActivity finishes them and empties the stack.
 */
package com.yx19196;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理SDK打开的界面
 *
 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加界面
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 关闭所有界面
	 */
	public void killAllActivity() {
		for (Activity activity : activityStack) {
			// Screens that are already finishing are skipped, so finish is not called on them a
			// second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
