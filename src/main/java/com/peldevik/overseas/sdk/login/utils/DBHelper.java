/*
 * Caches SDK login accounts in a local SQLite table and reads them back. SDK_ACCOUNT converts
 * between one cursor row and ContentValues: on write it lowercases the user name and encodes it
 * and the password with SE, and on read it decodes them. DBHelper is a process-wide singleton that
 * opens a writable database once in its constructor and keeps it in `db`, and every query, insert,
 * update and delete goes through that handle. Lookups by user name encode the lowercased name the
 * same way, so they match the stored values.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SE;

import java.util.ArrayList;

/**SDK登陆一些基本信息（如usename、password等）的缓存，保存在数据库之中，结构为SDK_ACCOUNT。
 @warn change table's colum need to push up version number in followed code*/
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * In-memory form of one account row; the defaults (user_id Integer.MIN_VALUE, empty name and
	 * password) mark an unset record, which isEmpty detects.
	 */
	public static class SDK_ACCOUNT {
		public int user_id = Integer.MIN_VALUE;
		/** 用户名（邮件），以编码形式保存 */
		public String user_name = "";

		/** 密码，以编码形式保存 */
		public String user_password = "";

		/** 该条记录是否有效 */
		public int is_valid = 1;

		/** 是否自动登录选项 */
		public int auto_login = 1;

		/** 最近一次登录时间 */
		public long last_login_time = 0l;

		/**
		 * Reads the cursor's current row, so the caller must have positioned it; returns null when
		 * the cursor is null or past the last row. Columns are looked up by name, so column order
		 * in the table does not matter.
		 */
		public static SDK_ACCOUNT buildSdkAccountFromCursor(Cursor c) {
			SDK_ACCOUNT sdkAccount = null;
			if (c != null && !c.isAfterLast()) {
				sdkAccount = new SDK_ACCOUNT();
				sdkAccount.user_id = c.getInt(c.getColumnIndex(USERID));
				sdkAccount.user_name = SE.DO_DECRYPT_BASE64(c.getString(c
						.getColumnIndex(USERNAME)));
				sdkAccount.user_password = SE.DO_DECRYPT_BASE64(c.getString(c
						.getColumnIndex(PASSWORD)));
				// A decoded password whose trimmed text is the literal "null" is treated as no
				// password.
				if (sdkAccount.user_password.trim().equals("null"))
				{
					sdkAccount.user_password ="";
				}
				sdkAccount.is_valid = c.getInt(c.getColumnIndex(VALID));
				sdkAccount.auto_login = c.getInt(c.getColumnIndex(AUTOLOGIN));
				sdkAccount.last_login_time = c.getLong(c
						.getColumnIndex(LASTLOGINTIME));
			}
			return sdkAccount;
		}

		/**
		 * True if any one of id, name or password is unset; insertNewAccount, updateAccount and
		 * isAccountPresent do nothing for such accounts.
		 */
		public boolean isEmpty() {
			return this.user_id == Integer.MIN_VALUE
					|| "".equals(this.user_name) || "".equals(this.user_password);
		}

		/** encodes user name and password before they are stored */
		public ContentValues toContenValues() {
			ContentValues ct = new ContentValues();
			ct.put(USERID, user_id);
			// The name is lowercased before encoding, so "Bob@x" and "bob@x" store the same value;
			// every lookup by name must lowercase the same way to match.
			ct.put(USERNAME, SE.DO_ENCRYPT_BASE64(user_name.toLowerCase()));
			ct.put(PASSWORD, SE.DO_ENCRYPT_BASE64(user_password));
			ct.put(VALID, is_valid);
			ct.put(AUTOLOGIN, auto_login);
			
			// A zero last_login_time is replaced by the current time, so a fresh or updated record
			// sorts first in the queries ordered by last_login_time descending.
			if(last_login_time == 0l)
				ct.put(LASTLOGINTIME, System.currentTimeMillis());
			else
			    ct.put(LASTLOGINTIME, last_login_time);
			return ct;
		}

		@Override
		public String toString() {
			// The password is masked so that logging an account does not print it.
			return "user_id=" + user_id + " user_name=" + user_name
					+ " user_password=***" + " auto_login="
					+ auto_login + " is_valid=" + is_valid + " last_login_time="
					+ last_login_time + "\n";
		}
	}

	/**
	 * Opened once in the constructor and shared by every method; nothing here closes it.
	 */
	private SQLiteDatabase db;

	/** 数据库版本 */
	private static final int DB_VERSION = 10;

	/** 数据库名称 */
	private static final String CMGE_DB = "cmge_sdk_db";

	private static DBHelper instance;

	/** SDK账号表 */
	public static final String TABLE_NAME = "cmge_sdk_account";

	public static final String USERID = "user_id";
	/** 用户名（邮件） */
	public static final String USERNAME = "user_name";

	/** 密码 */
	public static final String PASSWORD = "user_password";
	
	/** 是否有效 */
	public static final String VALID = "is_valid";

	/** 是否自动登录 */
	public static final String AUTOLOGIN = "auto_login";

	/** 最近一次登录时间 */
	public static final String LASTLOGINTIME = "last_login_time";

	/**
	 * getWritableDatabase creates or upgrades the table via onCreate/onUpgrade, and it must run
	 * before the logging query, which needs `db` set.
	 */
	private DBHelper(Context ctx) {
		super(ctx, CMGE_DB, null, DB_VERSION);
		db = this.getWritableDatabase();
		Log.i("CMGE_HW", " "+this.getAllValidAccounts());
	}

	/**
	 * Lazy, synchronized singleton: the Context from the first call builds the instance and
	 * contexts passed later are ignored.
	 */
	public static synchronized DBHelper getDatabaseInstance(Context ctx) {
		if (instance == null)
			instance = new DBHelper(ctx);
		return instance;
	}

	/**
	 * Returns true only if at least one row was deleted; a null or empty name returns false
	 * without touching the database.
	 */
	public boolean deleteAccountByUsername(String userName) {
		if (userName != null && !"".equals(userName)) {
			userName = SE.DO_ENCRYPT_BASE64(userName.toLowerCase());
			int result = db.delete(TABLE_NAME, USERNAME + "=?",
					new String[] { userName });
			if (result > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when the table held any rows, false when it was already empty.
	 */
	public boolean deleteAllAccounts() {
		int result = db.delete(TABLE_NAME, null, null);
		if (result > 0) {
			return true;
		} else {
			return false;
		}
	}

	public ArrayList<SDK_ACCOUNT> getAllAccounts() {
		ArrayList<SDK_ACCOUNT> accountList = new ArrayList<SDK_ACCOUNT>();
		// Newest login first; every row is returned, including invalid ones.
		Cursor c =db.query(TABLE_NAME, null, null, null, null, null, LASTLOGINTIME + " desc");
		if(c.moveToFirst()){
			SDK_ACCOUNT account = null;
			while(!c.isAfterLast()){
				account = SDK_ACCOUNT.buildSdkAccountFromCursor(c);
				if(account!=null)
					accountList.add(account);
				c.moveToNext();
			}
		}
		c.close();
		return accountList;
	}

	public ArrayList<SDK_ACCOUNT> getAllValidAccounts() {
		ArrayList<SDK_ACCOUNT> accountList = new ArrayList<SDK_ACCOUNT>();
		// Only rows with is_valid = 1 are read, and rows whose decoded name is blank are skipped
		// as well.
		Cursor c =db.query(TABLE_NAME, null, VALID + "=1", null, null, null, LASTLOGINTIME + " desc");
		if(c.moveToFirst()){
			SDK_ACCOUNT account = null;
			while(!c.isAfterLast()){
				account = SDK_ACCOUNT.buildSdkAccountFromCursor(c);
				if(account!=null && !"".equals(account.user_name.trim()))
					accountList.add(account);
				c.moveToNext();
			}
		}
		c.close();
		return accountList;
	}

	/**
	 * @return row id of the inserted record, or -1 if nothing was inserted
	 */
	public long insertNewAccount(SDK_ACCOUNT account) {
		long result = -1;
		if (account != null && !account.isEmpty()) {
			// No check for an existing row with the same name is made here; isAccountPresent can
			// be called first to choose between insert and update.
			result = db.insert(TABLE_NAME, null, account.toContenValues());
			if (result > 0)
				Logger.print_red("DBHelper.insertNewAccount(...)",
						"insert a record");
		}
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// _id is the row key; user_id is a separate varchar column that buildSdkAccountFromCursor
		// reads back with getInt.
		builder.append("create table if not exists " + TABLE_NAME + " ( _id integer primary key autoincrement , ");
		builder.append(USERID + " varchar(100),");
		builder.append(USERNAME + " varchar(100),");
		builder.append(PASSWORD + " varchar(100),");
		builder.append(VALID + " integer, ");
		builder.append(AUTOLOGIN + " integer, ");
		builder.append(LASTLOGINTIME + " integer");
		builder.append(");");
		db.execSQL(builder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns the "create table if not exists" statement, so an existing table and its rows are
		// left unchanged on upgrade.
		onCreate(db);
	}

	/**
	 * Returns the number of rows marked invalid (0 if no name matched), or -1 for a null or empty
	 * name.
	 */
	public int setAccountInvalid(String userName) {
		if (userName != null && !"".equals(userName)) {
			userName = SE.DO_ENCRYPT_BASE64(userName.toLowerCase());
			ContentValues cv = new ContentValues();
			cv.put(VALID, 0);
			int result = db.update(TABLE_NAME, cv, USERNAME + "=?",
					new String[] { userName });
			return result;
		}

		return -1;
	}

	public int updateAccount(SDK_ACCOUNT account) {
		int updRowCount = -1;
		if (account != null && !account.isEmpty()) {
			Logger.print_red("DBHelper.updateAccount() - ", account.toString());
			String userName = SE.DO_ENCRYPT_BASE64(account.user_name.toLowerCase());
			// toContenValues rewrites every column, including the name itself with the same
			// encoded value; a zero last_login_time becomes the current time.
			updRowCount = db.update(TABLE_NAME, account.toContenValues(),
					USERNAME + "=?", new String[] { userName });
			if (updRowCount > 0)
				Logger.print_red("DBHelper.updateAccount(...)",
						"update a record");
		}
		
		return updRowCount;
	}
	
	/**
	 * @return true if the given userName already exist in local cached database
	 * */
	public boolean isAccountPresent(SDK_ACCOUNT account) {
		boolean isPresent = false;
		if (account != null && !account.isEmpty()) {
			String encodedName = SE.DO_ENCRYPT_BASE64(account.user_name.toLowerCase());
			Cursor cursor = db.query(TABLE_NAME, null, USERNAME + "=?",
					new String[] { encodedName }, null, null, null);
			// Any matching row counts as present, whatever its is_valid value.
			isPresent = (cursor.getCount() >= 1);
			cursor.close();
		}
		
		return isPresent;
	}
}
