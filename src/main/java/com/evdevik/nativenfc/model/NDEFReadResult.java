/*
 * Result sent to Unity after reading a tag: success flag, error code, optional message and tag
 * identifier.
 */
package com.evdevik.nativenfc.model;

import org.json.JSONObject;

/**
 * Outcome of reading one NDEF message from a tag. In JSON, error is the ReadError ordinal.
 */
public class NDEFReadResult
{
    /**
     * Ordinals are NONE 0 and HAS_UNREADABLE_RECORDS 1; the order is part of the JSON format.
     */
    public enum ReadError
    {
        NONE,
        HAS_UNREADABLE_RECORDS
    }

    private boolean success;
    private ReadError error;
    private UnityNDEFMessage message;
    private String tagID;

    public NDEFReadResult(boolean success, ReadError error, UnityNDEFMessage message, String tagID)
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
            // The message key appears only when a message was read.
            if(message != null)
            {
                jsonObject.put("message", message.toJSON());
            }
            // A null tagID leaves the tag_id key out, because put with null removes the key.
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
