// Stand-in for the maker's analytics SDK login tracker (com.jtly.jtlyanalytics.EventTracker): records into AnalyticsAgent.EVENTS.
package com.jtly.jtlyanalytics;

import android.content.Context;

import com.jtly.jtlyanalytics.data.collect.event.LoginEvent;

public class EventTracker {

    public static void track(Context context, LoginEvent event) { AnalyticsAgent.EVENTS.add(event); }
}
