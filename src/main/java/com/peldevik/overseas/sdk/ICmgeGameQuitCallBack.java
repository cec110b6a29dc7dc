/*
 * Callback with no arguments, so the caller learns only that it was invoked.
 */
package com.peldevik.overseas.sdk;

public interface ICmgeGameQuitCallBack {
    void callback();
}
