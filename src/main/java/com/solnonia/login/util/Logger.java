/*
 * Writes to the Android log with a tag naming the calling class, method and line; debug output
 * appears only while enabled is true, but info and error messages are always written.
 */
package com.solnonia.login.util;

import android.util.Log;

public class Logger {
    public static boolean enabled = false; // default set disable

    // tag naming the class, method and line of the logging call site
    private static String getCallerTag() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);

        String tag = caller.getClassName() +
                "." + caller.getMethodName() +
                "(" + callerClazzName + ".java:" +
                Thread.currentThread().getStackTrace()[4].getLineNumber() + ")";

        return tag;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(getCallerTag(), msg);
        }
    }

    public static void info(String msg) {
        Log.i(getCallerTag(), msg);
    }

    public static void error(String msg) {
        Log.e(getCallerTag(), msg);
    }

    public static void error(String msg, Throwable throwable) {
        Log.e(getCallerTag(), msg, throwable);
    }

    public static void logException(Throwable e) {
        Log.e(getCallerTag(), e.getMessage(), e);
    }

    public static void debug(String msg, Throwable e) {
        if (enabled) {
            Log.d(getCallerTag(), msg, e);
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }
}
