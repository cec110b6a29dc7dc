package com.peldevik.overseas.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingStandIn;
import com.cylatra.IdealCity.gp.CmgeSdkAdapter;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.payment.googleplay.GooglePlayPayTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.unity.bridge.BridgeManager;
import backend.BackendServer;
import backend.PayOperations;

/**
 * The start (no test: surefire's default patterns skip it). Starts the backend stand-in, points the
 * SDK at it, launches the launcher activity under the Application, then performs the steps of
 * -Dsteps, separated by ';':
 * click:ID (click:ID#N for the N-th item of a list), type:ID=TEXT, back, screen:CmgeHwSdkDemo (or CmgeSdkDemo), wait:SECONDS,
 * event:JSON (to BridgeManager.handleEvent, as Unity would), pick:FILE (answers the picker the
 * program opened with that picture, forwarded to BridgeManager as the game's activity does).
 * It follows each activity the program starts and each dialog it shows, and prints after each
 * step what the screen shows and what the game was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    private ShadowActivity.IntentForResult pendingPick;
    private int toastsSeen;
    private int repliesSeen;
    private boolean bridge;
    private long lastClick;

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        System.setProperty(GetDataImpl.BACKEND_PROPERTY, server.url());
        PayOperations pay = PayOperations.install(server);
        pay.addFeePoint(101192520, "gold_100", false);
        pay.googlePublicKey = Base64.getEncoder().encodeToString(GooglePlayPayTest.newKeys().getPublic().getEncoded());
        BillingStandIn.setProduct("gem_60", "inapp", "60 gems", "", "$0.99", 990000, "USD");
        BillingStandIn.setProduct("gold_100", "inapp", "100 gold", "", "$1.99", 1990000, "USD");
        String[] signIns = {"sdk.facebook.userId", "fb-demo", "sdk.facebook.token", "fb-token",
                "sdk.google.userId", "google-demo", "sdk.twitter.userId", "1001", "sdk.twitter.token", "tw-token",
                "sdk.vk.userId", "vk-demo", "sdk.vk.token", "vk-token", "sdk.line.userId", "line-demo",
                "sdk.line.token", "line-token"};
        for (int i = 0; i < signIns.length; i += 2) {
            if (System.getProperty(signIns[i]) == null) {
                System.setProperty(signIns[i], signIns[i + 1]);
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // an installed app is signed (the login screen logs its key hash)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1})};

        System.out.println("== start");
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        show();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("== " + step.trim());
                perform(step.trim());
                settle();
                show();
            }
        }
        server.stop();
    }

    private void perform(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        Dialog dialog = topDialog();
        if (verb.equals("click")) {
            // a player's clicks come at least 2 s apart (the SDK drops quicker ones)
            Thread.sleep(Math.max(0, lastClick + 2100 - System.currentTimeMillis()));
            lastClick = System.currentTimeMillis();
        }
        if (verb.equals("click") && arg.contains("#")) {
            AdapterView<?> list = (AdapterView<?>) find(arg.substring(0, arg.indexOf('#')));
            int item = Integer.parseInt(arg.substring(arg.indexOf('#') + 1));
            list.performItemClick(list.getChildAt(item), item, list.getItemIdAtPosition(item));
        } else if (verb.equals("click")) {
            find(arg).performClick();
        } else if (verb.equals("type")) {
            ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (verb.equals("back")) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top().onBackPressed();
            }
        } else if (verb.equals("screen")) {
            launch(new Intent(app, Class.forName(getClass().getPackage().getName() + "." + arg)), -1);
        } else if (verb.equals("wait")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
        } else if (verb.equals("event")) {
            if (!bridge) {
                bridge = true;
                UnityPlayer.currentActivity = top();
                BridgeManager.getInstance().initialize(top(), CmgeSdkAdapter.getInstance());
            }
            BridgeManager.getInstance().handleEvent(arg);
        } else if (verb.equals("pick") && pendingPick != null) {
            BridgeManager.getInstance().onActivityResult(pendingPick.requestCode, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(arg))));
            pendingPick = null;
        } else {
            System.out.println("unknown step: " + step);
        }
    }

    /** A view by its id name, in the dialog on top, the activity on top or a floating window. */
    private View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        List<View> roots = new ArrayList<>();
        if (topDialog() != null) {
            roots.add(topDialog().getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        for (View window : windows()) {
            if (!window.getClass().getSimpleName().equals("DecorView")) {
                roots.add(window);
            }
        }
        for (View root : roots) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name + " on the screen");
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The views added to the window manager: activities', dialogs' and floating windows. */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void launch(Intent intent, int requestCode) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("  (no app here for " + intent.getAction() + " " + intent.getType() + ")");
            pendingPick = new ShadowActivity.IntentForResult(intent, requestCode);
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("  started " + type.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        requests.add(new ShadowActivity.IntentForResult(intent, requestCode));
        controller.setup();
    }

    /** Runs the main looper (100 ms of its clock a round) and follows activities until nothing changes. */
    private void settle() throws Exception {
        String last = "";
        for (int round = 0, same = 0; round < 600 && same < 15; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                launch(started.intent, started.requestCode);
            }
            for (int i = stack.size() - 1; i > 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> done = stack.remove(i);
                    ShadowActivity.IntentForResult request = requests.remove(i);
                    done.pause().stop().destroy();
                    System.out.println("  finished " + done.get().getClass().getSimpleName()
                            + " (result " + shadowOf(done.get()).getResultCode() + ")");
                    if (i == stack.size()) {
                        if (request.requestCode >= 0) {
                            shadowOf(top()).callOnActivityResult(request.requestCode,
                                    shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                        }
                        stack.get(i - 1).resume();
                    }
                }
            }
            Thread.sleep(40);
            String now = stack.size() + " " + top() + " " + topDialog() + " " + shadowOf(app).getShownToasts().size()
                    + " " + UnityPlayer.sentMessages.size();
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    private void show() {
        System.out.println("screen: " + top().getClass().getSimpleName() + (top().isFinishing() ? " (finished)" : ""));
        print(top().getWindow().getDecorView(), "  ");
        if (topDialog() != null) {
            System.out.println("dialog: " + topDialog().getClass().getSimpleName());
            print(topDialog().getWindow().getDecorView(), "  ");
        }
        for (View window : windows()) {
            if (!window.getClass().getSimpleName().equals("DecorView")) {
                System.out.println("window: " + window.getClass().getSimpleName());
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        for (; repliesSeen < UnityPlayer.sentMessages.size(); repliesSeen++) {
            System.out.println("to the game: " + UnityPlayer.sentMessages.get(repliesSeen)[2]);
        }
    }

    /** Visible texts, fields, check boxes and buttons (with their id names). */
    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = app.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException noName) {
                // an id the code made
            }
        }
        if (view instanceof CompoundButton) {
            System.out.println(indent + "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + id + " " + ((TextView) view).getText());
        } else if (view instanceof Button) {
            System.out.println(indent + "[" + id + ": " + ((TextView) view).getText() + "]");
        } else if (view instanceof EditText) {
            System.out.println(indent + "<" + id + ": " + ((TextView) view).getText() + ">");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view.isClickable() && !id.isEmpty()) {
            System.out.println(indent + "[" + id + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
