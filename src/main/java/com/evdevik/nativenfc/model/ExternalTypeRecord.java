/*
 * Holds an external-type record as domain name, domain type and raw data, and converts it between
 * Android's NdefRecord and the JSON exchanged with Unity. Reading from a tag splits the type
 * string at its first colon; writing rebuilds the record with NdefRecord.createExternal. Each
 * conversion catches its own exceptions.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;
import android.util.Base64;

import com.evdevik.nativenfc.Util;

import org.json.JSONObject;

/**
 * TNF_EXTERNAL_TYPE record: type "domain:type" and raw data, which JSON carries as URL-safe Base64
 * like MimeMediaRecord.
 */
public class ExternalTypeRecord extends UnityNDEFRecord
{
    private String domainName;
    private String domainType;
    private byte[] domainData;

    public ExternalTypeRecord(JSONObject jsonObject)
    {
        parseJSON(jsonObject);
    }

    public ExternalTypeRecord(NdefRecord ndefRecord)
    {
        parseNDEFRecord(ndefRecord);

        type = Type.EXTERNAL_TYPE;
    }

    @Override
    public void parseJSON(JSONObject jsonObject)
    {
        try
        {
            super.parseJSON(jsonObject);

            domainName = Util.tryGetString(jsonObject, "domain_name");
            domainType = Util.tryGetString(jsonObject, "domain_type");
            // URL_SAFE decoding accepts '-' and '_' in place of '+' and '/'.
            domainData = Base64.decode(Util.tryGetString(jsonObject, "domain_data"), Base64.URL_SAFE);
        }
        catch (Exception exception)
        {
            // On a parse error the stack trace is printed and the fields read so far stay set.
            exception.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON()
    {
        try
        {
            JSONObject jsonObject = super.toJSON();

            jsonObject.put("domain_name", domainName);
            jsonObject.put("domain_type", domainType);
            // NO_WRAP keeps the Base64 on one line inside the JSON string; if domainData is null
            // this throws and toJSON returns null.
            jsonObject.put("domain_data", Base64.encodeToString(domainData,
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
            String typeString = new String(ndefRecord.getType(), "UTF-8");
            // For example, type "acme:level" gives separator 4, domainName "acme" and domainType
            // "level".
            int separator = typeString.indexOf(':');

            // With no colon, indexOf returns −1, this substring throws, and the record is marked
            // unreadable.
            domainName = typeString.substring(0, separator);
            domainType = typeString.substring(separator + 1);
            domainData = ndefRecord.getPayload();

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
            // createExternal lowercases and trims domain and type, and it throws on empty ones,
            // which yields null here.
            return NdefRecord.createExternal(domainName, domainType, domainData);
        }
        catch (Exception exception)
        {
            return null;
        }
    }
}
