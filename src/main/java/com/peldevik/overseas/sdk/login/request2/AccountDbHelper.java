/*
 * Keeps saved login accounts in a SQLite table, one row per account, with the user name and
 * password stored as Base64 text produced by AesCipher. AccountRecord converts between rows and
 * fields: toContentValues encrypts on the way in and fromCursor decrypts on the way out. Every
 * lookup by name encrypts the lowercased name the same way toContentValues does and compares that
 * with the stored column. One instance, obtained through getInstance, opens a writable database
 * when it is built, and every method shares that handle.
 */
package com.peldevik.overseas.sdk.login.request2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.peldevik.overseas.sdk.common.util.AesCipher;
import com.peldevik.overseas.sdk.common.util.Logger;

import java.util.ArrayList;

public class AccountDbHelper extends SQLiteOpenHelper {

    /**
     * Shared instance; the Context given on the first getInstance call is the one it is built
     * with.
     */
    private static AccountDbHelper instance;

    public static final String TABLE_NAME = "cmge_sdk_account";

    public static final String COL_USER_ID = "user_id";
    public static final String COL_USER_NAME = "user_name";
    public static final String COL_USER_PASSWORD = "user_password";
    public static final String COL_IS_VALID = "is_valid";
    public static final String COL_AUTO_LOGIN = "auto_login";
    public static final String COL_LAST_LOGIN_TIME = "last_login_time";
    private static final String DB_NAME = "cmge_sdk_db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that hold an older version.
     */
    private static final int DB_VERSION = 10;
    /**
     * Field initializers run after the super constructor, so the database is opened here, and
     * created or upgraded if needed, before the constructor body runs its query.
     */
    private SQLiteDatabase mDatabase = getWritableDatabase();

