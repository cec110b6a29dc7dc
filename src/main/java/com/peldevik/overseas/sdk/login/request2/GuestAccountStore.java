/*
 * Saves and reads login accounts in three places: the AccountDbHelper table, an encrypted accounts
 * file on external storage holding every account as name:password:valid:time entries, and a single
 * device guest account kept as JSON in shared preferences, with an encrypted Base64 copy in its
 * own file. saveAccount and saveDeviceAccount write the database and the accounts file together,
 * and saveAccountDbOnly writes only the database. The lookups read the database, and
 * getLastLoginAccount falls back to the accounts file only when the database has no valid account.
 * The database returns rows newest first through its query, while the file is kept sorted oldest
 * first, so each reader takes the first or the last entry to match.
 */
package com.peldevik.overseas.sdk.login.request2;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.peldevik.overseas.sdk.common.config.StorageKeys;
import com.peldevik.overseas.sdk.common.model.AccountInfo;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.AesCipher;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.PrefsUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.request2.AccountDbHelper.AccountRecord;
import com.peldevik.overseas.sdk.login.views.LoginView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户的增删改查操作
 */
public class GuestAccountStore {

    // isValid value that marks a valid account
    public static int validValue = 1;

    public static int cachedFlag = 0;


    /**
     * Holds one entry of the accounts file; its natural order is lastLoginTime ascending, which
     * Collections.sort in saveLocalAccount relies on.
     */
    public static class GuestAccount implements Comparable {
        public String username = "";
        public String password = "";
        public int isValid = 1;
        public long lastLoginTime = 0;

        public GuestAccount() {
        }

        /**
         * Names are lowercased here, so name must not be null; the no-argument constructor and
         * direct field writes skip the lowercasing.
         */
        public GuestAccount(String name, String pwd) {
            this.username = name.toLowerCase();
            this.password = pwd;
        }

        public GuestAccount(String name, String pwd, int invalid) {
            this.username = name.toLowerCase();
            this.password = pwd;
            this.isValid = invalid;
        }

        public GuestAccount(String name, String pwd, int invalid, long loginTime) {
            this.username = name.toLowerCase();
            this.password = pwd;
            this.isValid = invalid;
            this.lastLoginTime = loginTime;
        }

        public int compareByLoginTime(GuestAccount ga) {
            // Ascending by time: 100 against 200 gives -1, and equal times give 0.
            return this.lastLoginTime < ga.lastLoginTime ? -1
                    : (this.lastLoginTime == ga.lastLoginTime ? 0 : 1);
        }

        /**
         * check whether the account information equals empty string.
         */
        public boolean isIncomplete() {
            // Only empty strings count as missing; a null field is not flagged.
            if ("".equals(username) || "".equals(password)) {
                return true;
            }

            return false;
        }

        @Override
        public int compareTo(Object another) {
            // The cast throws ClassCastException if another is not a GuestAccount.
            return compareByLoginTime((GuestAccount) another);
        }

        @Override
        public String toString() {
            return "username=" + username + ",password=" + password + ",valid=" + isValid
                    + ",last_login_time=" + lastLoginTime;
        }
    }

    /**
     * 获取最后登录的用户
     */
    public static AccountInfo getFirstDbAccount(Context context) {
        // Returns null when the database has no valid account.
        AccountInfo ai = null;
        ArrayList<AccountRecord> al = AccountDbHelper.getInstance(context).getValidAccounts();
        if (al.size() > 0) {
            Logger.logError("Get Login Account from DB");
            // getValidAccounts orders by last_login_time descending, so index 0 is the latest
            // login.
            AccountRecord r = al.get(0);
            ai = new AccountInfo();
            ai.username = r.userName;
            ai.password = r.userPassword;
            // With auto-login on, a non-blank saved password and no relogin in progress,
            // LoginView.remember is cleared when AccountUtil reports login type 1.
            if (r.autoLogin == 1 && !"".equals(r.userPassword.trim()) && !LoginActivity.isRelogin) {
                if (AccountUtil.getLoginType(context) == 1)
                    LoginView.remember = false;
            }
            if (r.autoLogin == 1 && !"".equals(r.userPassword.trim()) && !LoginActivity.isRelogin) {
                // autoLogin is set only under the same three conditions; otherwise it keeps
                // AccountInfo's default.
                ai.autoLogin = true;
            }
        }
        return ai;
    }


