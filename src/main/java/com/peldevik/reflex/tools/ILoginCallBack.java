/*
 * One callback that reports whether sign-in succeeded, with the user id, the token and an extras
 * map.
 */
package com.peldevik.reflex.tools;

import java.util.HashMap;

/**
 * A provider tool's sign-in result: the provider's user id and token, with extras.
 */
public interface ILoginCallBack {
    void loginResult(boolean success, String userId, String token, HashMap<String, Object> extras);
}
