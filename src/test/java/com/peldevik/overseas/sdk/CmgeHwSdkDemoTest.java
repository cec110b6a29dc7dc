/*
 * Drives CmgeHwSdkDemo through its buttons, looked up by id name, against a BackendServer from
 * Screens. Each test checks both the toasts the demo shows and the accounts the server holds. The
 * SDK answers asynchronously, so every test waits for a new toast or a server-side change before
 * it asserts. Counting the toasts before a click lets a test tell the new answer from the previous
 * one.
 */
package com.peldevik.overseas.sdk;

import static com.peldevik.overseas.sdk.Screens.answerSignIn;
import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.Screens.click;
import static com.peldevik.overseas.sdk.Screens.toast;
import static com.peldevik.overseas.sdk.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.CheckBox;

import com.peldevik.overseas.sdk.common.model.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** CmgeHwSdkDemo's buttons, from its launch, against the backend and sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CmgeHwSdkDemoTest {

    private BackendServer server;
    private CmgeHwSdkDemo demo;

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        demo = Screens.launch(CmgeHwSdkDemo.class);
        // Setup waits for the first toast, which is the init result, so every test starts only
        // after init has answered.
        await(() -> toast() != null);
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    @Test
    public void initRunsAtCreate() {
        assertEquals("errCode:0,msg:" + InitResult.INIT_SUCCEEDED_DESC, toast());
    }

    @Test
    public void oneKeyLoginThenAutoLoginUseTheSameNewAccount() {
        click(demo, "gacountlogin");
        await(() -> toast().startsWith("errCode:0,msg:SUCCEEDED"));
        String name = DeviceInfo.getAccount(demo);
        assertNotNull(server.account(name));

        // The previous toast already reads SUCCEEDED, so waiting on its text alone would pass at
        // once. Counting the shown toasts first makes the wait need a new toast.
        int shown = Screens.toasts();
        click(demo, "autologin");
        await(() -> Screens.toasts() > shown);
        assertEquals("errCode:0,msg:SUCCEEDED", toast());
        assertEquals(name, DeviceInfo.getAccount(demo));
    }

    @Test
    public void facebookLoginListsTheBoundIdsAndTheIdLogsIn() {
        server.addAccount("alice", "secret1").thirdIds.put("facebook", "fb-7");
        // The next Facebook sign-in answers with fb-7, the id bound to alice just above, so this
        // login resolves to her account.
        Screens.signInAs("fb-7", "g-7");

        int shown = Screens.toasts();
        click(demo, "sfblogin");
        answerSignIn(demo);
        await(() -> Screens.toasts() > shown);
        assertEquals("errCode:0,msg:", toast());

        int listed = Screens.toasts();
        click(demo, "useridlogin");
        await(() -> Screens.toasts() > listed);
        assertEquals("errCode:0,msg:SUCCEEDED", toast());
        assertEquals("alice", DeviceInfo.getAccount(demo));
    }

    @Test
    public void bindBothThenUnbindTheCheckedType() {
        click(demo, "gacountlogin");
        await(() -> toast().startsWith("errCode:0,msg:SUCCEEDED"));
        String name = DeviceInfo.getAccount(demo);
        Screens.signInAs("fb-8", "g-8");

        click(demo, "bindfb");
        answerSignIn(demo);
        await(() -> server.account(name).thirdIds.containsKey("facebook"));
        click(demo, "bindgoogle");
        answerSignIn(demo);
        await(() -> server.account(name).thirdIds.containsKey("google"));
        assertEquals("fb-8", server.account(name).thirdIds.get("facebook"));
        assertEquals("g-8", server.account(name).thirdIds.get("google"));

        ((CheckBox) view(demo, "cb_facebook")).setChecked(true);
        // Only the facebook box is checked, so the unbind must remove that binding alone and leave
        // google's id in place.
        assertFalse(((CheckBox) view(demo, "cb_google")).isChecked());
        click(demo, "unbind");
        // Both the removal on the server and a toast ending in issuccess:true must appear; the
        // test then checks that the google binding is still there.
        await(() -> !server.account(name).thirdIds.containsKey("facebook"));
        await(() -> toast().endsWith("issuccess:true"));
        assertEquals("g-8", server.account(name).thirdIds.get("google"));
    }
}
