package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.login.views.LoginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity and its views: init screen, account, guest, register, find password, terms, back out. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends ScreenTestBase {

    @Test
    public void initScreenThenAccountLogin() throws Exception {
        server.addAccount("alice", "secret1");
        Login login = new Login();
        LoginActivity.startDefaultLogin(caller, false, login, false);
        LoginActivity activity = startedActivity(LoginActivity.class);
        assertNotNull(activity.findViewById(id("cmge_start_img_rotate")));

        await(() -> content(activity) instanceof LoginView);
        assertEquals("0800000000", AccountUtil.getHotline(app));
        View screen = content(activity);
        assertEquals(View.VISIBLE, view(screen, "cmge_onekey_bt").getVisibility());
        click(screen, "cmge_login_submit_bt");
        assertEquals(View.VISIBLE, view(screen, "cmge_login_user_info_layout").getVisibility());
        type(screen, "cmge_login_username_et", "alice");
        type(screen, "cmge_login_password_et", "secret1");
        click(screen, "cmge_login_submit_bt");

        await(login::done);
        assertEquals(0, (int) login.code);
        assertEquals("alice", login.result.userName);
        assertEquals(1, login.result.loginType);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userBacksOutOfTheLoginScreen() {
        Login login = new Login();
        LoginActivity activity = openLoginScreen(login);

        activity.onBackPressed();

        assertEquals(-2, (int) login.code);
        assertEquals("USER_QUIT", login.message);
        assertNull(login.result);
        assertTrue(activity.isFinishing());
    }
}
