// Stand-in for the maker's analytics SDK event com.jtly.jtlyanalytics.data.collect.event.EventRecord (a named event, with the user when known).
package com.jtly.jtlyanalytics.data.collect.event;

public class EventRecord {
    public final String name;
    public final String userId;

    public EventRecord(String name) {
        this(name, null);
    }

    public EventRecord(String name, String userId) {
        this.name = name;
        this.userId = userId;
    }
}
