package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine, which hosts this code in the game: it only logs the messages
 * that the Java side sends to the game's objects.
 */
public class UnityPlayer {
    static
    public void UnitySendMessage(String gameObject, String methodName, String message) {
        // Unity would invoke the named method on the named game object; this stub only logs
        // "object.method(message)" under the tag Unity.
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
