// Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity (the Unity host is not
// rebuilt): a plain activity that publishes itself as UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    // As the Unity host does: a new intent (e.g. an NFC tag) becomes the activity's intent, which
    // plug-ins poll through getIntent().
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
