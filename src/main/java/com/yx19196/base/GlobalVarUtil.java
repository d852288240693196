/*
 * Static helpers over SharedPreferences. The getValue/setValue overloads use the calling
 * activity's own preference file. The Application* methods use a file named by the caller, so any
 * Context can share values through them. Every write calls commit, which saves before returning.
 * Each getter returns the caller's default when the key is missing.
 */
package com.yx19196.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GlobalVarUtil {

	public static String getValue(String key, Activity activity,
			String defaultValues) {
		String values;
		// getPreferences picks a file tied to this activity's class, so a value saved from one
		// activity cannot be read through another activity.
		SharedPreferences pre = activity.getPreferences(Context.MODE_PRIVATE);
		values = pre.getString(key, defaultValues);
		return values;
	}

	public static void setValue(String key, String values,
			Activity activity) {
		SharedPreferences.Editor editor = activity.getPreferences(
				Context.MODE_PRIVATE).edit();
		editor.putString(key, values);
		// commit writes to disk on the calling thread; its boolean result is not used.
		editor.commit();
	}

	/**
	 * Overloads differ only in the type of the default value, which chooses getString or getInt.
	 * Reading a key stored as a different type throws ClassCastException.
	 */
	public static int getValue(String key, Activity activity,
			int defaultValues) {
		int values;
		SharedPreferences pre = activity.getPreferences(Context.MODE_PRIVATE);
		values = pre.getInt(key, defaultValues);
		return values;
	}

	public static void setValue(String key, int values, Activity activity) {
		SharedPreferences.Editor editor = activity.getPreferences(
				Context.MODE_PRIVATE).edit();
		editor.putInt(key, values);
		editor.commit();
	}

	/**
	 * For example, BaseActivity calls this with the file "SCREEN_ORIENTATION", the key
	 * "orientation" and the default "".
	 */
	public static String getApplicationStringValue(Context context,
			String fileName, String key,
			String defaultValues) {
		String value = null;
		SharedPreferences prefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		value = prefs.getString(key, defaultValues);
		return value;
	}

	/**
	 * 保存Application中的String值
	 *
	 * @param context
	 *            上下文
	 * @param key
	 *            保存中所用的key
	 * @param value
	 *            保存的值
	 */
	public static void setApplicationStringValue(Context context,
			String fileName, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 删除Application中的String值
	 *
	 * @param context
	 * @param fileName
	 * @param key
	 */
	public static void deleteApplicationStringValue(Context context,
			String fileName, String key) {
		SharedPreferences perfs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = perfs.edit();
		// Removing a key that is not present leaves the file unchanged.
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 获取Application中的Int值
	 *
	 * @param context
	 *            上下文
	 * @param key
	 *            保存值所用的Key
	 * @param defaultValue
	 *            当指定的key没有找到值时，所返回值
	 *
	 * */
	public static int getApplicationIntValue(Context context, String fileName,
			String key, int defaultValue) {
		int value;
		SharedPreferences prefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		value = prefs.getInt(key, defaultValue);
		return value;
	}

	/**
	 * 保存Application中的Int值
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setApplicationIntValue(Context context, String fileName,
			String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 获取Application中的Long值
	 *
	 * @param context
	 *            上下文
	 * @param key
	 *            保存值所用的Key
	 * @param defaultValue
	 *            当指定的key没有找到值时，所返回值
	 *
	 * */
	public static Long getApplicationLongValue(Context context,
			String fileName, String key, Long defaultValue) {
		Long value;
		SharedPreferences prefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// getLong takes a primitive long, so the Long default is unboxed, and a null defaultValue
		// throws NullPointerException.
		value = prefs.getLong(key, defaultValue);
		return value;
	}

	/**
	 * 保存Application中的Long值
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setApplicationLongValue(Context context,
			String fileName, String key, Long value) {
		SharedPreferences prefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The value is unboxed the same way, so it must not be null.
		editor.putLong(key, value);
		editor.commit();
	}

}
