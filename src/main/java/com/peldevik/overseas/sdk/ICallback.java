/*
 * Callback that reports a success flag, a string code and a message.
 */
package com.peldevik.overseas.sdk;

public interface ICallback {
    void call(boolean success, String code, String msg);
}