    /**
     * 指定获取哪个用户（id需要匹配userId）
     */
    public static AccountInfo getDbAccountById(Context context, int userId) {
        // Works like getFirstDbAccount, but takes the first valid record whose userId equals the
        // argument; returns null when none matches or no valid record exists.
        AccountInfo ai = null;
        ArrayList<AccountRecord> al = AccountDbHelper.getInstance(context).getValidAccounts();
        if (al.size() > 0) {
            Logger.logError("Get Login Account from DB");
            AccountRecord r = null;
            for (AccountRecord accountRecord : al) {
                if (accountRecord.userId == userId) {
                    r = accountRecord;
                    break;
                }
            }
            if (r == null) {
                return null;
            }
            ai = new AccountInfo();
            ai.username = r.userName;
            ai.password = r.userPassword;
            if (r.autoLogin == 1 && !"".equals(r.userPassword.trim()) && !LoginActivity.isRelogin) {
                if (AccountUtil.getLoginType(context) == 1)
                    LoginView.remember = false;
            }
            if (r.autoLogin == 1 && !"".equals(r.userPassword.trim()) && !LoginActivity.isRelogin) {
                ai.autoLogin = true;
            }
        }
        return ai;
    }


    /**
     * 获取指定name的用户
     */
    public static AccountInfo getDbAccountByName(Context context, String userId) {
        AccountInfo ai = null;
        // A null context or a null or blank name returns null without touching the database.
        if (context == null || userId == null || userId.trim().equals("")) {
            return ai;
        }
        ArrayList<AccountRecord> al = AccountDbHelper.getInstance(context).getValidAccounts();
        if (al.size() > 0) {
            Logger.logError("Get Login Account from DB");
            for (AccountRecord ar : al) {
                // Exact, case-sensitive match against the trimmed stored name. toContentValues
                // lowercased names before storing them, so a mixed-case argument finds nothing.
                if (ar.userName != null && userId.equals(ar.userName.trim())) {
                    ai = new AccountInfo();
                    ai.username = ar.userName;
                    ai.password = ar.userPassword;
                    // Returns on the first hit, which is the most recent login; autoLogin is left
                    // unset on this path.
                    return ai;
                }
            }
        }
        return ai;
    }


    // 儲存到sharePrefences
    public static final String GUEST_ACCOUNT_KEY = "guest_account_info";
    public static final String GUEST_ACCOUNT_SP_FILE = "guest_account_cache_sp_file";

