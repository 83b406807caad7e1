/*
 * Fallback for records with no dedicated class. Only the payload is kept; it is stored as URL-safe
 * Base64 in JSON and written back as TNF_UNKNOWN, so the original type and id are lost on a round
 * trip.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;
import android.util.Base64;

import com.evdevik.nativenfc.Util;

import org.json.JSONObject;

/**
 * Any record without its own class; only the payload is kept (URL-safe Base64 in JSON) and it is
 * written back as TNF_UNKNOWN.
 */
public class UnknownRecord extends UnityNDEFRecord
{
    private byte[] unknownData;

    public UnknownRecord(JSONObject jsonObject)
    {
        parseJSON(jsonObject);
    }

    public UnknownRecord(NdefRecord ndefRecord)
    {
        parseNDEFRecord(ndefRecord);

        type = Type.UNKNOWN;
    }

    @Override
    public void parseJSON(JSONObject jsonObject)
    {
        try
        {
            super.parseJSON(jsonObject);

            // Decodes the JSON text back into the raw payload bytes.
            unknownData = Base64.decode(Util.tryGetString(jsonObject, "unknown_data"), Base64.URL_SAFE);
        }
        catch (Exception exception)
        {
            // On error the stack trace is printed and unknownData keeps its earlier value.
            exception.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON()
    {
        try
        {
            JSONObject jsonObject = super.toJSON();

            // URL-safe encoding with padding; for example, bytes 0xFB 0xFF become "-_8=" where
            // standard Base64 gives "+/8=".
            jsonObject.put("unknown_data", Base64.encodeToString(unknownData,
                             Base64.NO_WRAP | Base64.URL_SAFE));

            return jsonObject;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return null;
    }

    @Override
    public void parseNDEFRecord(NdefRecord ndefRecord)
    {
        // The record's type and id are dropped here; reading cannot fail.
        unknownData = ndefRecord.getPayload();

        readSuccess = true;
    }

    @Override
    public NdefRecord toNDEFRecord()
    {
        // TNF_UNKNOWN requires an empty type, which null provides.
        return new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, unknownData);
    }
}
