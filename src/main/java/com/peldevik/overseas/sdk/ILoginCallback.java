/*
 * Callback that receives an int code, a message and a LoginResult in one call.
 */
package com.peldevik.overseas.sdk;

/**
 * Login result: code 0 ok, -2 the user backed out, -3 failure.
 */
public interface ILoginCallback {
    void callback(int code, String msg, LoginResult result);
}
