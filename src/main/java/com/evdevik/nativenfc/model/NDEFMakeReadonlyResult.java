/*
 * Result sent to Unity after a make-read-only attempt: success flag, error code and tag
 * identifier, set in the constructor and only read afterwards.
 */
package com.evdevik.nativenfc.model;

import org.json.JSONObject;

/**
 * Outcome of making a tag read-only. In JSON, error is the MakeReadOnlyError ordinal.
 */
public class NDEFMakeReadonlyResult
{
    /**
     * Unity sees the ordinals NONE 0, NOT_ALLOWED 1 and UNKNOWN 2, so reordering these changes the
     * codes.
     */
    public enum MakeReadOnlyError
    {
        NONE,
        NOT_ALLOWED,
        UNKNOWN
    }

    private boolean success;
    private MakeReadOnlyError error;
    private String tagID;

    public NDEFMakeReadonlyResult(boolean success, MakeReadOnlyError error, String tagID)
    {
        this.success = success;
        this.error = error;
        this.tagID = tagID;
    }

    public JSONObject toJSON()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("success", success);
            // A null error throws here, and toJSON then returns null.
            jsonObject.put("error", error.ordinal());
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