    /**
     * Returns null when the text is not a JSON object. Missing keys become empty strings or 0, so
     * JSON without isValid yields an account marked invalid.
     */
    private static GuestAccount parseGuestAccount(String json) {

        GuestAccount account = null;
        try {
            JSONObject object = new JSONObject(json);
            account = new GuestAccount(
                    object.optString("username"),
                    object.optString("password"),
                    object.optInt("isValid"),
                    object.optLong("last_login_time")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return account;
    }

    /**
     * 读取本地accounts文件中的用户名
     * load accounts from the local accounts file.
     *
     * @return the accounts found in the file, empty when there are none or reading fails
     */
    public static ArrayList<GuestAccount> loadLocalAccounts(Context context, boolean onlyValid) {
        ArrayList<GuestAccount> localAccountArrayList = new ArrayList<GuestAccount>();
        //2.3版本以上，且没有打开SD卡权限的情况下不再使用SD卡
        if (ClickFilter.hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return localAccountArrayList;
        }
        // The path is the external storage root plus StorageKeys.actsFilePath, the same file
        // saveLocalAccount rewrites.
        File localAccountsFile = new File(Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + StorageKeys.actsFilePath);
        if (localAccountsFile.exists()) {
            int localAccountsFileSize = (int) localAccountsFile.length();
            // An empty file yields an empty list without calling the cipher.
            if (localAccountsFileSize == 0) {
                return localAccountArrayList;
            }
            /*
             * 为了方式出现异常，留10个字节的延长空间
			 */
            byte[] encryptedBuffer = new byte[localAccountsFileSize + 10];
            try {
                FileInputStream in = new FileInputStream(localAccountsFile);
                // A single read call; size is the byte count it reports, and only those bytes go
                // to decrypt, so the spare buffer space is never decrypted.
                int size = in.read(encryptedBuffer, 0, encryptedBuffer.length);
                if (size != -1) {
                    byte[] originalBytes = AesCipher.getInstance().decrypt(encryptedBuffer, 0, size);
                    String accounts = new String(originalBytes, "utf-8");
                    if (!"".equals(accounts)) {
                        // split usernames and passwords from the decrypted
                        // bytes which are stored in the "accounts" file
                        String[] usernamesAndPasswordsArray = accounts.split(",");

                        if (usernamesAndPasswordsArray != null
                                && usernamesAndPasswordsArray.length > 0) {
                            for (int i = 0; i < usernamesAndPasswordsArray.length; i++) {
                                // Each entry is parsed in its own try, so an entry with fewer than
                                // four fields or a non-numeric number is logged and skipped while
                                // the rest still load. For example, the decrypted text
                                // "a:p:1:200,b:q:0:100" gives two accounts, and with onlyValid
                                // only a is kept.
                                try {
                                String[] nameAndPassword = usernamesAndPasswordsArray[i]
                                        .split(":");
                                GuestAccount ga = new GuestAccount();
                                ga.username = nameAndPassword[0];
                                ga.password = nameAndPassword[1];
                                // The literal text null as a password means no password, as in
                                // AccountRecord.fromCursor.
                                if (ga.password.trim().equals("null")) {
                                    ga.password = "";
                                }
                                ga.isValid = Integer
                                        .parseInt(nameAndPassword[2]);
                                ga.lastLoginTime = Long
                                        .parseLong(nameAndPassword[3]);
                                if (onlyValid) {
                                    // validValue is 1, so onlyValid keeps only entries whose third
                                    // field is 1.
                                    if (ga.isValid == validValue) {
                                        localAccountArrayList.add(ga);
                                    }
                                } else {
                                    localAccountArrayList.add(ga);
                                }
                                } catch (Exception e) {
                                    Logger.logErrorWithTag("loadLocalAccounts(。。。。)- ",
                                            e.getLocalizedMessage());
                                }
                            }
                        }
                    }
                }
                in.close();
            } catch (Exception e) {
                // Any failure to open, read or decrypt is logged, and the entries added so far are
                // returned.
                Logger.logErrorWithTag(
                        "getLocalAccountsAsArrayList(。。。。)- ",
                        e.getLocalizedMessage());
            }
        }
        return localAccountArrayList;
    }

    /**
     * 将临时帐号存到本地
     */
    public static void saveLocalAccount(Context context, GuestAccount userInfo) {
        //2.3版本以上，且没有打开SD卡权限的情况下不再使用SD卡
        if (!ClickFilter.hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;

        // A null or incomplete account is never written.
        if (userInfo == null) {
            return;
        }
        if (userInfo.isIncomplete()) {
            return;
        }
        String _username = userInfo.username.toLowerCase();
        String _password = userInfo.password;
        int _isValid = userInfo.isValid;
        long _lastLoginTime = userInfo.lastLoginTime;
        // Reads every entry, invalid ones included, so the rewritten file keeps them.
        ArrayList<GuestAccount> localAccountArrayList = loadLocalAccounts(context,false);
        boolean contains = false;
        for (int i = 0; i < localAccountArrayList.size(); i++) {
            GuestAccount ga = localAccountArrayList.get(i);
            // Names match case-insensitively. The matching entry takes the new validity and
            // password, and takes the new time only when it is nonzero, so a zero time keeps its
            // old place in the order.
            if (ga.username.equalsIgnoreCase(_username)) {
                ga.isValid = _isValid;
                ga.password = _password;
                if (_lastLoginTime != 0) {
                    ga.lastLoginTime = _lastLoginTime;
                }
                contains = true;
                break;
            }
        }

        // A new name is appended with its time, which stays 0 if none was given and then sorts
        // first.
        if (!contains) {
            // mark this last changed one
            localAccountArrayList.add(new GuestAccount(_username, _password,
                    _isValid, _lastLoginTime));
        }


        /*
         * Start writing this array which contains the new added user into
         * the local accounts file, the data will be encrypted
         * automaticately while writing among them.
		 */
        Collections.sort(localAccountArrayList);
        try {
            File f = new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + StorageKeys.actsFilePath);

            // Creates the parent folders on the first save.
            File dir = f.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file is replaced whole rather than appended to.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            String accountStr = "";
            // Entries are joined with "," and fields with ":", the separators loadLocalAccounts
            // splits on; two accounts give "a:p:1:100,b:q:1:200".
            for (int i = 0; i < localAccountArrayList.size(); i++) {
                GuestAccount ga = localAccountArrayList.get(i);
                // if this is the last object, omit the "," after the entry
                if (i == localAccountArrayList.size() - 1) {
                    accountStr += ga.username + ":" + ga.password + ":"
                            + ga.isValid + ":" + ga.lastLoginTime;
                } else {
                    accountStr += ga.username + ":" + ga.password + ":"
                            + ga.isValid + ":" + ga.lastLoginTime + ",";
                }
            }
            byte[] accountInf;
            try {
                accountInf = accountStr.getBytes("utf-8");
                // The whole string is encrypted in one call and becomes the entire file content.
                out.write(AesCipher.getInstance().encrypt(accountInf));
                out.flush();
                out.close();
            } catch (UnsupportedEncodingException e) {
                Logger.logError(e.getLocalizedMessage());
            }
        } catch (Exception e) {
            Logger.logError(e.getLocalizedMessage());
        }
    }

    /**
     * 将账号保存到DB和本地账户文件
     */
    public static void saveAccount(Context context, String userName, String password, int userid, long time) {
        // Writes both the database row and the accounts file entry.
        saveAccountInternal(context, userName, password, userid, time, true);
    }

    /**
     * 将账号只保存到DB
     */
    public static void saveAccountDbOnly(Context context, String userName, String password, int userid, long time) {
        // Runs the same checks and database write, but leaves the accounts file alone.
        saveAccountInternal(context, userName, password, userid, time, false);
    }

    /**
     * 将账户名密码保存到本地
     *
     * @param isSaveToFile 是否同时保存到本地账户文件
     */
    private static void saveAccountInternal(Context context, String userName, String password, int userid,
                                            long time, boolean isSaveToFile) {
        // Name and password must both be non-empty; otherwise nothing is saved anywhere and the
        // caller gets no signal.
        if (InputValidator.validateUsernameNotEmpty(userName, context).equals(
                InputValidator.RESULT_OK)
                && (InputValidator.validatePassword(password, context)
                .equals(InputValidator.RESULT_OK))) {
            AccountDbHelper db = AccountDbHelper.getInstance(context);
            AccountDbHelper.AccountRecord record = new AccountDbHelper.AccountRecord();
            record.autoLogin = 1;
            record.userName = userName;
            record.userPassword = password;
            // If userid is Integer.MIN_VALUE, the record counts as incomplete, so accountExists
            // reports false and insertAccount returns -1 without writing anything.
            record.userId = userid;
            record.isValid = GuestAccountStore.validValue;
            // A time of 0 is replaced by the current time when the row is written.
            record.lastLoginTime = time;
            // Insert or update keyed by the encrypted lowercase name; an update replaces id,
            // password, validity and time on every matching row.
            if (!db.accountExists(record)) {
                db.insertAccount(record);
            } else {
                db.updateAccount(record);
            }

            if (isSaveToFile) {
                // The file entry gets the same time value, but unlike the database a 0 time stays
                // 0 there.
                GuestAccountStore.saveLocalAccount(context,
                        new GuestAccount(userName, password,
                                GuestAccountStore.validValue, time));
            }
        }
    }

    /**
     * 保存设备注册的账户
     */
    public static void saveDeviceAccount(Context context, String userName, String password, long time) {

        if (InputValidator.validateUsernameRequired(userName, context).equals(
                InputValidator.RESULT_OK)
                && (InputValidator.validatePassword(password, context)
                .equals(InputValidator.RESULT_OK))) {

            AccountDbHelper db = AccountDbHelper.getInstance(context);
            AccountDbHelper.AccountRecord record = new AccountDbHelper.AccountRecord();
            record.autoLogin = 1;
            record.userName = userName;
            record.userPassword = password;
            // The id comes from DeviceInfo.getDeviceNumber rather than from the caller.
            record.userId = DeviceInfo.getDeviceNumber(context);
            record.isValid = validValue;
            record.lastLoginTime = time;
            if (!db.accountExists(record)) {
                db.insertAccount(record);
            } else {
                db.updateAccount(record);
            }


            // Always mirrored to the accounts file, with the caller's time.
            GuestAccountStore.saveLocalAccount(context,
                    new GuestAccount(userName, password,
                            validValue, time));
        }
    }

    /**
     * 获取最后登录的用户
     */
    public static AccountInfo getLastLoginAccount(Context context) {
        AccountInfo ai = null;
        ArrayList<AccountRecord> al = AccountDbHelper.getInstance(context).getValidAccounts();
        // Database first: the newest valid row wins, with the same auto-login and remember
        // handling as getFirstDbAccount.
        if (al.size() > 0) {
            Logger.logError("Get Login Account from DB");
            AccountRecord r = al.get(0);
            ai = new AccountInfo();
            ai.username = r.userName;
            ai.password = r.userPassword;
            if (r.autoLogin == 1 && !"".equals(r.userPassword.trim())
                    && !LoginActivity.isRelogin) {
                if (AccountUtil.getLoginType(context) == 1)
                    LoginView.remember = false;
            }
            if (r.autoLogin == 1 && !"".equals(r.userPassword.trim())
                    && !LoginActivity.isRelogin) {
                ai.autoLogin = true;
            }
        } else {
            // Fallback used only when the database has no valid account; onlyValid drops invalid
            // file entries.
            ArrayList<GuestAccount> als = GuestAccountStore
                    .loadLocalAccounts(context,true);
            if (als.size() > 0) {
                Logger.logError("Get Login Account from Accounts file");
                // The file is stored sorted oldest first, so the last entry is the most recent;
                // autoLogin stays unset on this path.
                GuestAccount ga = als.get(als.size() - 1);
                ai = new AccountInfo();
                ai.username = ga.username;
                ai.password = ga.password;
            }
        }
        return ai;
    }

    public static void saveNewGuestAccount(Context context, String name, String pwd, long time) {
        // New guest accounts are always stored as valid (1).
        saveGuestAccount(context, new GuestAccount(name, pwd, 1, time));
    }

    /**
     * 存储设备id生成的账户信息
     */
    public static void saveGuestAccount(Context context, GuestAccount account) {
        JSONObject object = new JSONObject();
        try {
            // Replaces the single stored guest account; account must not be null.
            Logger.logError("saveGuestAccount = " + account.username);
            object.put("username", account.username);
            object.put("password", account.password);
            object.put("isValid", account.isValid);
            object.put("last_login_time", account.lastLoginTime);

            // Plain JSON goes to shared preferences, the copy getGuestAccount reads first.
            PrefsUtil.putString(context, GUEST_ACCOUNT_SP_FILE,
                    GUEST_ACCOUNT_KEY, object.toString());

            byte[] accountInf;
            accountInf = object.toString().getBytes("utf-8");
            // The file copy is the same JSON, encrypted with AesCipher and then Base64-encoded
            // with default flags.
            byte[] buffer = Base64.encode(AesCipher.getInstance().encrypt(accountInf), 0);
            FileHelper.saveBytesToFile(context, buffer, getGuestAccountFile(context));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备生成的账户信息
     */
    public static GuestAccount getGuestAccount(Context context) {

        // Preferences come first; the file is read only when the stored preference text is empty.
        String json = PrefsUtil.getString(context, GUEST_ACCOUNT_SP_FILE,
                GUEST_ACCOUNT_KEY);

        if (TextUtils.isEmpty(json)) {
            json = FileHelper.readDecryptedFile(getGuestAccountFile(context));
        }

        GuestAccount account = null;
        // Returns null when neither source has text or the text is not a JSON object.
        if (!TextUtils.isEmpty(json)) {
            account = parseGuestAccount(json);
        }

        Logger.logError("getGuestAccount = " + (account == null ? null : account.username));
        return account;
    }

    /**
     * The same path serves saving and reading; it includes the package name, so each app has its
     * own file.
     */
    private static String getGuestAccountFile(Context context) {
        // /mnt/sdcard/Android/data/code/packagename/account
        return Environment.getExternalStorageDirectory() + "/Android/data/code/" +
                context.getPackageName() + "/account";
    }
}
