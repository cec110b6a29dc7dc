// Stand-in for Twitter Kit's logger (com.twitter.sdk.android.core.DefaultLogger); the stand-in logs nothing.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
