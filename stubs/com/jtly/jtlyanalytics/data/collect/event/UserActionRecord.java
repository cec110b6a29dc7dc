// Stand-in for the maker's analytics SDK event com.jtly.jtlyanalytics.data.collect.event.UserActionRecord (a user's click).
package com.jtly.jtlyanalytics.data.collect.event;

public class UserActionRecord {
    public final String name;
    public final String userId;

    public UserActionRecord(String name, String userId) {
        this.name = name;
        this.userId = userId;
    }
}
