/*
 * Persists and looks up login accounts across three stores: a database reached through DBHelper, a
 * delimited accounts file under external storage passed through SE, and one guest account kept in
 * SharedPreferences with a Base64 file copy. The updateAccount variants check username and
 * password with Checker, then insert or update the database row. Most of them then call
 * updateLocalAccounts, which reads the whole file through getLocalAccountsAsArrayList, merges the
 * entry, sorts by last login time and rewrites it. initAccount and the lookup methods read the
 * database first, and initAccount falls back to the newest file entry. Several readers also set
 * LoginView.auto_cancel and the Account auto-login flag from static state in LoginActivity and
 * SdkBaseInfo.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.peldevik.overseas.sdk.common.configs.FileDir;
import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SE;
import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.views.LoginView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * function: 账号辅助类 - 保存账号，获取账号
 *
 */
public class AccountHelper {
	public static final java.lang.String GUEST_ACCOUNT_CACHE_SP_FILE = "guest_account_cache_sp_file";
	public static final java.lang.String GUEST_ACCOUNT_INFO = "guest_account_info";
	/**
	 * Stored in isValid and is_valid; only entries equal to ACCOUNT_VALID pass the valid-only
	 * filter of getLocalAccountsAsArrayList.
	 */
	public static int ACCOUNT_VALID = 1;
	public static int ACCOUNT_INVALID = 0;


	/**
	 * One entry of the accounts file, or the guest record. Its natural order is last_login_time
	 * ascending, so after Collections.sort the most recent login is last; initAccount relies on
	 * this by taking the final element.
	 */
	public static class Local_Account implements Comparable<Local_Account> {

		public Local_Account() {
		}

		/**
		 * The constructors lowercase the username, so a null username throws NullPointerException;
		 * the no-arg constructor used by the file parser keeps the stored case.
		 */
		public Local_Account(String username, String password) {
			this.username = username.toLowerCase();
			this.password = password;
		}

		public Local_Account(String username, String password, int isValid) {
			this.username = username.toLowerCase();
			this.password = password;
			this.isValid = isValid;
		}


		public Local_Account(String username, String password, int isValid, long last_login_time) {
			this.username = username.toLowerCase();
			this.password = password;
			this.isValid = isValid;
			this.last_login_time = last_login_time;
		}
		/**
		 * Only an exact empty string counts as empty; updateLocalAccounts saves nothing when this
		 * is true.
		 */
		public boolean isEmpty() {
			return "".equals(this.username) || "".equals(this.password);
		}

		public String toString() {
			return "username=" + this.username + ",password=" + this.password + ",valid=" + this.isValid
					+ ",last_login_time=" + this.last_login_time;
		}

		public String username = "";
		public String password = "";
		public int isValid = 1;
		public long last_login_time = 0L;
		/**
		 * Uses comparisons rather than subtracting the longs, so large gaps cannot overflow an int
		 * result; e.g. times 100 and 200 give -1, which sorts 100 first.
		 */
		public int compareTo(Local_Account o) {
			if (this.last_login_time < o.last_login_time) {
				return -1;
			} else if (this.last_login_time == o.last_login_time) {
				return 0;
			}

			return 1;
		}
	}

