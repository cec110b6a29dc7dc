// Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib): keeps the logged events in memory.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static AppsFlyerLib instance;

    /** Names of the logged events, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Values of the last logged event. */
    public Map<String, Object> lastEventValues;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", eventName + " " + eventValues);
        lastEventValues = eventValues;
        events.add(eventName);
    }
}
