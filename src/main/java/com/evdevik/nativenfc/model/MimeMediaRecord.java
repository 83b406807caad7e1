/*
 * Holds a MIME-typed NDEF record as a type string plus raw payload bytes. It converts that record
 * between JSON, where the payload travels as URL-safe Base64, and Android's NdefRecord.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;
import android.util.Base64;

import com.evdevik.nativenfc.Util;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class MimeMediaRecord extends UnityNDEFRecord
{
    public static final String TAG = "MimeMediaRecord";
    
    private String mimeType;
    private byte[] mimeData;

    /**
     * The type field comes from the JSON "type" key that the superclass reads, not from this
     * constructor.
     */
    public MimeMediaRecord(JSONObject jsonObject)
    {
        parseJSON(jsonObject);
    }

    /**
     * The type is set after parsing, so it is MIME_MEDIA even when parsing fails and readSuccess
     * is false.
     */
    public MimeMediaRecord(NdefRecord ndefRecord)
    {
        parseNDEFRecord(ndefRecord);

        type = Type.MIME_MEDIA;
    }

    @Override
    public void parseJSON(JSONObject jsonObject) 
    {
        try
        {
            super.parseJSON(jsonObject);

            mimeType = Util.tryGetString(jsonObject, "mime_type");
            // A missing "mime_data" key yields an empty string, which decodes to an empty array.
            mimeData = Base64.decode(Util.tryGetString(jsonObject, "mime_data"), 
                        Base64.URL_SAFE);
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

            jsonObject.put("mime_type", mimeType);
            // NO_WRAP keeps line breaks out of the JSON value, and URL_SAFE matches the flag used
            // when decoding in parseJSON.
            jsonObject.put("mime_data", Base64.encodeToString(mimeData, 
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
        try
        {
            byte[] typeBytes = ndefRecord.getType();

            // The NDEF type field carries the MIME type, such as the bytes of "text/plain", and
            // the payload is kept unchanged.
            mimeType = new String(typeBytes, "UTF-8");
            mimeData = ndefRecord.getPayload();

            readSuccess = true;
        }
        catch (Exception exception)
        {
            readSuccess = false;
        }
    }


    @Override
    public NdefRecord toNDEFRecord() 
    {
        try
        {
            // The record gets an empty id. An exception from the NdefRecord constructor or from a
            // null field makes this return null instead of throwing.
            byte[] mimeTypeBytes = mimeType.getBytes(Charset.forName("UTF-8")); 

            NdefRecord ndefRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, 
                                                    mimeTypeBytes, new byte[0], mimeData);

            return ndefRecord;
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    public String getMimeType() 
    {
        return mimeType;
    }

}