	/**
	 * optString, optInt and optLong yield "", 0 and 0 for missing keys, so a record without
	 * isValid comes back as ACCOUNT_INVALID. Malformed JSON prints the stack trace and returns
	 * null.
	 */
	private static Local_Account createAccountbyJsonStr(String jsonStr) {
		JSONObject json;
		Local_Account localAccount = null;
		try {
			json = new JSONObject(jsonStr);

			String username = json.optString("username");
			String password = json.optString("password");
			int isValid = json.optInt("isValid");
			long last_login_time = json.optLong("last_login_time");

			localAccount = new AccountHelper.Local_Account(username, password, isValid, last_login_time);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return localAccount;
	}

	/**
	 * Writes the same JSON twice: to SharedPreferences, and as Base64 of the SE output to the
	 * external-storage path. getGuestAccount reads the preference first and falls back to the file
	 * only when the preference is empty. A null account passes the log line but throws
	 * NullPointerException at the first put, which neither catch handles.
	 */
	public static void saveGuestAccount(Context context,
			Local_Account localAccount) {
		JSONObject json = new JSONObject();
		try {
			Logger.print_red("saveGuestAccount = " + (localAccount != null ? localAccount.username : null));

			json.put("username", localAccount.username);
			json.put("password", localAccount.password);
			json.put("isValid", localAccount.isValid);
			json.put("last_login_time", localAccount.last_login_time);

			SharedPreferencesUtil.saveValueToXML(context, GUEST_ACCOUNT_CACHE_SP_FILE, GUEST_ACCOUNT_INFO, json.toString());
			byte accountsBytes[] = json.toString().getBytes("utf-8");

			byte encryptBytes[] = SE.getInstance().encrypt(accountsBytes);
			byte encyptData[] = Base64.encode(encryptBytes, android.util.Base64.DEFAULT);

			FileHelper.write(context, encyptData, getUserIdSdcardCachePath(context));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Always marks the account ACCOUNT_VALID; the constructor lowercases the username.
	 */
	public static void saveGuestAccount(Context context,
			String username, String password, long last_login_time) {
		Local_Account localAccount = new Local_Account(username, password, AccountHelper.ACCOUNT_VALID, last_login_time);
		saveGuestAccount(context, localAccount);
	}

	/**
	 * Returns null when both stores are empty or the JSON cannot be parsed. The file copy is read
	 * through FileHelper.readFiledecrypted.
	 */
	public static Local_Account getGuestAccount(Context context) {
		String accountsStr = SharedPreferencesUtil.getStringValueFormXML(context, GUEST_ACCOUNT_CACHE_SP_FILE, GUEST_ACCOUNT_INFO);

		if(TextUtils.isEmpty(accountsStr)) {
			accountsStr = FileHelper.readFiledecrypted(getUserIdSdcardCachePath(context));
		}

		Local_Account localAccount = null;
		if(!TextUtils.isEmpty(accountsStr)) {
			localAccount = createAccountbyJsonStr(accountsStr);
		}

		Logger.print_red("getGuestAccount = " + (localAccount != null ? localAccount.username : null));
		return localAccount;
	}

	/**
	 * Removes both the preference and the file copy; any exception is swallowed, so callers get no
	 * failure signal.
	 */
	public static void clearGestAccount(Context context) {
		String accountsStr = SharedPreferencesUtil.getStringValueFormXML(context, GUEST_ACCOUNT_CACHE_SP_FILE, GUEST_ACCOUNT_INFO);
		if(!TextUtils.isEmpty(accountsStr) || new File(getUserIdSdcardCachePath(context)).exists()) {
			try {
				SharedPreferencesUtil.removeValueFromXML(context, GUEST_ACCOUNT_CACHE_SP_FILE, GUEST_ACCOUNT_INFO);
				File file = new File(getUserIdSdcardCachePath(context));
				if(file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The package name keeps the path per app, e.g. package a.b gives <external
	 * root>/Android/data/code/a.b/account.
	 */
	private static String getUserIdSdcardCachePath(Context context) {
		return Environment.getExternalStorageDirectory() + "/Android/data/code/" + context.getPackageName() + "/account";
	}

	/**
	 * Takes the first row of getAllValidAccounts, whose order DBHelper decides, and returns null
	 * when both the database and the valid file entries are empty. A null database password throws
	 * at trim.
	 */
	public static Account initAccount(Context context) {
		Account currentAccount = null;
		ArrayList<DBHelper.SDK_ACCOUNT> dbAccount = DBHelper.getDatabaseInstance(context).getAllValidAccounts();
		if (dbAccount.size() > 0) {
			Logger.print_red("Get Login Account from DB");
			DBHelper.SDK_ACCOUNT account = dbAccount.get(0);
			currentAccount = new Account();
			currentAccount.user_name = account.user_name;
			currentAccount.user_password = account.user_password;

			// The same three conditions are tested twice: auto_login is 1, the trimmed password is
			// non-empty, and no account change is in progress. The first test clears
			// LoginView.auto_cancel only when the last login type is 1; the second sets aotuLoging
			// whatever that type is.
			if ((account.auto_login == 1) && (!"".equals(currentAccount.user_password.trim())) && (!LoginActivity.isChangingAccount)) {
				int last_lotin_type = SdkBaseInfo.getLastLoginType(context);
				if (last_lotin_type == 1) {
					LoginView.auto_cancel = false;
				}
			}
			if ((account.auto_login == 1) && (!"".equals(account.user_password.trim())) && (!LoginActivity.isChangingAccount)) {
				currentAccount.aotuLoging = true;
			}

		} else {
			// The fallback reads only file entries whose isValid equals ACCOUNT_VALID. Auto-login
			// is never set on this path.
			ArrayList<Local_Account> accounts = getLocalAccountsAsArrayList(context, true);
			if (accounts.size() > 0) {
				Logger.print_red("Get Login Account from Accounts file");
				// The last element holds the largest last_login_time, because updateLocalAccounts
				// writes the entries sorted ascending.
				Local_Account account = accounts.get(accounts.size() - 1);

				currentAccount = new Account();
				currentAccount.user_name = account.username;
				currentAccount.user_password = account.password;
			}
		}
		return currentAccount;
	}

	/**
	 * Same as the database branch of initAccount, including the auto-login side effects, but with
	 * no file fallback; returns null when no valid rows exist.
	 */
	public static Account initAccountOnlyFromDataBase(Context context) {
		Account currentAccount = null;
		ArrayList<DBHelper.SDK_ACCOUNT> dbAccount = DBHelper.getDatabaseInstance(context).getAllValidAccounts();
		if (dbAccount.size() > 0) {
			Logger.print_red("Get Login Account from DB");
			DBHelper.SDK_ACCOUNT account = dbAccount.get(0);
			currentAccount = new Account();
			currentAccount.user_name = account.user_name;
			currentAccount.user_password = account.user_password;

			if ((account.auto_login == 1) && (!"".equals(currentAccount.user_password.trim())) && (!LoginActivity.isChangingAccount)) {
				int last_lotin_type = SdkBaseInfo.getLastLoginType(context);
				if (last_lotin_type == 1) {
					LoginView.auto_cancel = false;
				}
			}
			if ((account.auto_login == 1) && (!"".equals(account.user_password.trim())) && (!LoginActivity.isChangingAccount)) {
				currentAccount.aotuLoging = true;
			}

		}
		return currentAccount;
	}

	public static ArrayList<Local_Account> getLocalAccountsAsArrayList(Context context, boolean isNeedOnlyValid) {
		ArrayList<AccountHelper.Local_Account> accounts = new ArrayList<AccountHelper.Local_Account>();
		// The mounted check runs only when the write permission is granted, and then returns an
		// empty list unless the state is "mounted"; without the permission, reading is still
		// attempted.
		if (DevUtil.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			String state = Environment.getExternalStorageState();
			if (!"mounted".equals(state))
				return accounts;
		}
		String filepath = Environment.getExternalStorageDirectory().getAbsoluteFile() + FileDir.ACCOUNTS_PASSWORDS_FILE;
		File AccountsFile = new File(filepath);
		if (AccountsFile.exists()) {
			int size = (int) AccountsFile.length();
			if (size == 0) {
				return accounts;
			}

			// The buffer is the file length plus 10 so that one read can take the whole file; only
			// the datalength bytes actually read go to decrypt.
			size += 10;
			byte accounts_data[] = new byte[size];
			try {
				FileInputStream fis = new FileInputStream(AccountsFile);

				int datalength = fis.read(accounts_data, 0, accounts_data.length);
				if (datalength != -1) {
					byte decryptBytes[] = SE.getInstance().decrypt(accounts_data, 0, datalength);

					String accountString = new String(decryptBytes, "utf-8");

					if (!"".equals(accountString)) {
						// Entries are separated by "," and fields by ":", as
						// username:password:isValid:last_login_time; e.g. "bob:pw:1:1700" gives
						// user bob, password pw, valid 1 and time 1700.
						String[] usernameAndpassword = accountString.split(",");

						if ((usernameAndpassword != null) && (usernameAndpassword.length > 0)) {
							for (int i = 0; i < usernameAndpassword.length; ++i) {
								// A malformed entry, with fewer than four fields or a non-numeric
								// number, throws inside this per-entry try and is logged and
								// skipped; the other entries are still parsed.
								try {

								String[] username_and_password_array = usernameAndpassword[i].split(":");

								AccountHelper.Local_Account account = new AccountHelper.Local_Account();
								account.username = username_and_password_array[0];
								account.password = username_and_password_array[1];

								// A stored literal "null" password becomes an empty string.
								if (account.password.trim().equals("null")) {
									account.password = "";
								}
								account.isValid = Integer.parseInt(username_and_password_array[2]);
								account.last_login_time = Long.parseLong(username_and_password_array[3]);
								if (isNeedOnlyValid) {
									if (account.isValid == AccountHelper.ACCOUNT_VALID) {
										accounts.add(account);
									}
								} else {
									accounts.add(account);
								}
								} catch (Exception e) {
									Logger.print_red("getLocalAccountsAsArrayList(。。。。)- ", e.getLocalizedMessage());
								}

							}
						}
					}
				}
				fis.close();
			} catch (Exception e) {
				Logger.print_red("getLocalAccountsAsArrayList(。。。。)- ", e.getLocalizedMessage());
			}
		}
		return accounts;
	}

	/**
	 * Scans the valid database rows for a matching user_id and applies the same auto-login rules
	 * as initAccount. Returns null when the table has no valid rows or none match.
	 */
	public static Account getAccountByUserid(Context context, int user_id) {
		DBHelper.SDK_ACCOUNT account = null;
		Account account2 = null;
		ArrayList<DBHelper.SDK_ACCOUNT> dbAccounts = DBHelper.getDatabaseInstance(context).getAllValidAccounts();
		if (dbAccounts.size() > 0) {
			Logger.print_red("Get Login Account from DB");
			for (DBHelper.SDK_ACCOUNT item : dbAccounts) {
				if (item.user_id == user_id) {
					account = item;
					break;
				}
			}

			if (account == null) {
				return null;
			}
			account2 = new Account();
			account2.user_name = account.user_name;
			account2.user_password = account.user_password;

			if ((account.auto_login == 1) && (!"".equals(account2.user_password.trim())) && (!LoginActivity.isChangingAccount)) {
				int last_lotin_type = SdkBaseInfo.getLastLoginType(context);
				if (last_lotin_type == 1) {
					LoginView.auto_cancel = false;
				}
			}
			if ((account.auto_login == 1) && (!"".equals(account.user_password.trim())) && (!LoginActivity.isChangingAccount)) {
				account2.aotuLoging = true;
			}
		}
		return account2;
	}

	/**
	 * Returns null for a null context or a null or blank name. The name is compared exactly, case
	 * included, with the trimmed stored name. The first match is returned without setting
	 * auto-login.
	 */
	public static Account getAccountFromDataBaseByAccountName(Context context, String accountName) {
		Account account = null;
		if ((context != null) && (accountName != null) && (!accountName.trim().equals(""))) {
			ArrayList<DBHelper.SDK_ACCOUNT> dbAccounts = DBHelper.getDatabaseInstance(context).getAllValidAccounts();
			if (dbAccounts.size() > 0) {
				Logger.print_red("Get Login Account from DB");
				Iterator iterator = dbAccounts.iterator();
				while (iterator.hasNext()) {
					DBHelper.SDK_ACCOUNT dbAccount = (DBHelper.SDK_ACCOUNT) iterator.next();
					if ((dbAccount.user_name == null) || (!accountName.equals(dbAccount.user_name.trim())))
						continue;
					account = new Account();
					account.user_name = dbAccount.user_name;
					account.user_password = dbAccount.user_password;
					return account;
				}
			}
		}

		return account;
	}

	public static void updateLocalAccounts(Context context, AccountHelper.Local_Account account) {
		
		// Returns early only when the permission is missing and storage is not mounted; otherwise
		// it proceeds with the read-merge-write.
		if (!DevUtil.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			String state = Environment.getExternalStorageState();
			if (!"mounted".equals(state))
				return;
		}

		boolean isFound = false;

		if ((account != null) && (!account.isEmpty())) {

			// Matching uses equalsIgnoreCase, so "Bob" and "bob" update one entry; a new entry is
			// stored lowercased.
			String username = account.username.toLowerCase();
			String password = account.password;
			int isvalid = account.isValid;
			long last_login_time = account.last_login_time;

			ArrayList<AccountHelper.Local_Account> accounts = getLocalAccountsAsArrayList(context, false);
			for (int i = 0; i < accounts.size(); ++i) {
				AccountHelper.Local_Account tmpAccount = accounts.get(i);

				if (tmpAccount.username.equalsIgnoreCase(username)) {
					tmpAccount.isValid = isvalid;
					tmpAccount.password = password;
					// A time of 0 keeps the existing last_login_time, so an update without a time
					// does not move the entry to the front of the sort.
					if (last_login_time != 0) {
						tmpAccount.last_login_time = last_login_time;
					}
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				accounts.add(new AccountHelper.Local_Account(username, password, isvalid, last_login_time));
			}

			// Sorts ascending, so entries with time 0 come first and the newest login ends up
			// last, which initAccount depends on.
			Collections.sort(accounts);
			try {
				String filepath = Environment.getExternalStorageDirectory().getAbsoluteFile() + FileDir.ACCOUNTS_PASSWORDS_FILE;
				File AccountsFile = new File(filepath);
				File AccountsFileDir = AccountsFile.getParentFile();
				if (!AccountsFileDir.exists()) {
					AccountsFileDir.mkdirs();
				}
				// Deleting and recreating the file leaves only the new contents in it.
				if (AccountsFile.exists()) {
					AccountsFile.delete();
				}
				AccountsFile.createNewFile();

				FileOutputStream fos = new FileOutputStream(AccountsFile);

				String accountStr = "";
				// Joins the entries with no trailing comma, e.g. two accounts give
				// "a:p:1:100,b:q:1:200", the format the reader splits.
				for (int i = 0; i < accounts.size(); ++i) {
					AccountHelper.Local_Account tmpAccount = accounts.get(i);
					if (i == accounts.size() - 1) {
						accountStr = accountStr + tmpAccount.username + ":" + tmpAccount.password + ":" + tmpAccount.isValid + ":"
								+ tmpAccount.last_login_time;
					} else {
						accountStr = accountStr + tmpAccount.username + ":" + tmpAccount.password + ":" + tmpAccount.isValid + ":"
								+ tmpAccount.last_login_time + ",";
					}
				}

				// The SE output is written raw, without Base64, unlike the guest file; the reader
				// passes raw bytes to decrypt to match.
				byte accounts_array[] = accountStr.getBytes("utf-8");
				byte encrypt_res[] = SE.getInstance().encrypt(accounts_array);
				fos.write(encrypt_res);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				Logger.print_red(e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Passes false, so only the database row changes and the accounts file is left untouched.
	 */
	public static void updateAccountOnlyToDataBase(Context context, String username, String password, int user_id, long last_login_time) {
		updateAccountMethod(context, username, password, user_id, last_login_time, false);
	}

	public static void updateAccount(Context context, String username, String password, int user_id, long last_login_time) {
		updateAccountMethod(context, username, password, user_id, last_login_time, true);
	}

	/**
	 * Does nothing, silently, when Checker rejects the username or password. The row always gets
	 * auto_login 1 and ACCOUNT_VALID. isAccountPresent decides between update and insert. The
	 * database keeps the username's case, while the file copy is lowercased by the Local_Account
	 * constructor.
	 */
	private static void updateAccountMethod(Context context, String username, String password, int user_id, long last_login_time,
			boolean isNeedUpdateToLocal) {
		if ((Checker.checkLoginUsername(username, context).equals(Checker.IS_OK)) && (Checker.checkPassword(password, context).equals(Checker.IS_OK))) {
			DBHelper db = DBHelper.getDatabaseInstance(context);
			DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
			account.auto_login = 1;
			account.user_name = username;
			account.user_password = password;
			account.user_id = user_id;
			account.is_valid = ACCOUNT_VALID;
			account.last_login_time = last_login_time;
			if (db.isAccountPresent(account))
				db.updateAccount(account);
			else {
				db.insertNewAccount(account);
			}
			if (isNeedUpdateToLocal) {
				AccountHelper.updateLocalAccounts(context, new AccountHelper.Local_Account(username, password, ACCOUNT_VALID, last_login_time));
			}
		}
	}

	/**
	 * Uses checkUsername and takes the user id from Session.getUserId rather than from a
	 * parameter; always writes ACCOUNT_VALID to both stores.
	 */
	public static void updateAccount(Context context, String username, String password, long last_login_time) {
		if ((Checker.checkUsername(username, context).equals(Checker.IS_OK)) && (Checker.checkPassword(password, context).equals(Checker.IS_OK))) {
			DBHelper db = DBHelper.getDatabaseInstance(context);
			DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
			account.auto_login = 1;
			account.user_name = username;
			account.user_password = password;
			account.user_id = Session.getUserId(context);
			account.is_valid = ACCOUNT_VALID;
			account.last_login_time = last_login_time;
			if (db.isAccountPresent(account))
				db.updateAccount(account);
			else {
				db.insertNewAccount(account);
			}
			AccountHelper.updateLocalAccounts(context, new AccountHelper.Local_Account(username, password, ACCOUNT_VALID, last_login_time));
		}
	}

	/**
	 * The caller's is_valid goes to both stores; an entry saved as ACCOUNT_INVALID stays in the
	 * file but is dropped by valid-only reads.
	 */
	public static void updateAccount(Context context, String username, String password, long last_login_time, int is_valid) {
		if ((Checker.checkUsername(username, context).equals(Checker.IS_OK)) && (Checker.checkPassword(password, context).equals(Checker.IS_OK))) {
			DBHelper db = DBHelper.getDatabaseInstance(context);
			DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
			account.auto_login = 1;
			account.user_name = username;
			account.user_password = password;
			account.user_id = Session.getUserId(context);
			account.is_valid = is_valid;
			account.last_login_time = last_login_time;
			if (db.isAccountPresent(account))
				db.updateAccount(account);
			else {
				db.insertNewAccount(account);
			}
			AccountHelper.updateLocalAccounts(context, new AccountHelper.Local_Account(username, password, is_valid, last_login_time));
		}
	}
}
