// Stand-in for the maker's analytics SDK reporter (com.jtly.jtlyanalytics.Reporter): records into AnalyticsAgent.EVENTS.
package com.jtly.jtlyanalytics;

import android.content.Context;

import com.jtly.jtlyanalytics.data.model.event.CallbackEvent;

public class Reporter {

    public static void report(Context context, CallbackEvent event) { AnalyticsAgent.EVENTS.add(event); }
}
