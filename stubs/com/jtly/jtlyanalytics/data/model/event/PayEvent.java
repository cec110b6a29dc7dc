// Stand-in for the maker's analytics SDK event com.jtly.jtlyanalytics.data.model.event.PayEvent (a payment result).
package com.jtly.jtlyanalytics.data.model.event;

public class PayEvent {
    public final String name;
    public final String userId;
    public final int type;
    public final int code;
    public final String desc;

    public PayEvent(String name, String userId, int type, int code, String desc) {
        this.name = name;
        this.userId = userId;
        this.type = type;
        this.code = code;
        this.desc = desc;
    }
}
