// Stand-in for Twitter Kit's start-up (com.twitter.sdk.android.core.Twitter).
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    /** The app credentials of the last initialize, or null before one. */
    public static synchronized TwitterAuthConfig getAuthConfig() {
        return config == null ? null : config.authConfig;
    }
}
