/*
 * Stores and reads saved login accounts in the user_login_info table through the shared
 * DbOpenHelper. insert counts rows with the user name through isLogin and then either adds a row
 * or falls through to update, so each name keeps one row. Reads return accounts newest first by
 * last_login_time, and getNewUserLoginInfo takes the top one. close shuts the databases and drops
 * the helper, so this object must not be used after it.
 */
package com.yx19196.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yx19196.bean.UserLoginInfoVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserLoginInfoDao {

	/**
	 * These names must match the columns created in DbOpenHelper.onCreate; if one differs,
	 * getColumnIndex returns -1 and reading that column fails.
	 */
	static final String TABLE_NAME = "user_login_info";
	static final String COLUMN_USER_NAME = "username";
	static final String COLUMN_PASS_WORD = "password";
	static final String COLUMN_IS_REMBER_PASS = "is_rember_pass";
	static final String COLUMN_IS_AUTO_LOGIN = "is_auto_login";
	static final String COLUMN_TOKEN = "token";
	static final String COLUMN_LAST_LOGIN_TIME = "last_login_time";
	static final String COLUMN_TOKEN_TIME = "token_time";
	
	private DbOpenHelper dbHelper;
	
	public UserLoginInfoDao(Context context){
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	/**
	 * 用户已存在则更新,否则新建
	 * @param loginInfo
	 */
	public void insert(UserLoginInfoVo loginInfo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Every method first checks that the database exists and is open, and does nothing
		// otherwise.
		if(db != null && db.isOpen()) {
			// isLogin counts rows with this name; zero means a new account, and any other count
			// means the row exists and update rewrites it.
			if(isLogin(loginInfo.getUserName()) == 0) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_USER_NAME, loginInfo.getUserName());
				values.put(COLUMN_PASS_WORD, loginInfo.getPassWord());
				values.put(COLUMN_IS_REMBER_PASS, loginInfo.getRemberPass());
				values.put(COLUMN_IS_AUTO_LOGIN, loginInfo.getAutoLogin());
				values.put(COLUMN_TOKEN, loginInfo.getToken());
				values.put(COLUMN_LAST_LOGIN_TIME, loginInfo.getLastLoginTime());
				values.put(COLUMN_TOKEN_TIME,loginInfo.getTokenTime());
				try {
					// Exceptions here are printed and not passed on to the caller.
					db.insert(TABLE_NAME, null, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				update(loginInfo);
			}
		}
		
	}
	
	/**
	 * 获取最近一次登录的用户
	 * @return
	 */
	public UserLoginInfoVo getNewUserLoginInfo(){
		// Asks for at most one row; an empty table gives an empty list and so null here.
		List<UserLoginInfoVo> user = getUserLoginInfo(1);
		if(user != null && user.size() >0) {
			return user.get(0);
		}
		return null;
	}
	
	/**
	 * 按最后登录时间倒序获取指定个数的用户
	 * @param size
	 * @return
	 */
	public List<UserLoginInfoVo> getUserLoginInfo(int size) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<UserLoginInfoVo> users = new ArrayList<UserLoginInfoVo>();
		if(db != null && db.isOpen()) {
			// size goes straight into LIMIT 0,size, so size 5 returns the five rows that sort
			// highest by last_login_time. The column has text affinity, so the ordering compares
			// strings.
			final String quertSql = new StringBuilder("SELECT * FROM ")
			.append(TABLE_NAME).append(" ")
			.append(" ORDER BY ")
			.append(COLUMN_LAST_LOGIN_TIME).append(" ")
			.append(" DESC LIMIT 0,")
			.append(size).append(";")
			.toString();
			Cursor cursor = db.rawQuery(quertSql, null);
			if(cursor != null) {
				// Each row becomes a new UserLoginInfoVo; the boolean columns are read back as
				// ints.
				while(cursor.moveToNext()) {
					UserLoginInfoVo user = new UserLoginInfoVo();
					user.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
					user.setPassWord(cursor.getString(cursor.getColumnIndex(COLUMN_PASS_WORD)));
					user.setAutoLogin(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_AUTO_LOGIN)));
					user.setRemberPass(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_REMBER_PASS)));
					user.setToken(cursor.getString(cursor.getColumnIndex(COLUMN_TOKEN)));
					user.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
					user.setLastLoginTime(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_LOGIN_TIME)));
					user.setTokenTime(cursor.getString(cursor.getColumnIndex(COLUMN_TOKEN_TIME)));
					users.add(user);
					user = null;
				}
				// The cursor is closed before returning; a closed database or null cursor still
				// gives an empty list, never null.
				cursor.close();
				return users;
			}
		}
		return users;
		
	}
	
	public void delete(UserLoginInfoVo user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db != null && db.isOpen()) {
			// Deletes by user name only; the other fields of the object passed in are ignored.
			db.delete(TABLE_NAME, COLUMN_USER_NAME + " = ?", new String[]{user.getUserName()});
			
		}
	}
	
	/**
	 * 按用户名更新登录信息
	 * @param loginInfo
	 */
	public void update(UserLoginInfoVo loginInfo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db != null && db.isOpen()) {
			final ContentValues values = new ContentValues();
			values.put(COLUMN_PASS_WORD,loginInfo.getPassWord());
			values.put(COLUMN_IS_AUTO_LOGIN, loginInfo.getAutoLogin());
			values.put(COLUMN_IS_REMBER_PASS, loginInfo.getRemberPass());
			// Token and token time change together when a new token is given; with an empty token
			// only the token column is overwritten, and the old token_time stays.
			if(!TextUtils.isEmpty(loginInfo.getToken())) {
				values.put(COLUMN_TOKEN, loginInfo.getToken());
				values.put(COLUMN_TOKEN_TIME, loginInfo.getTokenTime());
			}else {
				values.put(COLUMN_TOKEN, loginInfo.getToken());
			}
			values.put(COLUMN_LAST_LOGIN_TIME, loginInfo.getLastLoginTime());
			// Matches on user name; if no row has that name, nothing changes and no row is
			// created.
			db.update(TABLE_NAME, values, COLUMN_USER_NAME + " = ?", new String[]{loginInfo.getUserName()});
		}
		
	}
	
	/**
	 * 更新用户的Token
	 * @param loginInfo
	 */
	public void updateUserToken(UserLoginInfoVo loginInfo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db != null && db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_TOKEN,loginInfo.getToken());
			// token_time is stored as whole seconds since the epoch, for example 12345678 ms
			// becomes 12345.
			values.put(COLUMN_TOKEN_TIME, Calendar.getInstance().getTimeInMillis()/1000L);
			db.update(TABLE_NAME,values, COLUMN_USER_NAME + "= ?", new String[]{loginInfo.getUserName()});
		}
		
	}
	
	/**
	 * Both getters return the helper's database, so each one is closed if it is still open, and
	 * then the helper itself is closed. The field is then set to null, so no later call may be
	 * made on this object.
	 */
	public void close() {
		
		SQLiteDatabase readableDB = dbHelper.getReadableDatabase();
		SQLiteDatabase writableDB = dbHelper.getWritableDatabase();
		if(readableDB.isOpen()) {
			readableDB.close();
		}
		if(writableDB.isOpen()) {
			writableDB.close();
		}
		dbHelper.close();
		dbHelper = null;
	}
	
	/**
	 * Returns how many rows have this user name, which the UNIQUE column limits to 0 or 1; the
	 * name is bound as a parameter. COUNT(*) always yields one row, so moveToFirst succeeds.
	 */
	private int isLogin(String userName) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count = 0;
		if(db != null && db.isOpen()) {
			String sql = new StringBuilder("SELECT COUNT(*) ")
			.append("FROM ")
			.append(TABLE_NAME).append(" ")
			.append("WHERE ")
			.append(COLUMN_USER_NAME).append("=?")
			.toString();
			Cursor cursor = db.rawQuery(sql, new String[]{userName});
			if(cursor != null) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
				cursor.close();
			}
		}
		
		return count;
	}
	
}
