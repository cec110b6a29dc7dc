// Stand-in for Twitter Kit's app credentials (com.twitter.sdk.android.core.TwitterAuthConfig).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    final String consumerKey;
    final String consumerSecret;

    /**
     * A null key or secret is accepted in this stub, while Twitter Kit's constructor throws
     * IllegalArgumentException.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public boolean isComplete() {
        return consumerKey != null && !consumerKey.isEmpty() && consumerSecret != null && !consumerSecret.isEmpty();
    }
}
