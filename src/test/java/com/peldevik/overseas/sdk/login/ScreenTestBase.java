package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.login.request2.AccountDbHelper;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The login and account screens against the backend stand-in: setup and the helpers the tests share. */
abstract class ScreenTestBase {

    BackendServer server;
    Application app;
    Activity caller;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty(GetDataImpl.BACKEND_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginApi.appContext = null;
        setStatic(AccountDbHelper.class, "instance", null);
        LoginActivity.loginCallback = null;
        setStatic(DragonControllerView.class, "instance", null);
        ControllerMenu.showing = false;
        AppSignature.signatureVerified = false;
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The activity that the last startActivity asked for, created and resumed. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the login screen through startDefaultLogin and waits for the init screen to give way to LoginView. */
    LoginActivity openLoginScreen(Login login) {
        LoginActivity.startDefaultLogin(caller, false, login, false);
        LoginActivity activity = startedActivity(LoginActivity.class);
        await(() -> content(activity) instanceof LoginView);
        return activity;
    }

    /** The view that the login screen or the account centre shows now. */
    static View content(Activity activity) {
        ViewGroup scroll = (ViewGroup) activity.findViewById(
                id(activity instanceof ManagementCenterActivity ? "cmge_m_content" : "cmge_login_content"));
        return scroll == null || scroll.getChildCount() == 0 ? null : scroll.getChildAt(0);
    }

    static int id(String name) {
        return ResUtil.getId(RuntimeEnvironment.getApplication(), name);
    }

    static View view(View root, String name) {
        View v = root.findViewById(id(name));
        assertTrue("no view " + name, v != null);
        return v;
    }

    static void type(View root, String name, String text) {
        ((TextView) view(root, name)).setText(text);
    }

    static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    /** Clicks a view; the double-click guard (ClickFilter) is reset first, as after a pause. */
    static void click(View root, String name) throws Exception {
        setStatic(DevUtil.class, "ts", 0L);
        assertTrue(view(root, name).performClick());
        idle();
    }

    /** Waits for a dialog, then presses its button. */
    static void confirmDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id("cmge_base_dialog_btn")) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), "cmge_base_dialog_btn");
        assertFalse(dialog.isShowing());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: requests call back from worker threads. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    static class Login implements ILoginCallback {
        Integer code;
        String message;
        LoginResult result;

        @Override
        public void callback(int code, String message, LoginResult result) {
            this.code = code;
            this.message = message;
            this.result = result;
        }

        boolean done() {
            return code != null;
        }
    }
}
