// Stand-in for the Unity asset-streaming plug-in com.laigu.assetstream.AssetStream (a native library
// that is not rebuilt): keeps the AssetManager the game reads its packed assets from.
package com.laigu.assetstream;

import android.content.res.AssetManager;

public class AssetStream
{
    public static AssetManager assets;

    public static void Init(AssetManager assetManager)
    {
        assets = assetManager;
    }
}