    private AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Logs how many valid accounts exist; this query is the first use of mDatabase.
        Log.i("CMGE_HW", " " + getValidAccounts().size());
    }

    /**
     * Later calls return the existing instance and ignore their Context argument.
     */
    public static synchronized AccountDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // _id is the only key and user_name is not unique, so callers check accountExists before
        // inserting to avoid duplicate rows.
        db.execSQL("create table if not exists " + TABLE_NAME + " ( " +
                "_id integer primary key autoincrement , " +
                COL_USER_ID + " varchar(100)," +
                COL_USER_NAME + " varchar(100)," +
                COL_USER_PASSWORD + " varchar(100)," +
                COL_IS_VALID + " integer, " +
                COL_AUTO_LOGIN + " integer, " +
                COL_LAST_LOGIN_TIME + " integer);");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because the create statement uses if not exists, an upgrade only creates the table when
        // it is missing and leaves existing rows and columns untouched.
        onCreate(db);
    }

    /**
     * Sets is_valid to 0 on every row whose stored name matches; returns -1 for null or empty
     * input, otherwise the number of rows changed, which is 0 when none match.
     */
    public int invalidateAccount(String accountName) {
        if (accountName == null || "".equals(accountName)) {
            return -1;
        }

        String enAccount = AesCipher.encryptToBase64(accountName.toLowerCase());
        ContentValues cv = new ContentValues();
        cv.put(COL_IS_VALID, 0);

        return mDatabase.update(TABLE_NAME, cv, COL_USER_NAME + "=?",
                new String[]{enAccount});
    }

    public ArrayList<AccountRecord> getAllAccounts() {
        ArrayList<AccountRecord> records = new ArrayList<AccountRecord>();
        // All rows, invalid ones included, newest login first.
        Cursor cursor = mDatabase.query(TABLE_NAME, null, null, null, null, null,
                COL_LAST_LOGIN_TIME + " desc");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // fromCursor returns null only past the last row, which the loop condition already
                // excludes.
                AccountRecord arc = AccountRecord.fromCursor(cursor);
                if (arc != null) {
                    records.add(arc);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Checks if an account is already saved in the database.
     */
    public boolean accountExists(AccountRecord record) {
        // An incomplete record (unset id, empty name or empty password) is reported as absent.
        if (record == null || record.isIncomplete()) {
            return false;
        } else {
            String enAccount = AesCipher
                    .encryptToBase64(record.userName.toLowerCase());
            Cursor cursor = mDatabase.query(TABLE_NAME, null, COL_USER_NAME + "=?",
                    new String[]{enAccount}, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            // More than one row can match, because the name column is not unique.
            return count >= 1;
        }
    }

    public long insertAccount(AccountRecord record) {
        if (record == null || record.isIncomplete()) {
            return -1;
        } else {
            // Returns the new row id; the result is -1 both for an incomplete record and when
            // SQLiteDatabase.insert fails.
            long id = mDatabase.insert(TABLE_NAME, null, record.toContentValues());
            if (id > 0L) {
                Logger.logErrorWithTag("DBHelper.insertNewAccount(...)",
                        "insert a record");
            }
            return id;
        }
    }

    public ArrayList<AccountRecord> getValidAccounts() {
        ArrayList<AccountRecord> list = new ArrayList<AccountRecord>();
        // Only rows with is_valid 1, newest login first, so index 0 is the most recent account;
        // the lookups in GuestAccountStore rely on this order.
        Cursor cursor = mDatabase.query(TABLE_NAME, null, COL_IS_VALID + "=1",
                null, null, null, COL_LAST_LOGIN_TIME + " desc");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                AccountRecord ar = AccountRecord.fromCursor(cursor);
                // Rows whose decrypted name is blank are skipped.
                if (ar == null || "".equals(ar.userName.trim())) {
                    // nothing to do, email connot be resolved
                } else {
                    list.add(ar);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes an account from db.
     */
    public boolean deleteAccount(String username) {

        if (username == null || "".equals(username)) {
            return false;
        }

        String encodeName = AesCipher.encryptToBase64(username
                .toLowerCase());
        int ret = mDatabase.delete(TABLE_NAME, COL_USER_NAME + "=?",
                new String[]{encodeName});

        if (ret > 0) {
            return true;
        } else {
            return false;
        }
    }

    public int updateAccount(AccountRecord record) {

        if (record == null || record.isIncomplete()) {
            return -1;
        } else {
            Logger.logErrorWithTag("DBHelper.updateAccount() - ",
                    record.userName);
            String enAccount = AesCipher
                    .encryptToBase64(record.userName.toLowerCase());
            // Overwrites every column of the matching rows, user_id and last_login_time included.
            // A zero lastLoginTime becomes the current time through toContentValues. Returns -1
            // for an incomplete record, otherwise the number of rows changed.
            int effectedNum = mDatabase.update(TABLE_NAME, record.toContentValues(),
                    COL_USER_NAME + "=?", new String[]{enAccount});
            if (effectedNum > 0) {
                Logger.logErrorWithTag("DBHelper.updateAccount(...)",
                        "update a record");
            }

            return effectedNum;
        }
    }

    /**
     * Deletes all accounts from db.
     */
    public boolean deleteAllAccounts() {
        // A null where clause removes every row; false means the table was already empty.
        int num = mDatabase.delete(TABLE_NAME, null, null);
        if (num > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static class AccountRecord {
        /**
         * Integer.MIN_VALUE marks an id that was never set; isIncomplete treats it as missing.
         */
        public int userId = Integer.MIN_VALUE;
        public String userName = "";
        public String userPassword = "";
        public int isValid = 1;
        public int autoLogin = 1;
        public long lastLoginTime = 0;

        public static AccountRecord fromCursor(Cursor cursor) {
            // Returns null for a null cursor or one past the last row; otherwise it reads the
            // current row without moving the cursor.
            if (cursor == null || cursor.isAfterLast()) {
                return null;
            }

            AccountRecord r = new AccountRecord();
            r.userId = cursor.getInt(cursor.getColumnIndex(COL_USER_ID));
            r.userName = AesCipher.decryptFromBase64(cursor.getString(cursor
                    .getColumnIndex(COL_USER_NAME)));
            r.userPassword = AesCipher.decryptFromBase64(cursor.getString(cursor
                    .getColumnIndex(COL_USER_PASSWORD)));
            // A password that decrypts to the text null is treated as no password.
            if (r.userPassword.trim().equals("null")) {
                r.userPassword = "";
            }
            r.isValid = cursor.getInt(cursor.getColumnIndex(COL_IS_VALID));
            r.autoLogin = cursor.getInt(cursor.getColumnIndex(COL_AUTO_LOGIN));
            r.lastLoginTime = cursor.getLong(cursor
                    .getColumnIndex(COL_LAST_LOGIN_TIME));

            return r;
        }

        public ContentValues toContentValues() {
            ContentValues cv = new ContentValues();
            cv.put(COL_USER_ID, this.userId);
            cv.put(COL_USER_NAME,
                    AesCipher.encryptToBase64(this.userName.toLowerCase()));
            cv.put(COL_USER_PASSWORD,
                    AesCipher.encryptToBase64(this.userPassword));
            cv.put(COL_IS_VALID, this.isValid);
            cv.put(COL_AUTO_LOGIN, this.autoLogin);
            cv.put(
                    COL_LAST_LOGIN_TIME,
                    this.lastLoginTime == 0 ? System.currentTimeMillis()
                            : this.lastLoginTime);
            return cv;
        }

        public boolean isIncomplete() {
            // This is the rule accountExists, insertAccount and updateAccount share: without an
            // id, a name and a password the record is never written.
            if ((userId == Integer.MIN_VALUE) || ("".equals(userName))
                    || ("".equals(userPassword))) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            // Includes the decrypted password as plain text.
            return COL_USER_ID + "=" + userId + " " + COL_USER_NAME + "="
                    + userName + " " + COL_USER_PASSWORD + "=" + userPassword
                    + " " + COL_AUTO_LOGIN + "=" + autoLogin + " "
                    + COL_IS_VALID + "=" + isValid + " " + COL_LAST_LOGIN_TIME
                    + "=" + lastLoginTime + "\n";
        }
    }
}
