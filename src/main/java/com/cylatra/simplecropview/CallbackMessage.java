package com.cylatra.simplecropview;

/**
 * Carries the JSON result string that MyCropView posts through EventBus after a save.
 */
public class CallbackMessage {

    public CallbackMessage(String callbackMessage) {

    }
}
