// Stand-in for the SimpleCropView library (com.isseiaoki.simplecropview, not served): its debug logger.
package com.isseiaoki.simplecropview.util;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SimpleCropView", msg);
    }
}
