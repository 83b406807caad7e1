/*
 * Every callback serialises its result object with toJSON and passes the text through one private
 * send helper. One instance holds a single target object name, fixed at construction.
 */
package com.evdevik.nativenfc;

import com.evdevik.nativenfc.model.NDEFMakeReadonlyResult;
import com.evdevik.nativenfc.model.NDEFPushResult;
import com.evdevik.nativenfc.model.NDEFReadResult;
import com.evdevik.nativenfc.model.NDEFWriteResult;
import com.evdevik.nativenfc.model.NFCTag;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Sends each result as JSON to the Unity game object named at _initialize; the Unity method has
 * the name of the callback.
 */
public class UnityCallback
{
    /**
     * Set once; every message from this instance goes to this object.
     */
    private final String objectName;

    public UnityCallback(String objectName)
    {
        this.objectName = objectName;
    }

    public void onNFCTagDetected(NFCTag tag)
    {
        // tag must not be null, because its toJSON is called directly; the same holds for each
        // result below.
        send("onNFCTagDetected", tag.toJSON());
    }

    public void onNDEFReadFinished(NDEFReadResult result)
    {
        send("onNDEFReadFinished", result.toJSON());
    }

    public void onNDEFWriteFinished(NDEFWriteResult result)
    {
        send("onNDEFWriteFinished", result.toJSON());
    }

    public void onNDEFMakeReadonlyFinished(NDEFMakeReadonlyResult result)
    {
        send("onNDEFMakeReadonlyFinished", result.toJSON());
    }

    public void onNDEFPushFinished(NDEFPushResult result)
    {
        send("onNDEFPushFinished", result.toJSON());
    }

    private void send(String method, JSONObject json)
    {
        // String.valueOf turns a null from a failed toJSON into the text "null" instead of
        // throwing.
        UnityPlayer.UnitySendMessage(objectName, method, String.valueOf(json));
    }
}
