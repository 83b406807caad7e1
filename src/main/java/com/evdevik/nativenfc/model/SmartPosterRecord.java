/*
 * Keeps the nested message in a UnityNDEFMessage and reuses its conversions. JSON records come
 * from the same object as the record's own fields. Tag payload bytes are parsed as an NdefMessage,
 * and writing serialises that message back into the payload of a well-known smart poster record.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.json.JSONObject;

/**
 * Well-known smart poster record: its payload is a nested NDEF message (URI, titles, icons ...),
 * which JSON carries as "records" like UnityNDEFMessage.
 */
public class SmartPosterRecord extends UnityNDEFRecord
{
    private UnityNDEFMessage message;

    public SmartPosterRecord(JSONObject jsonObject)
    {
        parseJSON(jsonObject);
    }

    public SmartPosterRecord(NdefRecord ndefRecord)
    {
        parseNDEFRecord(ndefRecord);

        type = Type.SMART_POSTER;
    }

    @Override
    public void parseJSON(JSONObject jsonObject)
    {
        super.parseJSON(jsonObject);

        // The same jsonObject is passed on, so the nested message reads its records from this
        // record's JSON.
        message = new UnityNDEFMessage(jsonObject);
    }

    @Override
    public JSONObject toJSON()
    {
        try
        {
            JSONObject jsonObject = super.toJSON();

            // Only the records array is copied from the nested message's JSON.
            jsonObject.put("records", message.toJSON().getJSONArray("records"));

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
            // NdefMessage throws on payload bytes that are not a valid NDEF message.
            message = new UnityNDEFMessage(new NdefMessage(ndefRecord.getPayload()));

            readSuccess = true;
        }
        catch (Exception exception)
        {
            // An empty message keeps message non-null, so hasUnreadableRecords and the writers
            // still have an object to call.
            message = new UnityNDEFMessage();
            readSuccess = false;
        }
    }

    @Override
    public NdefRecord toNDEFRecord()
    {
        try
        {
            // The type is RTD_SMART_POSTER, the id is empty, and the payload is the nested
            // message's bytes.
            return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER,
                                  new byte[0], message.toNDEFMessage().toByteArray());
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    public boolean hasUnreadableRecords()
    {
        // Delegates to the nested message's own check.
        return message.hasUnreadableRecords();
    }
}
