// Stand-in for the maker's analytics SDK event com.jtly.jtlyanalytics.data.entity.event.ErrorEvent (a payment failure).
package com.jtly.jtlyanalytics.data.entity.event;

public class ErrorEvent {
    public final String name;
    public final String userId;
    public final int type;
    public final int code;
    public final String desc;

    public ErrorEvent(String name, String userId, int type, int code, String desc) {
        this.name = name;
        this.userId = userId;
        this.type = type;
        this.code = code;
        this.desc = desc;
    }
}
