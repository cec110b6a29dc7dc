/*
 * Shared user-facing Chinese texts; the fields are not final, so an assignment changes them for
 * every later reader.
 */
package com.solnonia.login.ui;

public class Messages {
    public static String responseError = "資訊回傳錯誤";

    public static String invalidPhoneNumber = "請輸入正確的手機號碼";

    public static String connectionTimeout = "連線逾時";
    public static String checkConnection = "請確認您的連線狀態";
    public static String selectCountryCode = "請選擇您的國碼";
}
