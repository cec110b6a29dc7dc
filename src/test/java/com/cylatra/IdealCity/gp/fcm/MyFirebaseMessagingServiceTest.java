/*
 * Checks how the messaging service reacts to push messages by counting WorkManager jobs tagged
 * with MyWorker's class name before and after each delivery. A message carrying a data map must
 * add one run that ends SUCCEEDED, and a message with only a notification must add none.
 */
package com.cylatra.IdealCity.gp.fcm;

import static org.junit.Assert.assertEquals;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    private List<WorkInfo> workerRuns() throws Exception {
        // Blocks for at most five seconds on the returned future. Only runs recorded under this
        // exact tag are counted.
        return WorkManager.getInstance().getWorkInfosByTag(MyWorker.class.getName()).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void dataMessageEnqueuesTheWorkerWhichSucceeds() throws Exception {
        int before = workerRuns().size();
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("gift", "1"), null));

        List<WorkInfo> runs = workerRuns();
        assertEquals(before + 1, runs.size());
        assertEquals(WorkInfo.State.SUCCEEDED, runs.get(runs.size() - 1).getState());
    }

    @Test
    public void notificationOnlyMessageEnqueuesNoWorker() throws Exception {
        int before = workerRuns().size();
        service.onMessageReceived(new RemoteMessage("sender", null, new RemoteMessage.Notification("Come back")));

        assertEquals(before, workerRuns().size());
    }
}
