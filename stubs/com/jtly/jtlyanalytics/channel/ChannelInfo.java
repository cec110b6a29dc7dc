// Stand-in for the maker's analytics SDK channel info (com.jtly.jtlyanalytics.channel.ChannelInfo): no channel is packaged, so there is no sort id.
package com.jtly.jtlyanalytics.channel;

import android.content.Context;

public class ChannelInfo {

    public static String getChannelSortId(Context context) { return null; }
}
