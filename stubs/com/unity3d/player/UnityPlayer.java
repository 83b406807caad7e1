// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the Unity host is not rebuilt):
// holds the current activity and records the messages sent to Unity game objects.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
    public static Activity currentActivity;

    /** Every message sent, as {object, method, payload}, in order. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String obj, String method, String payload)
    {
        messages.add(new String[]{obj, method, payload});
        System.out.println("UnitySendMessage " + obj + "." + method + ": " + payload);
    }
}
