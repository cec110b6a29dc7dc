/*
 * Immutable holder for the JSON result string that the crop screen posts on EventBus for its
 * subscribers.
 */
package com.cylatra.simplecropview;

public class CallbackMessage {

    private final String callbackMessage;

    public CallbackMessage(String callbackMessage) {
        this.callbackMessage = callbackMessage;
    }

    public String getCallbackMessage() {
        return callbackMessage;
    }
}
