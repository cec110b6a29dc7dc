/*
 * Collects the device identifiers returned by getDeviceId and the subscriber identifiers returned
 * by getSubscriberId for up to two SIM slots, plus the operator strings, and never lets an
 * exception reach the caller. getImeiList and getImsiList first query a TelephonyManager for each
 * name in mServiceNames, then append the results of four reflective per-slot lookups, each of
 * which returns null when its API is absent. Every candidate is filtered by validNumber, and the
 * key set of a HashMap removes duplicates, so an identifier reported by several paths appears once
 * and the order of the result is not defined. The TelephonyManager lookups yield nothing unless
 * READ_PHONE_STATE is granted.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimInfoUtils {

    /**
     * Service names tried in order by both list methods. A name whose system service is not a
     * TelephonyManager, or that throws, is skipped. The field is not final, so it can be
     * reassigned.
     */
    private static String[] mServiceNames = {"phone", "phone1", "phone2", "SpreadDoubleSim"};
    private static final String SPREAD_DOUBLE_SIM_SERVICE_NAME = "SpreadDoubleSim";
    /**
     * Selector passed to the per-slot lookups to choose between the getDeviceId-style and
     * getSubscriberId-style getters.
     */
    private static final int SIM_INFO_TYPE_IMEI = 0;
    private static final int SIM_INFO_TYPE_IMSI = 1;

    /**
     * Each getDeviceId call has its own try, so one failing service does not stop the loop.
     * getImsiList differs here: one exception there discards everything.
     */
    public static List<String> getImeiList(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        List<String> list = new ArrayList<>();
        List<String> temps = new ArrayList<String>();
        TelephonyManager telephonyManager;
        for (String serviceName : mServiceNames) {
            telephonyManager = TelephonyManagerFactory.factory(context, serviceName);
            if (null != telephonyManager) {
                String imei = null;
                try {
                    imei = telephonyManager.getDeviceId();
                    // Only the trimmed copy is validated; the untrimmed string is stored. A value
                    // with surrounding spaces and the same value trimmed from a reflective path
                    // therefore become two distinct map keys.
                    if (null != imei && validNumber(imei.trim())) {
                        temps.add(imei);
                    }
                } catch (Exception e) {
                }
            }
        }
        // Each helper returns null when its API is missing or fails, and an empty list when no
        // slot held a valid number. Both cases are skipped here.
        List<String> imeis = getQualcommDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        if (null != imeis && imeis.size() > 0) {
            temps.addAll(imeis);
        }
        imeis = getMtkDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        if (null != imeis && imeis.size() > 0) {
            temps.addAll(imeis);
        }
        imeis = getMtkSecondDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        if (null != imeis && imeis.size() > 0) {
            temps.addAll(imeis);
        }
        imeis = getAndroidLDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        if (null != imeis && imeis.size() > 0) {
            temps.addAll(imeis);
        }
        // The map removes duplicates. For example, when the "phone" service and
        // getAndroidLDoubleSimNumber both report the same 15-digit value, it is put twice but
        // listed once.
        for (String str : temps) {
            if (null != str && validNumber(str.trim())) {
                map.put(str, "");
            }
        }
        Set<String> set = map.keySet();
        for (String s : set) {
            list.add(s);
        }
        return list;
    }

    public static List<String> getImsiList(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        List<String> list = new ArrayList<>();
        List<String> temps = new ArrayList<String>();
        // A single try wraps the whole body. An exception thrown by any getSubscriberId call jumps
        // past the list-building loop, so the result is then empty, even if earlier services
        // succeeded.
        try {
            TelephonyManager telephonyManager;
            for (String serviceName : mServiceNames) {
                telephonyManager = TelephonyManagerFactory.factory(context, serviceName);
                if (null != telephonyManager) {
                    String imsi = telephonyManager.getSubscriberId();
                    if (null != imsi && validNumber(imsi.trim())) {
                        temps.add(imsi);
                    }
                }
            }
            List<String> imsis = getQualcommDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (null != imsis && imsis.size() > 0) {
                temps.addAll(imsis);
            }
            imsis = getMtkDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (null != imsis && imsis.size() > 0) {
                temps.addAll(imsis);
            }
            imsis = getMtkSecondDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (null != imsis && imsis.size() > 0) {
                temps.addAll(imsis);
            }
            imsis = getAndroidLDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (null != imsis && imsis.size() > 0) {
                temps.addAll(imsis);
            }
            for (String str : temps) {
                if (null != str && validNumber(str.trim())) {
                    map.put(str, "");
                }
            }
            Set<String> set = map.keySet();
            for (String s : set) {
                list.add(s);
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Returns "" when the context is null, the permission is missing or the call throws. Otherwise
     * it returns whatever the default TelephonyManager reports.
     */
    public static String getNetworkOperatorName(Context context) {
        String operator = "";
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (null == telephonyManager) {
                return operator;
            }
            operator = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
        }
        return operator;
    }

    public static String getSimOperater(Context context) {
        String operator = "";
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (null == telephonyManager) {
                return operator;
            }
            operator = telephonyManager.getSimOperator();
        } catch (Exception e) {
        }
        return operator;
    }

    /**
     * Gives the default telephony service only when the context is non-null, READ_PHONE_STATE is
     * granted and the service really is a TelephonyManager; otherwise it gives null. The
     * instanceof test also covers a null service.
     */
    private static TelephonyManager getTelephonyManager(final Context context) {
        if (null == context) {
            return null;
        }
        int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Object o = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!(o instanceof TelephonyManager)) {
            return null;
        }
        return (TelephonyManager) o;
    }

    /**
     * Same checks as the one-argument overload, but for an arbitrary service name such as
     * "phone1". The name is used as given.
     */
    private static TelephonyManager getTelephonyManager(final Context context, String serviceName) {
        if (null == context) {
            return null;
        }
        int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Object object = context.getSystemService(serviceName);
        if (object instanceof TelephonyManager) {
            return (TelephonyManager) object;
        }
        return null;
    }

    /**
     * Wraps the named lookup so that any exception, for example from getSystemService, is logged
     * and turned into null. This lets the loops in the list methods just test for null.
     */
    private static class TelephonyManagerFactory {

        public static TelephonyManager factory(final Context context, String serviceName) {
            TelephonyManager telephonyManager = null;
            try {
                telephonyManager = getTelephonyManager(context, serviceName);
            } catch (Exception e) {
                Logger.d("Invoke TelephonyManagerFactory factory fail," + e.getMessage());
            }
            return telephonyManager;
        }

    }


    /**
     * Accepts lengths 11 to 19 inclusive, provided the value is not one repeated character. For
     * example, a 15-character mixed string passes, "000000000000000" fails as all the same, and a
     * 10-character string fails on length. Digits are not checked, and the length is measured
     * before trimming.
     */
    public static Boolean validNumber(String number) {
        if (null == number) {
            return false;
        }
        Integer length = number.length();
        if (length > 10 && length < 20 && !validNumberSame(number.trim())) {
            return true;
        }
        return false;
    }

    /**
     * Compares every character with the first one. An empty string counts as "same", because the
     * loop never runs, and null gives false.
     */
    private static Boolean validNumberSame(String number) {
        if (null == number) {
            return false;
        }
        char tempCh = '0';
        if (number.length() > 0) {
            tempCh = number.charAt(0);
        }
        Boolean same = true;
        for (int i = 0; i < number.length(); i++) {
            if (tempCh != number.charAt(i)) {
                same = false;
                break;
            }
        }
        return same;
    }

    /**
     * Reads the slot ids from the static fields GEMINI_SIM_1 and GEMINI_SIM_2 and falls back to 0
     * and 1. It then calls getDeviceIdGemini or getSubscriberIdGemini(int) on the default manager.
     */
    private static List<String> getMtkDoubleSimNumber(Context context, int type) {
        Integer GEMINI_SIM_ID_1 = 0;
        Integer GEMINI_SIM_ID_2 = 1;
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (null == telephonyManager) {
                return null;
            }
            // If this class cannot be loaded, Class.forName throws and the outer catch returns
            // null before any slot is read.
            Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
            try {
                Field field = phoneClass.getField("GEMINI_SIM_1");
                field.setAccessible(true);
                GEMINI_SIM_ID_1 = (Integer) field.get(null);
                field = phoneClass.getField("GEMINI_SIM_2");
                field.setAccessible(true);
                GEMINI_SIM_ID_2 = (Integer) field.get(null);
            } catch (Exception e) {
                GEMINI_SIM_ID_1 = 0;
                GEMINI_SIM_ID_2 = 1;
            }
            // For a type other than the two constants, the name stays empty, so getDeclaredMethod
            // throws and the method returns null.
            String methodName = "";
            if (type == SIM_INFO_TYPE_IMEI) {
                methodName = "getDeviceIdGemini";
            } else if (type == SIM_INFO_TYPE_IMSI) {
                methodName = "getSubscriberIdGemini";
            }
            Method getDeviceIdHead = TelephonyManager.class.getDeclaredMethod(methodName, int.class);
            // A null result from either slot makes trim throw. The outer catch then returns null,
            // so one empty slot also discards the other slot's valid value.
            String deviceId1 = ((String) getDeviceIdHead.invoke(telephonyManager, GEMINI_SIM_ID_1)).trim();
            String deviceId2 = ((String) getDeviceIdHead.invoke(telephonyManager, GEMINI_SIM_ID_2)).trim();
            List<String> temps = new ArrayList<String>();
            if (validNumber(deviceId1)) {
                temps.add(deviceId1);
            }
            if (validNumber(deviceId2)) {
                temps.add(deviceId2);
            }
            return temps;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Unlike the other lookups, this one does not check the permission or the context. A null
     * context, a missing class or a service that is not an instance of that class ends in the
     * catch and returns null.
     */
    public static List<String> getQualcommDoubleSimNumber(Context context, int type) {
        try {
            String serviceName = "android.telephony.MSimTelephonyManager";
            Class<?> telephonyClass = Class.forName(serviceName);
            Object object = context.getSystemService("phone_msim");
            if (null == object) {
                return null;
            }
            // The slot indexes are fixed at 0 and 1 here. They are not read from any constants.
            Integer simID1 = 0;
            Integer simID2 = 1;
            String telElephonyNumber_1 = "";
            String telElephonyNumber_2 = "";
            if (type == SIM_INFO_TYPE_IMEI) {
                Method getFirst = telephonyClass.getMethod("getDeviceId", int.class);
                telElephonyNumber_1 = ((String) getFirst.invoke(object, simID1)).trim();
                telElephonyNumber_2 = ((String) getFirst.invoke(object, simID2)).trim();
            } else if (type == SIM_INFO_TYPE_IMSI) {
                Method getFirst = telephonyClass.getMethod("getSubscriberId", int.class);
                telElephonyNumber_1 = ((String) getFirst.invoke(object, simID1)).trim();
                telElephonyNumber_2 = ((String) getFirst.invoke(object, simID2)).trim();
            }
            List<String> temps = new ArrayList<String>();
            if (validNumber(telElephonyNumber_1)) {
                temps.add(telElephonyNumber_1);
            }
            if (validNumber(telElephonyNumber_2)) {
                temps.add(telElephonyNumber_2);
            }
            return temps;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Obtains a separate TelephonyManager per slot through getDefault(int) and reads its id
     * directly. The slot ids come from the same GEMINI fields as getMtkDoubleSimNumber, with the
     * same fallback.
     */
    private static List<String> getMtkSecondDoubleSimNumber(Context context, int type) {
        Integer GEMINI_SIM_ID_1 = 0;
        Integer GEMINI_SIM_ID_2 = 1;
        String telElephonyNumber_1 = "";
        String telElephonyNumber_2 = "";
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (null == telephonyManager) {
                return null;
            }
            Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
            try {
                Field field = phoneClass.getField("GEMINI_SIM_1");
                field.setAccessible(true);
                GEMINI_SIM_ID_1 = (Integer) field.get(null);
                field = phoneClass.getField("GEMINI_SIM_2");
                field.setAccessible(true);
                GEMINI_SIM_ID_2 = (Integer) field.get(null);
            } catch (Exception e) {
                GEMINI_SIM_ID_1 = 0;
                GEMINI_SIM_ID_2 = 1;
            }
            Method declaredMethod = TelephonyManager.class.getMethod("getDefault", int.class);
            TelephonyManager manager1 = (TelephonyManager) declaredMethod.invoke(telephonyManager, GEMINI_SIM_ID_1);
            TelephonyManager manager2 = (TelephonyManager) declaredMethod.invoke(telephonyManager, GEMINI_SIM_ID_2);
            // This inner try keeps partial results. If manager1 returns a valid id and manager2
            // returns null, the first number is already assigned when trim throws. The list then
            // holds one entry and is not null.
            try {
                if (type == SIM_INFO_TYPE_IMEI) {
                    telElephonyNumber_1 = manager1.getDeviceId().trim();
                    telElephonyNumber_2 = manager2.getDeviceId().trim();
                } else if (type == SIM_INFO_TYPE_IMSI) {
                    telElephonyNumber_1 = manager1.getSubscriberId().trim();
                    telElephonyNumber_2 = manager2.getSubscriberId().trim();
                }
            } catch (Exception e2) {
            }
            List<String> temps = new ArrayList<String>();
            if (validNumber(telElephonyNumber_1)) {
                temps.add(telElephonyNumber_1);
            }
            if (validNumber(telElephonyNumber_2)) {
                temps.add(telElephonyNumber_2);
            }
            return temps;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Takes the slot ids from PhoneConstants.SIM_ID_1 and SIM_ID_2, falling back to 0 and 1. It
     * then calls the int-parameter getDeviceId or getSubscriberId declared on TelephonyManager.
     */
    private static List<String> getAndroidLDoubleSimNumber(Context context, int type) {
        Integer GEMINI_SIM_ID_1 = 0;
        Integer GEMINI_SIM_ID_2 = 1;
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (null == telephonyManager) {
                return null;
            }
            Class<?> phoneClass = Class.forName("com.android.internal.telephony.PhoneConstants");
            try {
                String field1Name = "SIM_ID_1";
                String field2Name = "SIM_ID_2";
                Field field = phoneClass.getField(field1Name);
                field.setAccessible(true);
                GEMINI_SIM_ID_1 = (Integer) field.get(null);
                field = phoneClass.getField(field2Name);
                field.setAccessible(true);
                GEMINI_SIM_ID_2 = (Integer) field.get(null);
            } catch (Exception e) {
                GEMINI_SIM_ID_1 = 0;
                GEMINI_SIM_ID_2 = 1;
            }
            String telElephonyNumber_1 = "";
            String telElephonyNumber_2 = "";
            if (type == SIM_INFO_TYPE_IMEI) {
                // getDeclaredMethod throws when TelephonyManager declares no such overload. A null
                // id from either slot makes trim throw. In both cases the catch below returns null
                // for both slots.
                Method method = TelephonyManager.class.getDeclaredMethod("getDeviceId", int.class);
                telElephonyNumber_1 = ((String) method.invoke(telephonyManager, GEMINI_SIM_ID_1)).trim();
                telElephonyNumber_2 = ((String) method.invoke(telephonyManager, GEMINI_SIM_ID_2)).trim();
            } else if (type == SIM_INFO_TYPE_IMSI) {
                Method method = TelephonyManager.class.getDeclaredMethod("getSubscriberId", int.class);
                telElephonyNumber_1 = ((String) method.invoke(telephonyManager, GEMINI_SIM_ID_1)).trim();
                telElephonyNumber_2 = ((String) method.invoke(telephonyManager, GEMINI_SIM_ID_2)).trim();
            }
            List<String> temps = new ArrayList<String>();
            if (validNumber(telElephonyNumber_1)) {
                temps.add(telElephonyNumber_1);
            }
            if (validNumber(telElephonyNumber_2)) {
                temps.add(telElephonyNumber_2);
            }
            return temps;
        } catch (Exception e) {
            return null;
        }
    }

}
