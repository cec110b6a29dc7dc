// Stand-in for the maker's analytics SDK event com.jtly.jtlyanalytics.core.common.event.MustSendEvent (an event that must be sent).
package com.jtly.jtlyanalytics.core.common.event;

public class MustSendEvent {
    public final String name;
    public final String userId;

    public MustSendEvent(String name, String userId) {
        this.name = name;
        this.userId = userId;
    }
}
