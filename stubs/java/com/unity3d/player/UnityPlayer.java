// Stand-in for the Unity engine's player class (the engine is not rebuilt): UnitySendMessage is how
// Java calls back into the game's scripts; here each message is printed and kept in order.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, as {gameObject, method, message}, oldest first. */
    public static final List<String[]> messages = new ArrayList<>();

    /**
     * Records only; Unity calls the script.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
    }
}
