// Stand-in for Twitter Kit's core (com.twitter.sdk.android.core.TwitterCore): keeps the active session.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    /**
     * Twitter Kit's getInstance throws before Twitter.initialize; this stub creates the core
     * regardless.
     */
    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public static class SessionManager<T> {
        private T activeSession;

        public synchronized T getActiveSession() {
            return activeSession;
        }

        public synchronized void setActiveSession(T session) {
            activeSession = session;
        }
    }
}
