// Stand-in for the maker's analytics SDK device id (com.jtly.jtlyanalytics.core.common.device.DeviceIdProvider): a random UUID kept in its own preferences.
package com.jtly.jtlyanalytics.core.common.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdProvider {

    public static synchronized String getUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jtly_analytics_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
