/*
 * Shared Robolectric helpers for the SDK tests. backend() starts the backend, points the SDK at it
 * through a system property and resets the static singletons; stop() waits for SDK threads still
 * running before it shuts the server down and clears the properties that signInAs() set. The SDK
 * answers from worker threads, so await() alternates short sleeps with idling the main looper
 * until a condition holds. follow() and answerSignIn() use await() to catch the activities a host
 * started. The view helpers find views by resource id name or by type, and Login records a login
 * callback for tests to poll with done().
 */
package com.peldevik.overseas.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.request2.AccountDbHelper;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.common.poll.PayStatusPoller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the demo and adapter tests share: the backend, the host's waiting, sign-in screens, views by id name. */
public final class Screens {

    private Screens() {
    }

    /** The backend stand-in with the SDK pointed at it, storage mounted, and the SDK's per-process singletons new. */
    public static BackendServer backend() throws Exception {
        BackendServer server = BackendServer.start();
        // The property named by GetDataImpl.BACKEND_PROPERTY gets the server's url, and it must be
        // set before the SDK makes its first request.
        System.setProperty(GetDataImpl.BACKEND_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        // Grants both permissions and mounts external storage, so the test runs as on a device
        // where both are available.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing appContext first makes the next getInstance bind to this test's Application
        // instead of one left over from an earlier test.
        LoginApi.appContext = null;
        LoginApi.getInstance(app); // this test's context, before a thread of an earlier test can take the place
        // These statics are reset by reflection so each test builds AccountDbHelper and
        // DragonControllerView afresh.
        ReflectionHelpers.setStaticField(AccountDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DragonControllerView.class, "instance", null);
        // This makes sure the first click of every test is not dropped by the guard.
        waitOutTheClickGuard();
        return server;
    }

    /** The double-click guard drops a second click within 2 s (of real time): a player waits that long. */
    public static void waitOutTheClickGuard() {
        // With ts at 0, the last click appears long past, so the next click is let through.
        ReflectionHelpers.setStaticField(DevUtil.class, "ts", 0L);
    }

    public static void stop(BackendServer server) {
        // Requests are awaited before the server goes down, so no SDK thread is still mid-request
        // while the next test sets up.
        awaitRequests();
        // the setting stays on the stopped loopback server, so a late thread of this test reaches no other host
        server.stop();
        // Clears the three properties that signInAs sets, so the next test starts without them.
        for (String key : new String[] {"sdk.facebook.userId", "sdk.facebook.token", "sdk.google.userId"}) {
            System.clearProperty(key);
        }
    }

    /** Waits until no request of the SDK is on its way: one to a stopped server retries for seconds. */
    public static void awaitRequests() {
        // A thread counts as busy while any frame on its stack belongs to one of these classes.
        List<String> requests = Arrays.asList(SdkInitializer.class.getName(), LoginApi.class.getName(),
                GetDataImpl.class.getName(), PayStatusPoller.class.getName());
        // The checking thread is excluded from the scan. The check runs through await, so the main
        // looper keeps idling and callbacks posted by finishing threads still run; it fails after
        // await's 30 s limit.
        await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
                && Arrays.stream(e.getValue()).anyMatch(f -> requests.contains(f.getClassName()))));
    }

    public static void signInAs(String facebookId, String googleId) {
        System.setProperty("sdk.facebook.userId", facebookId);
        // The token is derived from the Facebook id: "fb1" gives "fb1-token".
        System.setProperty("sdk.facebook.token", facebookId + "-token");
        System.setProperty("sdk.google.userId", googleId);
    }

    public static void idle() {
        // Runs every task that is queued on the paused main looper right now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: the SDK calls back from worker threads. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 30 s of wall-clock time. Idling once before the first check lets
        // callbacks that are already posted satisfy the condition without any sleep.
        long end = System.currentTimeMillis() + 30000;
        idle();
        while (!condition.getAsBoolean()) {
            // On timeout the failure message carries the latest toast text, to show what the SDK
            // last displayed.
            assertTrue("timed out, last toast: " + toast(), System.currentTimeMillis() < end);
            try {
                // Short sleeps give worker threads time to progress between idles; an interrupt is
                // turned into a test failure.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The activity the host started last, launched as Android would. */
    public static Activity follow(Activity host) {
        // The intent is consumed from the host's record, so it is not seen again; the call fails
        // when the host started nothing.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            // The class named by the intent's component is loaded and launched with that same
            // intent, so its extras reach the new activity.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Where a game's activity forwards its results. */
    public interface ResultTarget {
        /**
         * Lets answerSignIn deliver the answer to an object that forwards results, instead of to
         * the activity itself.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Runs the sign-in screen that the host started for a result and hands its answer back to the host. */
    public static void answerSignIn(Activity host) {
        // By default the answer goes straight to the host's onActivityResult through its shadow.
        answerSignIn(host, (requestCode, resultCode, data) -> shadowOf(host).callOnActivityResult(requestCode, resultCode, data));
    }

    public static void answerSignIn(Activity host, ResultTarget target) {
        ShadowActivity.IntentForResult request;
        // Each pass waits for another start that was recorded for a result. Starts with a negative
        // request code behave like plain startActivity and expect no answer, so they are skipped.
        do {
            await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
            request = shadowOf(host).getNextStartedActivityForResult();
        } while (request.requestCode < 0);
        Activity screen;
        try {
            // Only create() runs, so the result read below is whatever the screen set while it was
            // being created.
            screen = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), request.intent).create().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The original request code is paired with the screen's result code and result intent.
        target.onActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    public static View view(Activity activity, String idName) {
        // getIdentifier returns 0 for a name that is unknown in the activity's package.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    public static void click(Activity activity, String idName) {
        // performClick returns false when the view has no click listener, so a button wired to
        // nothing fails the test; a missing view fails with a NullPointerException.
        assertTrue(idName + " does nothing", view(activity, idName).performClick());
    }

    public static int toasts() {
        return ShadowToast.shownToastCount();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and pre-order: the view itself is checked before its children,
        // and earlier children before later ones.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Reads a private field (of the instance, or static with null), clearing it first if asked. */
    public static Object field(Class<?> type, Object owner, String name, boolean clear) {
        try {
            // getDeclaredField sees only the fields declared on that exact class, not inherited
            // ones; any reflective failure becomes a test failure.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            if (clear) {
                // With clear set, null is written first, so for an object field the value read
                // back is null.
                field.set(owner, null);
            }
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A login callback that keeps what it was called with. */
    public static class Login implements ILoginCallback {
        /**
         * This is volatile because the SDK calls back on another thread while the test polls
         * done(). It is written last, so once done() is true, the code, message and result written
         * before it are visible too.
         */
        private volatile boolean called;
        public int code;
        public String message;
        public LoginResult result;

        @Override
        public void callback(int code, String message, LoginResult result) {
            this.code = code;
            this.message = message;
            this.result = result;
            called = true;
        }

        public boolean done() {
            return called;
        }
    }
}
