/*
 * Prepares each screen test with a fresh backend from Screens, the Robolectric application and a
 * plain caller activity, and clears static state left by earlier tests. Helpers look views up by
 * resource name through ResUtil, so tests use the layouts' own names. click waits out the click
 * guard before clicking and calls Screens.idle afterwards. startedActivity and openLoginScreen
 * turn the intent recorded by a static start method into a created, resumed activity.
 */
package com.peldevik.overseas.sdk.login;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.Screens.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.Screens.Login;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import backend.BackendServer;

/** The login and account screens against the backend stand-in: setup and the helpers the tests share. */
public abstract class ScreenTestBase {

    protected BackendServer server;
    protected Application app;
    protected Activity caller;

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        app = RuntimeEnvironment.getApplication();
        // These static fields outlive a single test in the same JVM. Resetting them keeps a
        // callback, an open menu or a verified signature from one test out of the next.
        LoginActivity.loginCallback = null;
        ControllerMenu.showing = false;
        AppSignature.signatureVerified = false;
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    /** The activity that the last startActivity asked for, created and resumed. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startedActivity(Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each start can be built only
        // once. A start for another class fails the assert.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the login screen through startDefaultLogin and waits for the init screen to give way to LoginView. */
    protected LoginActivity openLoginScreen(Login login) {
        LoginActivity.startDefaultLogin(caller, false, login, false);
        LoginActivity activity = startedActivity(LoginActivity.class);
        await(() -> content(activity) instanceof LoginView);
        return activity;
    }

    /** The view that the login screen or the account centre shows now. */
    protected static View content(Activity activity) {
        ViewGroup scroll = (ViewGroup) activity.findViewById(
                id(activity instanceof ManagementCenterActivity ? "cmge_m_content" : "cmge_login_content"));
        // Returns null when the container is missing or empty, which an instanceof check in await
        // treats as not there yet.
        return scroll == null || scroll.getChildCount() == 0 ? null : scroll.getChildAt(0);
    }

    protected static int id(String name) {
        return ResUtil.getId(RuntimeEnvironment.getApplication(), name);
    }

    protected static View view(View root, String name) {
        View v = root.findViewById(id(name));
        assertTrue("no view " + name, v != null);
        return v;
    }

    protected static void type(View root, String name, String text) {
        ((TextView) view(root, name)).setText(text);
    }

    protected static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    /** Clicks a view; the double-click guard (ClickFilter) is reset first, as after a pause. */
    protected static void click(View root, String name) throws Exception {
        Screens.waitOutTheClickGuard();
        assertTrue(view(root, name).performClick());
        idle();
    }

    /** Waits for a dialog, then presses its button. */
    static void confirmDialog() throws Exception {
        // Requires a showing dialog that has cmge_base_dialog_btn, so an earlier progress dialog
        // is not mistaken for the one to confirm.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id("cmge_base_dialog_btn")) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), "cmge_base_dialog_btn");
        assertFalse(dialog.isShowing());
    }
}
