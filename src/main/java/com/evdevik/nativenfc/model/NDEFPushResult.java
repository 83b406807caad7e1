/*
 * Result sent to Unity after pushing an NDEF message: a success flag and, when present, the
 * message.
 */
package com.evdevik.nativenfc.model;

import org.json.JSONObject;

/**
 * Outcome of pushing an NDEF message to a reader.
 */
public class NDEFPushResult
{
    private boolean success;
    private UnityNDEFMessage message;

    public NDEFPushResult(boolean success, UnityNDEFMessage message)
    {
        this.success = success;
        this.message = message;
    }

    public JSONObject toJSON()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("success", success);
            // A null message leaves the key out, so the JSON can be just {"success":false}.
            if(message != null)
            {
                jsonObject.put("message", message.toJSON());
            }

            return jsonObject;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return null;
    }
}
