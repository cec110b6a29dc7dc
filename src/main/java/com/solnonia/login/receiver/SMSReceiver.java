/*
 * Passes incoming SMS broadcasts on to in-process listeners. addListener registers the one shared
 * receiver with the context when the first listener arrives, and removeListener unregisters it
 * when the list becomes empty. Each broadcast is handed to a new background thread. That thread
 * decodes every PDU and calls every listener with the sender address and body, so callbacks never
 * run on the thread that delivered the broadcast.
 */
package com.solnonia.login.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.solnonia.login.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class SMSReceiver extends BroadcastReceiver {
	
	/**
	 * Created lazily and shared; registering and unregistering must use the same object, so both
	 * paths go through getInstance.
	 */
	private static SMSReceiver instance = null;
	
	/**
	 * Static list shared by all callers; whether it is empty decides when the receiver is
	 * registered or unregistered.
	 */
	private static List<SmsListener> listeners = new ArrayList<SmsListener>();
	
	public interface SmsListener {
		void onSmsReceived(String msisdn, String smsBody);
	}
	    
	public static void addListener(Context context, SmsListener listener) {
        if (listener != null && !listeners.contains(listener) ) {
            // Registration happens before the add, so it occurs only on the change from no
            // listeners to one; a null or duplicate listener changes nothing.
            if (listeners.isEmpty()) {
            	registerSmsReceiver(context, SMSReceiver.getInstance());
            }
            listeners.add(listener);
            Logger2.debug("register addListener");
        }
    }
    
    public static void removeListener(Context context, SmsListener listener) {
    	listeners.remove(listener);
        // Unregisters whenever the list is empty after the removal, including when the removed
        // listener was never in it.
        if (listeners.isEmpty()) {
        	unregisterSmsReceiver(context, SMSReceiver.getInstance());
        }
    }
    
    public static SMSReceiver getInstance() {
        if (instance == null) {
            instance = new SMSReceiver();
        }
        return instance;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The thread object serves only as a Runnable handed to a new Thread, so decoding and
		// callbacks stay off the broadcast thread.
		SmsDispatchThread sdt = new SmsDispatchThread();
		sdt.context = context;
		sdt.smsReceiver = this;
		sdt.intent = intent;
		new Thread(sdt).start();
    }
	
	class SmsDispatchThread extends Thread {
		public SMSReceiver smsReceiver = null;
		public Context context = null;
		public Intent intent = null;
		
		public void run() {
			try {
                if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                    Bundle bundle = intent.getExtras();
                    // The pdus extra holds one byte array per message part; each part is decoded
                    // and dispatched on its own.
                    Object messages[] = (Object[]) bundle.get("pdus");
                    SmsMessage[] smsMessage = new SmsMessage[messages.length];
                    for (int n = 0; n < messages.length; n++) {
                        // A failure in one part, including OutOfMemoryError, is logged and the
                        // loop moves on to the next part.
                        try {
                            smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
                            
                            String msisdn = smsMessage[n].getOriginatingAddress();
                            String smsBody = smsMessage[n].getMessageBody();
                            long time = smsMessage[n].getTimestampMillis();
                            
                            Logger2.debug("A_msisdn["+msisdn+"]");
                            // the body may carry a verification code, so only its arrival is logged
                            Logger2.debug("smsBody received");
                            Logger2.debug("time["+time+"]");
                            
                            // Every listener is called once per part, so a message split into
                            // several PDUs arrives as several calls.
                            for (SmsListener listener : listeners) {
                                listener.onSmsReceived(msisdn, smsBody);
                            }
                        } catch (RuntimeException t1) {
                        	Logger2.error(t1);
                        } catch (OutOfMemoryError t1) {
                        	Logger2.error(t1);
                        } catch (Exception t1) {
                        	Logger2.error(t1);
                        }
                    }
                }
            } catch (RuntimeException t2) {
            	Logger2.error(t2);
            } catch (OutOfMemoryError t2) {
            	Logger2.error(t2);
            } catch (Exception t2) {
            	Logger2.error(t2);
            }
		}
	}
	
	private static void registerSmsReceiver(Context context, BroadcastReceiver smsReceiver){
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		
		if (context != null) {
            context.registerReceiver(smsReceiver, filter);
        }
	}
	
	private static void unregisterSmsReceiver(Context context, BroadcastReceiver smsReceiver){
		if (context != null) {
            context.unregisterReceiver(smsReceiver);
        }
	}
}
