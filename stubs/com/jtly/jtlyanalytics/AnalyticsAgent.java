// Stand-in for the maker's analytics SDK entry point (com.jtly.jtlyanalytics.AnalyticsAgent): keeps events in memory, sends nothing.
package com.jtly.jtlyanalytics;

import android.content.Context;

import com.jtly.jtlyanalytics.core.common.event.MustSendEvent;
import com.jtly.jtlyanalytics.core.common.event.RoleEvent;
import com.jtly.jtlyanalytics.data.collect.event.EventRecord;
import com.jtly.jtlyanalytics.data.collect.event.UserActionRecord;
import com.jtly.jtlyanalytics.data.core.event.CallbackEvent;
import com.jtly.jtlyanalytics.data.core.event.TrackEvent;
import com.jtly.jtlyanalytics.data.entity.event.ErrorEvent;
import com.jtly.jtlyanalytics.data.entity.event.PaymentEvent;
import com.jtly.jtlyanalytics.data.model.activation.ActivationInfo;
import com.jtly.jtlyanalytics.data.model.event.EventInfo;
import com.jtly.jtlyanalytics.data.model.event.PayEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsAgent {

    /** Every event handed to this SDK (by any of its entry points), in call order. */
    public static final List<Object> EVENTS = Collections.synchronizedList(new ArrayList<Object>());

    public static void onEvent(Context context, EventInfo event) { EVENTS.add(event); }

    public static void logEvent(Context context, EventRecord event) { EVENTS.add(event); }

    public static void logUserAction(Context context, UserActionRecord event) { EVENTS.add(event); }

    public static void onActivation(Context context, ActivationInfo info) { EVENTS.add(info); }

    public static void trackRoleEvent(Context context, RoleEvent event) { EVENTS.add(event); }

    public static void trackMustSendEvent(Context context, MustSendEvent event) { EVENTS.add(event); }

    public static void trackCallback(Context context, CallbackEvent event) { EVENTS.add(event); }

    public static void trackEvent(Context context, TrackEvent event) { EVENTS.add(event); }

    public static void trackEvent(Context context, PayEvent event) { EVENTS.add(event); }

    public static void trackPayment(Context context, PaymentEvent event) { EVENTS.add(event); }

    public static void trackError(Context context, ErrorEvent event) { EVENTS.add(event); }
}
