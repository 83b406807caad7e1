/*
 * Base for the record types. It stores the record Type, written to JSON as its ordinal under
 * "type", and the readSuccess flag that NDEF parsing sets. MimeMediaRecord and TextRecord call
 * super.parseJSON and super.toJSON first and then add their own keys.
 */
package com.evdevik.nativenfc.model;

import com.evdevik.nativenfc.Util;
import com.evdevik.nativenfc.interfaces.IJSONSerializable;
import com.evdevik.nativenfc.interfaces.INDEFRecordSerializable;

import org.json.JSONObject;

public abstract class UnityNDEFRecord implements IJSONSerializable, INDEFRecordSerializable
{
    public enum Type
    {
        ABSOLUTE_URI, 
        EMPTY, 
        EXTERNAL_TYPE,  
        MIME_MEDIA, 
        SMART_POSTER, 
        TEXT, 
        UNKNOWN, 
        URI
    }

    public static final Type[] TYPE_VALUES = Type.values();

    protected Type type;

    /**
     * Stays false, its default, until a subclass sets it, as MimeMediaRecord and TextRecord do
     * after parsing an NdefRecord.
     */
    protected boolean readSuccess;

    public boolean isReadSuccess() 
    {
        return readSuccess;
    }

    public Type getType() 
    {
        return type;
    }
    
    @Override
    public void parseJSON(JSONObject jsonObject) 
    {
        try
        {
            // A missing "type" key gives 0, which is ABSOLUTE_URI. An out-of-range ordinal throws,
            // and the catch only prints, leaving type unchanged.
            int typeOrdinal = Util.tryGetInt(jsonObject, "type");
            type = TYPE_VALUES[typeOrdinal];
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
            JSONObject jsonObject = new JSONObject();

            // A null type makes this throw, and the caught exception makes the method return null,
            // so subclasses then fail in their own toJSON.
            jsonObject.put("type", type.ordinal());

            return jsonObject;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return null;
    }
}
