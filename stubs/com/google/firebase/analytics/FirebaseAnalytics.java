// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): keeps the logged events in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** Names of the logged events, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Parameters of the last logged event. */
    public Bundle lastParams;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + " " + params);
        lastParams = params;
        events.add(name);
    }
}
