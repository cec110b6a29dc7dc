// Stand-in for the maker's analytics SDK event com.jtly.jtlyanalytics.data.core.event.AnalyticsEvent (a payment started or finished).
package com.jtly.jtlyanalytics.data.core.event;

public class AnalyticsEvent extends TrackEvent {

    public AnalyticsEvent(String name, String userId, String roleId, String roleName, String serverId, String serverName,
            String orderId, float money, String payType, String goodsName, int state) {
        super(name, userId, roleId, roleName, serverId, serverName, orderId, money, payType, goodsName, state);
    }
}
