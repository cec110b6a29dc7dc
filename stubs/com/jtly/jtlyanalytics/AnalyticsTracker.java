// Stand-in for the maker's analytics SDK tracker (com.jtly.jtlyanalytics.AnalyticsTracker): records into AnalyticsAgent.EVENTS.
package com.jtly.jtlyanalytics;

import android.content.Context;

import com.jtly.jtlyanalytics.data.core.event.AnalyticsEvent;

public class AnalyticsTracker {

    public static void trackEvent(Context context, AnalyticsEvent event) { AnalyticsAgent.EVENTS.add(event); }
}
