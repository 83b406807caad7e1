/*
 * Holds one absolute-URI record as a single uri string and converts it between the JSON exchanged
 * with Unity and Android's NdefRecord. Each conversion catches its own exceptions; only the
 * NdefRecord constructor assigns type here.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;

import com.evdevik.nativenfc.Util;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * TNF_ABSOLUTE_URI record: the URI is the record type, the payload is empty.
 */
public class AbsoluteUriRecord extends UnityNDEFRecord
{
    private String uri;

    public AbsoluteUriRecord(JSONObject jsonObject)
    {
        parseJSON(jsonObject);
    }

    public AbsoluteUriRecord(NdefRecord ndefRecord)
    {
        parseNDEFRecord(ndefRecord);

        // Assigned after parsing; readSuccess tells whether the URI decoded.
        type = Type.ABSOLUTE_URI;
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
            // A parse error is only printed, and uri keeps whatever value it had.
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

        // Callers receive null when building the JSON failed.
        return null;
    }

    @Override
    public void parseNDEFRecord(NdefRecord ndefRecord)
    {
        try
        {
            // The URI lives in the record's type field, decoded as UTF-8.
            uri = new String(ndefRecord.getType(), "UTF-8");

            readSuccess = true;
        }
        catch (Exception exception)
        {
            // A decode failure marks the record unreadable instead of propagating.
            readSuccess = false;
        }
    }

    @Override
    public NdefRecord toNDEFRecord()
    {
        try
        {
            // The id and payload are empty; a null uri throws here and yields null.
            return new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, uri.getBytes(Charset.forName("UTF-8")),
                                  new byte[0], new byte[0]);
        }
        catch (Exception exception)
        {
            return null;
        }
    }
}
