/*
 * Handles Firebase Cloud Messaging callbacks. A message with a non-empty data payload schedules
 * one background job through WorkManager, while notification bodies and deleted-message events are
 * only logged. Each new registration token is written to private shared preferences, and the
 * static getPushToken reads it back from the same file and key. The writer and the reader
 * therefore both depend on PUSH_PREFS and the "token" key staying the same.
 */
package com.cylatra.IdealCity.gp.fcm;

import android.content.Context;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Name of the preferences file that both sendTokenToServer and getPushToken use.
     */
    private static final String PUSH_PREFS = "fcm_push";

    private void enqueueWork() {
        OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance().beginWith(myWorkRequest).enqueue();
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.i("FCM", "delete message");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Only the data payload starts the worker. A message that carries both a data payload and
        // a notification goes through both branches.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            enqueueWork();
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");
        sendTokenToServer(token);
    }

    /**
     * Keeps the token where the game adapter reads it for GetPushSdkConf (getPushToken).
     */
    private void sendTokenToServer(String token) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getPushToken sees the new token straight away.
        getSharedPreferences(PUSH_PREFS, MODE_PRIVATE).edit().putString("token", token).apply();
    }

    /**
     * The last token FCM handed over, or "" before the first one.
     */
    public static String getPushToken(Context context) {
        return context.getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE).getString("token", "");
    }
}
