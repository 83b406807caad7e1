/*
 * Carries no data, so reading a tag record always succeeds and writing always builds a fresh
 * TNF_EMPTY record.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;

import org.json.JSONObject;

/**
 * TNF_EMPTY record: no type, id or payload.
 */
public class EmptyRecord extends UnityNDEFRecord
{
    public EmptyRecord(JSONObject jsonObject)
    {
        parseJSON(jsonObject);
    }

    public EmptyRecord(NdefRecord ndefRecord)
    {
        parseNDEFRecord(ndefRecord);

        type = Type.EMPTY;
    }

    @Override
    public void parseNDEFRecord(NdefRecord ndefRecord)
    {
        readSuccess = true;
    }

    @Override
    public NdefRecord toNDEFRecord()
    {
        // NdefRecord treats null type, id and payload as empty arrays.
        return new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null);
    }
}
