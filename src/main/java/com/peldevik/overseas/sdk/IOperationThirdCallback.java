/*
 * Callback that reports success, a code, a message, a list of user ids and an extra string.
 */
package com.peldevik.overseas.sdk;

import java.util.List;

public interface IOperationThirdCallback {
    void operationCallback(boolean success, String code, String msg, List<String> userIds, String extra);
}
