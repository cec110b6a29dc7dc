// Stand-in for the Unity engine's player class (com.unity3d.player.UnityPlayer): the host side of the game adapter.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The game's activity; the host sets it. */
    public static Activity currentActivity;

    /** Every message sent to the game, in order, as {gameObject, method, message}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Nothing reaches a game object in this stub; Unity would call the named method on it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
        sentMessages.add(new String[] {gameObject, method, message});
    }
}
