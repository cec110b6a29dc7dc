/*
 * Callback that carries a success flag, a code, a message and an extra string.
 */
package com.peldevik.overseas.sdk;

public interface IBindThirdCallback {
    void call(boolean success, String code, String msg, String extra);
}
