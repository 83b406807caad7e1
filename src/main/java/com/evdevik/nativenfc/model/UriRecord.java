/*
 * Converts a URI between its JSON form and an Android NdefRecord, on top of the base record's JSON
 * fields. Each conversion catches its own failures. parseJSON only prints the stack trace, while
 * toJSON and toNDEFRecord return null instead of throwing.
 */
package com.evdevik.nativenfc.model;

import android.net.Uri;
import android.nfc.NdefRecord;

import com.evdevik.nativenfc.Util;

import org.json.JSONObject;

/**
 * Well-known URI record; the prefix byte is expanded on reading and chosen on writing by Android.
 */
public class UriRecord extends UnityNDEFRecord
{
    private String uri;

    public UriRecord(JSONObject jsonObject)
    {
        parseJSON(jsonObject);
    }

    public UriRecord(NdefRecord ndefRecord)
    {
        parseNDEFRecord(ndefRecord);

        // Set after parsing, so the type is URI even when readSuccess comes out false.
        type = Type.URI;
    }

    @Override
    public void parseJSON(JSONObject jsonObject)
    {
        try
        {
            super.parseJSON(jsonObject);

            uri = Util.tryGetString(jsonObject, "uri");
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON()
    {
        try
        {
            JSONObject jsonObject = super.toJSON();

            jsonObject.put("uri", uri);

            return jsonObject;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        // Reached only when building the JSON threw, so callers must handle a null result.
        return null;
    }

    @Override
    public void parseNDEFRecord(NdefRecord ndefRecord)
    {
        Uri parsed = ndefRecord.toUri();

        // A record that Android cannot read as a URI gives a null uri and readSuccess false.
        uri = parsed != null ? parsed.toString() : null;
        readSuccess = parsed != null;
    }

    @Override
    public NdefRecord toNDEFRecord()
    {
        try
        {
            return NdefRecord.createUri(uri);
        }
        catch (Exception exception)
        {
            // A null or empty uri makes createUri throw, so such a record writes as null.
            return null;
        }
    }
}
