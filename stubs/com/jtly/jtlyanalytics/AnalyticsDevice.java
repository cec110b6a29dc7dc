// Stand-in for the maker's analytics SDK device ids (com.jtly.jtlyanalytics.AnalyticsDevice): with no analytics server and no Play services, neither id exists.
package com.jtly.jtlyanalytics;

import android.content.Context;

public class AnalyticsDevice {

    /** The id the analytics platform assigns; none is assigned without its server. */
    public static String getMiddlePlatformId(Context context) { return null; }

    /** The Google advertising id; none without Google Play services. */
    public static String getGoogleAdId(Context context) { return null; }
}
