// Stand-in for the maker's analytics SDK event com.jtly.jtlyanalytics.data.entity.event.PaymentEvent (a payment started).
package com.jtly.jtlyanalytics.data.entity.event;

import com.jtly.jtlyanalytics.data.core.event.TrackEvent;

public class PaymentEvent extends TrackEvent {

    public PaymentEvent(String name, String userId, String roleId, String roleName, String serverId, String serverName,
            String orderId, float money, String payType, String goodsName, int state) {
        super(name, userId, roleId, roleName, serverId, serverName, orderId, money, payType, goodsName, state);
    }
}
