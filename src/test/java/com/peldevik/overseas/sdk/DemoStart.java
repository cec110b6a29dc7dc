/*
 * Keeps its own stack of activity controllers, each paired with the intent and request code that
 * started it, because activities here are driven by hand. For each step, perform acts on the
 * screen, settle runs the main looper and brings that stack in line with what the activities asked
 * for, and show prints the result, always in that order. Views are found by id name across the top
 * dialog, the top activity and any extra window-manager views. Counters remember which toasts and
 * Unity messages were already printed.
 */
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.billingclient.api.BillingStandIn;
import com.cylatra.IdealCity.gp.CmgeSdkAdapter;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.payment.googleplay.GooglePlayPayTest;
import com.solnonia.login.TWMSession;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.unity.bridge.BridgeManager;
import backend.BackendServer;
import backend.CashServer;
import backend.MemberLoginServer;
import backend.PayOperations;
import backend.SsoServer;

/**
 * The start (no test: surefire's default patterns skip it). Starts the backend stand-in, points the
 * SDK at it, launches the launcher activity under the Application, then performs the steps of
 * -Dsteps, separated by ';':
 * click:ID (click:ID#N for the N-th item of a list), type:ID=TEXT, back, screen:CmgeHwSdkDemo (or CmgeSdkDemo), wait:SECONDS,
 * event:JSON (to BridgeManager.handleEvent, as Unity would), pick:FILE (answers the picker the
 * program opened with that picture, forwarded to BridgeManager as the game's activity does),
 * tap:NAME (touch down and up on the floating window of that class), code:ID=PHONE (types the last
 * SMS code sent to PHONE), page:ID (follows the link of that id on the shown web page; on Facebook's
 * page, signs that name in; on the carrier's, that number). -Dconfig=JSON is merged into the login
 * config, -Dad=FILE is its ad picture.
 * It follows each activity the program starts and each dialog it shows, and prints after each
 * step what the screen shows and what the game was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DemoStart.Browser.class)
public class DemoStart {

    /** As in a browser, each page that a WebView loads reports to its client that it started and finished. */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {
        /**
         * The callbacks are switched on in the constructor, so they apply to every WebView created
         * while this shadow is installed.
         */
        public Browser() {
            performSuccessfulPageLoadClientCallbacks();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept index-aligned with requests: entry i is the controller of the activity started by
     * requests' entry i. The launcher sits at index 0 and settle never pops it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    /**
     * A started intent that no activity could take, held until a pick step answers it. Only the
     * latest one is kept.
     */
    private ShadowActivity.IntentForResult pendingPick;
    /**
     * toastsSeen and repliesSeen count how many toasts and Unity messages show has already
     * printed, so each one is printed once.
     */
    private int toastsSeen;
    private int repliesSeen;
    private boolean bridge;
    /**
     * Wall-clock time of the previous click step, used to space clicks at least 2.1 s apart.
     */
    private long lastClick;
    /**
     * The dialog that was on top after the last settle round, so a newly shown dialog is announced
     * only once.
     */
    private Dialog shownDialog;
    /**
     * Address and body of the last page fetched with status 200. page steps search this body for
     * links and resolve them against this address.
     */
    private String pageUrl;
    private String pageBody = "";
    private BackendServer server;
    private MemberLoginServer memberLogin;
    private SsoServer sso;

    @Test
    public void start() throws Exception {
        server = BackendServer.start();
        // Set before any activity starts, so the SDK's data layer sees the server's address from
        // its first request.
        System.setProperty(GetDataImpl.BACKEND_PROPERTY, server.url());
        PayOperations pay = PayOperations.install(server);
        pay.addFeePoint(101192520, "gold_100", false);
        // Only the public half of newKeys()'s pair, Base64-encoded, is given to the pay
        // operations.
        pay.googlePublicKey = Base64.getEncoder().encodeToString(GooglePlayPayTest.newKeys().getPublic().getEncoded());
        BillingStandIn.setProduct("gem_60", "inapp", "60 gems", "", "$0.99", 990000, "USD");
        BillingStandIn.setProduct("gold_100", "inapp", "100 gold", "", "$1.99", 1990000, "USD");
        // Each top-level key of -Dconfig overwrites the same key of the game config. A nested
        // object replaces the old value whole and is not merged into it.
        JSONObject config = new JSONObject(System.getProperty("config", "{}"));
        for (Iterator<String> keys = config.keys(); keys.hasNext();) {
            String key = keys.next();
            server.gameConfig.put(key, config.get(key));
        }
        if (System.getProperty("ad") != null) {
            byte[] picture = Files.readAllBytes(new File(System.getProperty("ad")).toPath());
            server.servePages("/ad", exchange -> {
                exchange.sendResponseHeaders(200, picture.length);
                exchange.getResponseBody().write(picture);
                exchange.close();
            });
            server.gameConfig.put("aq", new JSONObject().put("a", server.url() + "/ad").put("b", ""));
        }
        // game cash (channel 61) and the member login library with its SSO server, as GameCashTest sets them
        pay.channel(61, "GameCash");
        sso = new SsoServer().start();
        memberLogin = new MemberLoginServer(sso).start();
        CashServer cash = new CashServer().start();
        cash.setPrice("gem_60", 60);
        cash.setPrice("gold_100", 100);
        System.setProperty("login.sso.server", sso.getUrl());
        // The app's meta-data is edited in place through the shadow package manager, pointing the
        // member login and cash flow entries at the local servers.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("com.solnonia.login.StagingServerUrl", memberLogin.getHost());
        meta.putString("com.solnonia.pt.gamecashflow.ProductionServerUrl", cash.getHost());
        TWMSession session = new TWMSession(app);
        session.setStagingEnabled(true);
        TWMSession.setActiveSession(session);
        // Pairs of property name and default value. A value already given with -D is kept, so a
        // run can sign in as someone else.
        String[] signIns = {"sdk.facebook.userId", "fb-demo", "sdk.facebook.token", "fb-token",
                "sdk.google.userId", "google-demo", "sdk.twitter.userId", "1001", "sdk.twitter.token", "tw-token",
                "sdk.vk.userId", "vk-demo", "sdk.vk.token", "vk-token", "sdk.line.userId", "line-demo",
                "sdk.line.token", "line-token"};
        for (int i = 0; i < signIns.length; i += 2) {
            if (System.getProperty(signIns[i]) == null) {
                System.setProperty(signIns[i], signIns[i + 1]);
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // an installed app is signed (the login screen logs its key hash)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1})};

        System.out.println("== start");
        // Request code -1 marks a start that asks for no result; settle delivers results only for
        // codes of 0 or more.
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
        cash.stop();
        memberLogin.stop();
        sso.stop();
    }

    private void perform(String step) throws Exception {
        // The verb is the text before the first ':', or the whole step when it has no colon, as
        // back does. arg is the rest without that colon, so type:name=Al gives verb type and arg
        // name=Al.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        // Read before the step acts. back sends the press to this dialog when one is showing, and
        // otherwise to the top activity.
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
            // Only classes in this package can be named: screen:CmgeSdkDemo starts
            // com.peldevik.overseas.sdk.CmgeSdkDemo.
            launch(new Intent(app, Class.forName(getClass().getPackage().getName() + "." + arg)), -1);
        } else if (verb.equals("wait")) {
            // Moves the looper's clock forward without real sleeping, so wait:3 runs all work due
            // in the next 3 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
        } else if (verb.equals("event")) {
            // The first event step sets UnityPlayer.currentActivity and initializes the bridge
            // with the activity on top at that moment. Later events keep that setup even after the
            // top activity changes.
            if (!bridge) {
                bridge = true;
                UnityPlayer.currentActivity = top();
                BridgeManager.getInstance().initialize(top(), CmgeSdkAdapter.getInstance());
            }
            BridgeManager.getInstance().handleEvent(arg);
        } else if (verb.equals("tap")) {
            for (View window : windows()) {
                // Every window whose simple class name matches gets the tap at its centre, with
                // the up event 50 ms after the down.
                if (window.getClass().getSimpleName().equals(arg)) {
                    long now = SystemClock.uptimeMillis();
                    float x = window.getWidth() / 2f, y = window.getHeight() / 2f;
                    window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        } else if (verb.equals("code")) {
            // as the player reads it on the phone: the member login library's server, else the backend's
            String phone = arg.substring(arg.indexOf('=') + 1);
            ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(top().getClass().getName()
                    .startsWith("com.solnonia.login.") ? memberLogin.lastSmsCode() : server.lastVerifyCode(phone));
        } else if (verb.equals("page") && shadowOf(webView()).getLastLoadedUrl().contains("facebook.com")) {
            // Facebook's sign-in page is not on this machine: the member login stand-in signs the name in
            shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), memberLogin.facebookRedirect(arg));
        } else if (verb.equals("page") && shadowOf(webView()).getLastLoadedUrl().startsWith(sso.getUrl())) {
            // the carrier's sign-in page: the SSO stand-in signs the subscriber (the number) in
            shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), sso.signIn(arg));
        } else if (verb.equals("page")) {
            // the page is the last address the WebView loaded that answered with one
            HttpURLConnection page = open(shadowOf(webView()).getLastLoadedUrl());
            // A page that does not answer 200, such as a redirect, leaves the previous address and
            // body in place. Links are then looked up in the last page that had content.
            if (page.getResponseCode() == 200) {
                pageUrl = shadowOf(webView()).getLastLoadedUrl();
                pageBody = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher link = Pattern.compile("<a id=\"" + arg + "\" href=\"([^\"]*)\"").matcher(pageBody);
            if (link.find()) {
                visit(URI.create(pageUrl).resolve(link.group(1)).toString());
            }
        } else if (verb.equals("pick") && pendingPick != null) {
            // The picked file goes straight to BridgeManager under the request code the program
            // used. Clearing pendingPick sends a second pick step to the unknown-step branch.
            BridgeManager.getInstance().onActivityResult(pendingPick.requestCode, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(arg))));
            pendingPick = null;
        } else {
            System.out.println("unknown step: " + step);
        }
    }

    /** A view by its id name, in the dialog on top, the activity on top or a floating window. */
    private View find(String name) {
        // An all-digit name is a raw id, like the ones print shows for ids set in code. Other
        // names are looked up in the app's resources and then in android's.
        int id = name.matches("\\d+") ? Integer.parseInt(name) : app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        // Search order is the top dialog, then the top activity, then extra window views. The
        // first match wins, so a dialog's view hides an activity's view with the same id.
        List<View> roots = new ArrayList<>();
        if (topDialog() != null) {
            roots.add(topDialog().getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        for (View window : windows()) {
            // DecorViews are skipped, so the views of activities and dialogs below the top ones
            // are never searched.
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

    /** The shown page's WebView going to url (its client asked first) and on where the server sends it. */
    private void visit(String url) throws Exception {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // The client sees the address first. An http or https address is then fetched, and its
        // Location header, resolved against the url, goes to the client as the next load.
        client.shouldOverrideUrlLoading(webView(), url);
        if (url.startsWith("http")) {
            String location = open(url).getHeaderField("Location");
            if (location != null) {
                client.shouldOverrideUrlLoading(webView(), URI.create(url).resolve(location).toString());
            }
        }
    }

    /** The stand-ins speak plain http, whatever scheme the page's address has. */
    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replaceFirst("^https:", "http:")).openConnection();
        // Redirects are not followed, so visit can read the Location header itself.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    /** The WebView of the top-most shown dialog that has one, else of the activity on top, or null. */
    private WebView webView() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Shown dialogs are scanned from the newest. A dialog that is no longer showing is passed
        // over.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            WebView view = dialogs.get(i).isShowing() ? Screens.find(dialogs.get(i).getWindow().getDecorView(), WebView.class) : null;
            if (view != null) {
                return view;
            }
        }
        return Screens.find(top().getWindow().getDecorView(), WebView.class);
    }

    private Activity top() {
        // This throws if the stack is empty, but start has already launched the launcher before
        // anything calls it.
        return stack.get(stack.size() - 1).get();
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The list is walked from its end, so the last dialog still showing counts as the one on
        // top.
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
        // An intent without a component is handled in one of two ways. An action containing
        // .standin. is answered at once, using the intent itself as the result data. Anything else
        // is kept as pendingPick.
        if (intent.getComponent() == null && String.valueOf(intent.getAction()).contains(".standin.")) {
            // a stand-in's page (Huawei's checkout or sign-in): its answer is in the intent itself
            System.out.println("  (page " + intent.getAction() + " answers)");
            // Delivered to the current top activity with RESULT_OK, under the request code it
            // asked with.
            shadowOf(top()).callOnActivityResult(requestCode, Activity.RESULT_OK, intent);
            return;
        }
        if (intent.getComponent() == null) {
            System.out.println("  (no app here for " + intent.getAction() + " " + intent.getType() + ")");
            pendingPick = new ShadowActivity.IntentForResult(intent, requestCode);
            return;
        }
        if (!stack.isEmpty()) {
            // Only the old top is paused. settle calls resume on it once the activity above it
            // finishes.
            stack.get(stack.size() - 1).pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("  started " + type.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        requests.add(new ShadowActivity.IntentForResult(intent, requestCode));
        // setup takes the new activity through create, start, resume and visible. The next settle
        // round collects the activities it starts in turn.
        controller.setup();
    }

    /** Runs the main looper (100 ms of its clock a round) and follows activities until nothing changes. */
    private void settle() throws Exception {
        String last = "";
        // Stops after 600 rounds, one simulated minute, or once the state line has stayed the same
        // for 15 rounds in a row.
        for (int round = 0, same = 0; round < 600 && same < 15; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult started;
            // Each activity the top one started is launched, and the loop asks again of the new
            // top, so chains of starts are followed.
            while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                launch(started.intent, started.requestCode);
            }
            // Walks from the top down and never reaches index 0, so the launcher stays. Removing
            // at i leaves the lower indices valid.
            for (int i = stack.size() - 1; i > 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> done = stack.remove(i);
                    ShadowActivity.IntentForResult request = requests.remove(i);
                    done.pause().stop().destroy();
                    System.out.println("  finished " + done.get().getClass().getSimpleName()
                            + " (result " + shadowOf(done.get()).getResultCode() + ")");
                    // Only a finished activity that was on top gets its result delivered to the
                    // one below, which is then resumed; one lower down is just dropped. Example:
                    // with 3 entries and index 2 finishing, the size drops to 2, so i equals the
                    // size.
                    if (i == stack.size()) {
                        // Request codes below 0, the -1 used for plain starts, get no result.
                        if (request.requestCode >= 0) {
                            shadowOf(top()).callOnActivityResult(request.requestCode,
                                    shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                        }
                        stack.get(i - 1).resume();
                    }
                }
            }
            if (topDialog() != null && topDialog() != shownDialog) {
                System.out.println("  shown " + topDialog().getClass().getSimpleName());
            }
            shownDialog = topDialog();
            // A short real sleep gives work on other threads time to post to the looper before the
            // next round.
            Thread.sleep(40);
            // The state line joins stack size, top activity, top dialog, toast count and Unity
            // message count. Fifteen equal rounds, about 1.5 s of looper time, count as settled.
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
        if (webView() != null) {
            System.out.println("web: " + shadowOf(webView()).getLastLoadedUrl());
        }
        for (View window : windows()) {
            if (!window.getClass().getSimpleName().equals("DecorView")) {
                System.out.println("window: " + window.getClass().getSimpleName());
                print(window, "  ");
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // toastsSeen carries over between calls, so only toasts shown since the previous show are
        // printed. The text is read from the shadow's field named text.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        for (; repliesSeen < UnityPlayer.sentMessages.size(); repliesSeen++) {
            // Each sent message is an array, and only its third element is printed.
            System.out.println("to the game: " + UnityPlayer.sentMessages.get(repliesSeen)[2]);
        }
    }

    /** Visible texts, fields, check boxes and buttons (with their id names). */
    private void print(View view, String indent) {
        // Children are not visited, so an invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // Ids below 0x01000000 carry no package byte, so they were set in code and are printed as
        // numbers that find accepts. Larger ids are named from resources, and a failed lookup
        // leaves the id empty.
        if (view.getId() > 0 && view.getId() < 0x01000000) {
            id = String.valueOf(view.getId()); // an id the code set (find takes it)
        } else if (view.getId() != View.NO_ID) {
            try {
                id = app.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException noName) {
                // an id the code made
            }
        }
        // CompoundButton is tested before Button because a check box is also a Button. EditText, a
        // TextView, must come before the plain-text case.
        if (view instanceof CompoundButton) {
            System.out.println(indent + "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + id + " " + ((TextView) view).getText());
        } else if (view instanceof Button) {
            System.out.println(indent + "[" + id + ": " + ((TextView) view).getText() + "]");
        } else if (view instanceof EditText) {
            System.out.println(indent + "<" + id + ": " + ((TextView) view).getText() + ">");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view.isClickable() && !id.isEmpty()) {
            // A clickable view without text is listed only when it has an id to click it by.
            System.out.println(indent + "[" + id + "]");
        }
        // Children are printed with the same indent, so the output is flat rather than nested.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
