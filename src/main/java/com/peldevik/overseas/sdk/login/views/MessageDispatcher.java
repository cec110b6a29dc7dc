/*
 * Runs Runnables later on one shared static Handler. Each call wraps the runnable in a Message
 * tagged with the private MESSAGE_WHAT code, and DispatchHandler unwraps and runs it. post uses a
 * fixed short delay, and postDelayed takes the delay from the caller. Because the Handler is
 * created with no Looper argument, it binds to the looper of the thread that first initializes
 * this class.
 */
package com.peldevik.overseas.sdk.login.views;

import android.os.Handler;
import android.os.Message;

/**
 * UI消息分发者.
 */
public class MessageDispatcher {
    
    /**
     * Besides being public, this is the delay in milliseconds that post uses, so post(r) runs r
     * about 16 ms later rather than at once.
     */
    public static final int DELAY_MESSAGE_WHAT = 16;
    private static final int MESSAGE_WHAT = 1000;
    
    private static final Handler handler = new DispatchHandler();
    
    private MessageDispatcher() {
        throw new UnsupportedOperationException();
    }
    
    public static void post(Runnable runner) {
        Message msg = new Message();
        msg.what = MESSAGE_WHAT;
        msg.obj = runner;
        handler.sendMessageDelayed(msg, DELAY_MESSAGE_WHAT);
    }
    
    public static void postDelayed(Runnable runnable, long delayTime) {
        Message msg = new Message();
        msg.what = MESSAGE_WHAT;
        msg.obj = runnable;
        handler.sendMessageDelayed(msg, delayTime);
    }
    
    private static class DispatchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages with another what code or a null obj are dropped, so only runnables queued
            // through this class are run.
            if (msg.what == MESSAGE_WHAT && msg.obj != null) {
                ((Runnable) msg.obj).run();
            }
        }
    }
    
}
