/*
 * Result sent to Unity after writing a tag: success flag, error code, the message and tag
 * identifier.
 */
package com.evdevik.nativenfc.model;

import org.json.JSONObject;

/**
 * Outcome of writing an NDEF message to a tag. In JSON, error is the WriteError ordinal.
 */
public class NDEFWriteResult
{
    /**
     * Ordinals 0 to 3 in declaration order are what Unity receives.
     */
    public enum WriteError
    {
        NONE,
        NOT_WRITABLE,
        INSUFFICIENT_SPACE,
        UNKNOWN
    }

    private boolean success;
    private WriteError error;
    private UnityNDEFMessage message;
    private String tagID;

    public NDEFWriteResult(boolean success, WriteError error, UnityNDEFMessage message, String tagID)
    {
        this.success = success;
        this.error = error;
        this.message = message;
        this.tagID = tagID;
    }

    public JSONObject toJSON()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("success", success);
            jsonObject.put("error", error.ordinal());
            // There is no null check here, so a null message throws, toJSON returns null, and
            // UnityCallback sends "null".
            jsonObject.put("message", message.toJSON());
            jsonObject.put("tag_id", tagID);

            return jsonObject;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return null;
    }
}
