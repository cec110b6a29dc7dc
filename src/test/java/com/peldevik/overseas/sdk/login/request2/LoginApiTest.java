package com.peldevik.overseas.sdk.login.request2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.login.model.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void accountLoginIsCheckedByTheServer() {
        BackendServer.Account alice = server.addAccount("alice", "secret1");

        LoginResponse wrong = LoginApi.getInstance(app).doUserLogin2("alice", "secret2", 1);
        assertEquals(BackendServer.WRONG_PASSWORD, wrong.code);
        assertEquals("wrong password", wrong.message);

        LoginResponse right = LoginApi.getInstance(app).doUserLogin2("alice", "secret1", 1);
        assertEquals(0, right.code);
        assertEquals(alice.userId, DeviceInfo.getUserId(app));
        assertEquals("alice", DeviceInfo.getAccount(app));
    }
}
