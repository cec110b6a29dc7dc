// Stand-in for the maker's analytics SDK event com.jtly.jtlyanalytics.data.model.event.EventInfo (a click, or a login result whose type may be absent).
package com.jtly.jtlyanalytics.data.model.event;

public class EventInfo {
    public final String name;
    public final String userId;
    public final Integer type;
    public final int code;
    public final String desc;

    public EventInfo(String name, String userId) {
        this(name, userId, null, 0, null);
    }

    public EventInfo(String name, String userId, Integer type, int code, String desc) {
        this.name = name;
        this.userId = userId;
        this.type = type;
        this.code = code;
        this.desc = desc;
    }
}
