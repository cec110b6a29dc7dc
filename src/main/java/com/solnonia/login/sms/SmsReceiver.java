/*
 * Lets callers subscribe to incoming SMS messages through a static listener list shared across all
 * contexts. One receiver instance is registered for the SMS-received broadcast when the first
 * listener joins, and unregistered when the list becomes empty. Each broadcast is handed to a new
 * thread, which decodes the messages and calls every listener with each sender and body.
 */
package com.solnonia.login.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;

import com.solnonia.login.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SmsReceiver extends BroadcastReceiver  {

    /**
     * Read by the dispatch threads as well as by addListener and removeListener; a listener
     * already present is not added again.
     */
    private static List<SmsListener> listeners = new ArrayList<SmsListener>();

    private static SmsReceiver instance = null;

    /**
     * Registration uses the context passed with the first listener, so the call that removes the
     * last listener should pass a context under which that registration lives.
     */
    public static void addListener(Context context, SmsListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            //注册监听
            if (listeners.isEmpty()) {
                registerReceiver(context, getInstance());
            }
            listeners.add(listener);
            Logger.debug("register addListener");
        }
    }

    public static SmsReceiver getInstance(){    //static 方法返回对象的定义
        if(instance == null){
            instance = new SmsReceiver();
        }
        return instance;
    }

    /**
     * Unregistering happens whenever the list is empty after this call, whether or not anything
     * was actually removed.
     */
    public static void removeListener(Context context, SmsListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            unregisterReceiver(context, getInstance());
        }
    }

    private static void registerReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        if (context != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    private static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Parsing and the listener calls run on a new thread rather than on the thread that delivers
     * the broadcast, so listeners are not invoked on the receiver's calling thread.
     */
    @Override
    public void onReceive (Context context, final Intent intent) {
        SmsDispatchTask task = new SmsDispatchTask();
        task.context = context;
        task.receiver = this;
        task.intent = intent;
        new Thread(task).start();
    }

    class SmsDispatchTask extends Thread {
        public SmsReceiver receiver;
        public Context context;
        public Intent intent = null;
        public void run() {
            try {
                if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                    Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                    SmsMessage[] messages = new SmsMessage[pdus.length];
                    // Each PDU is parsed and delivered separately, so a message split across
                    // several PDUs reaches listeners as several calls. A PDU that fails to parse,
                    // or a listener that throws, is logged without stopping the remaining PDUs.
                    for (int i = 0; i < pdus.length; i++) {
                        try {
                            messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            String msisdn = messages[i].getOriginatingAddress();
                            String smsBody = messages[i].getMessageBody();
                            long time = messages[i].getTimestampMillis();
                            Logger.debug("A_msisdn[" + msisdn + "]");
                            Logger.debug("smsBody[" + (smsBody == null ? 0 : smsBody.length()) + " chars]");
                            Logger.debug("time[" + time + "]");
                            for (SmsListener listener : listeners) {
                                listener.onSmsReceived(msisdn, smsBody);
                            }
                        } catch(OutOfMemoryError e) {
                            Logger.logException(e);
                        } catch(Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
            } catch(OutOfMemoryError e) {
                Logger.logException(e);
            } catch(Exception e) {
                Logger.logException(e);
            }
        }
    }

    public interface SmsListener {
        void onSmsReceived(String sender, String body);
    }
}
