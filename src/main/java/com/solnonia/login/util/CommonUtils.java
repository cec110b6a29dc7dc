/*
 * Static helpers that share no state: screen orientation lookup, a device identifier with
 * fallbacks, stream reading, expiry dates from bundles, cookie clearing, alerts, argument checks,
 * activity launching, permission and package checks, query-string parsing and Wi-Fi state. A few
 * build on each other: hasPermission backs the device-id and Wi-Fi lookups, isIntentResolvable
 * guards the activity launch, closeQuietly ends readStream, and isNullOrEmpty guards
 * parseQueryString.
 */
package com.solnonia.login.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.solnonia.login.PageState;
import com.solnonia.login.ui.Permission;
import com.solnonia.login.ui.RequestCode;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Date;

public class CommonUtils {

    // classify the orientation that the activity is in use
    public static int getScreenOrientation(Activity activity) {
        // The rotation is relative to the device's natural orientation, so it is combined with the
        // current width and height below to tell which way the screen actually faces.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width  = dm.widthPixels;
        int height = dm.heightPixels;

        // A device whose natural orientation is portrait reports a taller screen at 0/180 degrees
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && (height > width)) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && (width > height))) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else {
            // For natural-landscape devices each rotation maps a quarter-turn further. A tablet
            // that is wide at rotation 0 (1920 by 1200) gets LANDSCAPE, and at rotation 90, where
            // it is tall, it gets REVERSE_PORTRAIT. A square screen also lands here.
            switch (rotation) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }

    /**
     * Tries ANDROID_ID, then two system properties read by reflection, then the telephony device
     * id, keeping the first usable value. The result is never null: an exception anywhere, or
     * reaching the last step without READ_PHONE_STATE, gives an empty string.
     */
    public static String getDeviceId2(Context context) {
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // fall back to the system serial number when ANDROID_ID is unavailable
            if (deviceId == null || deviceId.length() == 0) {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                // The default "unknown" comes back when the property is unset, which is why the
                // result is tested for that word rather than for null.
                deviceId = (String) (get.invoke(c, "ril.serialnumber", "unknown" ));
                if (deviceId.contains("unknown")) {
                    deviceId = (String) (get.invoke(c, "ro.serialno", "unknown" ));
                }
            }

            // Any value still containing "unknown", including one from ANDROID_ID, also falls
            // through to the telephony lookup.
            if(deviceId == null || deviceId.length() == 0 || deviceId.contains("unknown")) {
                if (CommonUtils.hasPermission(Permission.READ_PHONE_STATE, context)) {
                    deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                            .getDeviceId();
                } else {
                    deviceId = "";
                }
            }
            Logger.debug("serial is " + deviceId);
            if (deviceId == null) {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
        return deviceId;
    }

    /**
     * Decodes with the platform default charset in chunks of up to 2048 chars until end of stream.
     * Closing the wrappers in finally also closes the caller's stream, even when reading throws.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        BufferedInputStream input = null;
        InputStreamReader reader = null;
        try {
            input = new BufferedInputStream(inputStream);
            reader = new InputStreamReader(input);
            StringBuilder stringBuilder = new StringBuilder();

            final int bufferSize = 1024 * 2;
            char[] buffer = new char[bufferSize];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                stringBuilder.append(buffer, 0, n);
            }

            return stringBuilder.toString();
        } finally {
            closeQuietly(input);
            closeQuietly(reader);
        }
    }

    /**
     * The duration must be a Long, or a numeric String, in seconds; a null bundle, a missing key,
     * any other type (an Integer included) or an unparsable string yields null. Zero maps to the
     * latest representable Date. Example: since at 1,000,000 ms and "3600" gives 1,000,000 + 3,600
     * × 1000 = 4,600,000 ms.
     */
    public static Date getExpirationDate(Bundle bundle, String key, Date since) {
        if (bundle == null) {
            return null;
        }
        Date date = null;
        Object expiresObject = bundle.get(key);
        long expiresDurationInSeconds = 0;

        if (expiresObject instanceof Long) {
            expiresDurationInSeconds = (Long) expiresObject;
        } else if (expiresObject instanceof String) {
            try {
                expiresDurationInSeconds = Long.parseLong((String) expiresObject);
            } catch (NumberFormatException e) {
                return date;
            }
        } else {
            return date;
        }
        if (expiresDurationInSeconds == 0) {
            date = new Date(Long.MAX_VALUE);
        } else {
            date = new Date(since.getTime() + (expiresDurationInSeconds * 1000L));
        }
        return date;
    }

    /**
     * Syncs the cookie store, then rewrites each cookie name found for the URL with an empty value
     * and an expiry in the past, and purges expired entries. Splitting on ";" and then "=" keeps
     * just the name; a URL with no cookies returns early.
     */
    public static void clearCookies(Context context, String url) {
        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
        cookieSyncMngr.sync();
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if (cookies == null) {
            return;
        }
        String[] temp = cookies.split(";");
        for (String cookie : temp) {
            String[] name = cookie.split("=");
            if (name.length > 0) {
                String cookieName = name[0].trim();
                String cookieStr = cookieName + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;";
                cookieManager.setCookie(url, cookieStr);
            }
        }
        cookieManager.removeExpiredCookie();
    }

    /**
     * Prepares a Looper on a thread that has none, because creating a dialog needs one; the OK
     * button's handler is empty, so pressing it only closes the dialog.
     */
    public static void showAlert(Context context, String title, String message) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Null is ignored and an IOException from close is swallowed, so this can run in finally
     * blocks without replacing the original exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignore) {
        }
    }

    /**
     * The message names the argument, e.g. "Argument 'bundle' cannot be null".
     */
    public static void checkNotNull(Object argumentValue, String argumentName) {
        if (argumentValue == null) {
            throw new NullPointerException("Argument '" + argumentName + "' cannot be null");
        }
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager mgr = context.getPackageManager();
        return mgr.resolveActivity(intent, 0) != null;
    }

    /**
     * Returns false only when post itself throws, after logging; a null handler returns true
     * without running the runnable.
     */
    public static boolean postSafely(Handler handler, Runnable runnable) {
        if (handler != null) {
            try {
                handler.post(runnable);
                return true;
            }catch (NullPointerException e) {
                Logger.error(e.getMessage(), e);
            }catch (RuntimeException e) {
                Logger.error(e.getMessage(), e);
            }catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds an explicit intent for cls with args as extras and starts it from the page holder's
     * activity, so the result returns there under requestCode's code. Returns false when nothing
     * resolves the intent or the launch throws ActivityNotFoundException.
     */
    public static boolean startActivityWithResult(PageState pageState, RequestCode requestCode, Context context, Class<?> cls, Bundle args) {
        Intent intent = new Intent();
        intent.setClass(context, cls);

        if (args != null) {
            intent.putExtras(args);
        }

        if (!isIntentResolvable(context, intent)) {
            return false;
        }

        try {
            pageState.getHolder().getActivityContext()
                    .startActivityForResult(intent, requestCode.getCode());
        } catch (ActivityNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Uses the permission's toString as the permission name, so Permission values must render as
     * full Android permission strings. The permission counts as granted if either the calling
     * process or this app holds it.
     */
    public static boolean hasPermission(Permission permission, Context context) {
        return context.checkCallingOrSelfPermission(permission.toString()) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNullOrEmpty(String s) {
        if (s == null) {
            return true;
        } else if (s.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A missing package has its stack trace printed and is reported as false.
     */
    public static boolean isPackageInstalled(String packagename, Activity context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    /**
     * Pairs are split on "&" and then "=", and both sides are URL-decoded as UTF-8. A pair
     * containing more than one "=", or whose decoding fails, is dropped, and a repeated key keeps
     * its last value. Example: "a=1&b&c=x%20y&d=1=2" gives a="1", b="", c="x y" and no d.
     */
    public static Bundle parseQueryString(String queryStr)
    {
        Bundle params = new Bundle();
        if (!isNullOrEmpty(queryStr))
        {
            // 如果有參數則將他們分開
            String[] parameters = queryStr.split("&");
            for (String parameter: parameters)
            {
                // 分開參數名稱和參數值
                String[] keyValuePair = parameter.split("=");
                try
                {
                    if ( keyValuePair.length == 2 ) {
                        // 如果有設定值，則放入Bundle
                        params.putString(URLDecoder.decode(keyValuePair[0], "UTF-8"), URLDecoder.decode(keyValuePair[1], "UTF-8"));
                    } else if ( keyValuePair.length == 1 ) {
                        params.putString(URLDecoder.decode(keyValuePair[0], "UTF-8"), "");
                    }
                }
                catch (UnsupportedEncodingException | IllegalArgumentException e)
                {
                }
            }
        }
        return params;
    }

    /**
     * Without ACCESS_NETWORK_STATE the state cannot be read, so this reports true; otherwise it
     * reports whether the Wi-Fi network is connected.
     */
    public static Boolean isWifiConnected(Context context) {
        if (!CommonUtils.hasPermission(Permission.ACCESS_NETWORK_STATE, context)) {
            Logger.debug("has No ACCESS_NETWORK_STATE Permission");
            return true;
        }

        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetwork.isConnected();
    }
}
