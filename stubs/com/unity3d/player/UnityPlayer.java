// Stand-in for the Unity engine's UnityPlayer (the engine is not here): it logs each message
// the game would receive, under the tag "Unity", as "gameObject.method: message".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        // Only logs; Unity itself would call the method on the named GameObject.
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
