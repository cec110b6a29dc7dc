// Stand-in for the maker's analytics SDK event com.jtly.jtlyanalytics.data.core.event.TrackEvent (a payment started, or a named event with a JSON extra).
package com.jtly.jtlyanalytics.data.core.event;

public class TrackEvent {
    public final String name;
    public final String userId;
    public final String roleId;
    public final String roleName;
    public final String serverId;
    public final String serverName;
    public final String orderId;
    public final float money;
    public final String payType;
    public final String goodsName;
    public final int state;

    public String extra;

    public TrackEvent(String name) {
        this(name, null, null, null, null, null, null, 0, null, null, 0);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public TrackEvent(String name, String userId, String roleId, String roleName, String serverId, String serverName,
            String orderId, float money, String payType, String goodsName, int state) {
        this.name = name;
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.orderId = orderId;
        this.money = money;
        this.payType = payType;
        this.goodsName = goodsName;
        this.state = state;
    }
}
