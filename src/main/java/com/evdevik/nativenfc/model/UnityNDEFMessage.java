/*
 * Holds the records of one NDEF message and converts them between JSON, Android's NdefMessage and
 * the record classes. Both parse paths build a new array and pick a record subclass for each
 * entry. From JSON the choice follows the "type" ordinal; from an NdefMessage it follows the
 * record's TNF and, for well-known records, its type bytes. The array is the only state and is
 * replaced as a whole by each parse or setRecords call. toJSON and toNDEFMessage hand each entry
 * to its record's own conversion.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.evdevik.nativenfc.Util;
import com.evdevik.nativenfc.interfaces.IJSONSerializable;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityNDEFMessage implements IJSONSerializable
{
    public static final String TAG = "UnityNDEFMessage";

    /**
     * parseJSON falls back to an empty array on failure rather than leaving this null, but
     * setRecords can still store null.
     */
    private UnityNDEFRecord[] records;

    /**
     * New empty unity ndef message instance.
     *      
     * @see             UnityNDEFMessage
     **/
    public UnityNDEFMessage()
    {
        records = new UnityNDEFRecord[0];
    }

    /**  
     * New unity ndef message instance. Used to deserialized a ndef message from JSON.
     *      
     * @param           jsonObject  JSON data to populate message.          
     * @see             NdefMessage
     **/
    public UnityNDEFMessage(JSONObject jsonObject)
    {
        parseJSON(jsonObject);
    }

    /**
     * New unity ndef message instance. Used to create a ndef message from data from
     * a ndef message from the system.
     *      
     * @param           ndefMessage Native ndef message to convert.          
     * @see             NdefMessage
     **/
    public UnityNDEFMessage(NdefMessage ndefMessage)
    {
        parseNDEFMessage(ndefMessage);
    }
    
    @Override
    public void parseJSON(JSONObject jsonObject) 
    {
        try
        {
            // A missing "records" key gives an empty array and so a message with no records.
            JSONArray recordArray = Util.tryGetArray(jsonObject, "records");
            int recordCount = recordArray.length();

            records = new UnityNDEFRecord[recordCount];

            for(int x = 0; x < records.length; x++)
            {
                JSONObject recordObject = recordArray.getJSONObject(x);
                // Here "type" is required, because getInt throws if it is missing. If that
                // happens, the exception is caught below and the message is left with no records.
                int typeOrdinal = recordObject.getInt("type");

                // An ordinal outside TYPE_VALUES throws. Like a missing key, it ends in the catch
                // with no records, and any entries already built are discarded.
                UnityNDEFRecord.Type type = UnityNDEFRecord.TYPE_VALUES[typeOrdinal];

                UnityNDEFRecord unityNDEFRecord = null;

                // Each case passes the whole entry to the chosen class's constructor. For
                // MimeMediaRecord and TextRecord, that constructor reads "type" again through
                // UnityNDEFRecord.parseJSON.
                switch(type)
                {   
                    case ABSOLUTE_URI:
                    {
                        unityNDEFRecord = new AbsoluteUriRecord(recordObject);
                        break;
                    }
                    case EMPTY:
                    {
                        unityNDEFRecord = new EmptyRecord(recordObject);
                        break;
                    }
                    case EXTERNAL_TYPE: 
                    {
                        unityNDEFRecord = new ExternalTypeRecord(recordObject);
                        break;
                    }
                    case MIME_MEDIA: 
                    {
                        unityNDEFRecord = new MimeMediaRecord(recordObject);
                        break;
                    }
                    case SMART_POSTER: 
                    {
                        unityNDEFRecord = new SmartPosterRecord(recordObject);
                        break;
                    }
                    case TEXT: 
                    {
                        unityNDEFRecord = new TextRecord(recordObject);
                        break;
                    }
                    case UNKNOWN: 
                    {
                        unityNDEFRecord = new UnknownRecord(recordObject);
                        break;
                    }
                    case URI: 
                    {
                        unityNDEFRecord = new UriRecord(recordObject);
                        break;
                    }
                    // Every Type constant has a case, so this branch is reached only if a constant
                    // is added without one.
                    default:
                    {
                        unityNDEFRecord = new UnknownRecord(recordObject);
                    }
                }

                records[x] = unityNDEFRecord;
            }
        }
        catch (Exception exception)
        {
            // Resetting here means a partial parse never leaves null slots in records.
            exception.printStackTrace();   
            records = new UnityNDEFRecord[0];
        }
    }


    @Override
    public JSONObject toJSON() 
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            
            JSONArray recordArray = new JSONArray();

            for(int x = 0; x < records.length; x++)
            {
                // Entries are written in array order, which parseJSON keeps when reading them
                // back.
                recordArray.put(records[x].toJSON());    
            }

            jsonObject.put("records", recordArray);

            return jsonObject;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return null;
    }

    /**
     * Has no try/catch, so a null message propagates a NullPointerException. MimeMediaRecord and
     * TextRecord report their own read failures through readSuccess instead of throwing.
     */
    public void parseNDEFMessage(NdefMessage ndefMessage) 
    {
        NdefRecord[] ndefRecords = ndefMessage.getRecords();

        records = new UnityNDEFRecord[ndefRecords.length];

        for(int x = 0; x < ndefRecords.length; x++)
        {
            NdefRecord ndefRecord = ndefRecords[x];
            UnityNDEFRecord unityNDEFRecord = null;

            short typeNameFormat = ndefRecord.getTnf();

            // Dispatches on the record's type name format. TNF_WELL_KNOWN needs a second look at
            // the type bytes, and any other value, such as TNF_UNCHANGED, falls to UnknownRecord.
            switch(typeNameFormat)
            {
                case NdefRecord.TNF_ABSOLUTE_URI:
                {
                    unityNDEFRecord = new AbsoluteUriRecord(ndefRecord);
                    break;
                }
                case NdefRecord.TNF_EMPTY:
                {
                    unityNDEFRecord = new EmptyRecord(ndefRecord);
                    break;
                }
                case NdefRecord.TNF_EXTERNAL_TYPE: 
                {
                    unityNDEFRecord = new ExternalTypeRecord(ndefRecord);
                    break;
                }
                case NdefRecord.TNF_MIME_MEDIA: 
                {
                    unityNDEFRecord = new MimeMediaRecord(ndefRecord);
                    break;
                }
                case NdefRecord.TNF_WELL_KNOWN: 
                {
                    unityNDEFRecord = parseWellKnownRecord(ndefRecord);
                    break;
                }
                case NdefRecord.TNF_UNKNOWN: 
                {
                    unityNDEFRecord = new UnknownRecord(ndefRecord);
                    break;
                }
                default:
                {
                    unityNDEFRecord = new UnknownRecord(ndefRecord);
                }
            }

            records[x] = unityNDEFRecord;
        }
    }


    /**
     * Matches the type bytes exactly with Arrays.equals: "T" gives TextRecord, "U" gives
     * UriRecord, "Sp" gives SmartPosterRecord, and anything else gives UnknownRecord.
     */
    private UnityNDEFRecord parseWellKnownRecord(NdefRecord ndefRecord)
    {
        byte[] type = ndefRecord.getType();

        if(Arrays.equals(type, NdefRecord.RTD_SMART_POSTER))
        {
            return new SmartPosterRecord(ndefRecord);
        }
        else if(Arrays.equals(type, NdefRecord.RTD_TEXT))
        {
            return new TextRecord(ndefRecord);
        }   
        else if(Arrays.equals(type, NdefRecord.RTD_URI))
        {
            return new UriRecord(ndefRecord);
        }
        else
        {
            return new UnknownRecord(ndefRecord);
        }
    }

    /**
     * Converter to convert unity message back to ndef message
     *      
     * @return          native ndef message from unity ndef message
     **/
    public NdefMessage toNDEFMessage()
    {
        // Record order is preserved. NdefMessage needs at least one record, so an empty message,
        // such as one made by the no-argument constructor, throws IllegalArgumentException here.
        NdefRecord[] ndefRecords = new NdefRecord[records.length];

        for(int x = 0; x < ndefRecords.length; x++)
        {
            ndefRecords[x] = records[x].toNDEFRecord();    
        }

        NdefMessage ndefMessage = new NdefMessage(ndefRecords);

        return ndefMessage;
    }

    /**
     * Scans through all the recursive ndef message records and determines 
     * if any of the records were unable to be read into java.
     *
     * @return          true if any of the records are marked unreadable
     **/
    public boolean hasUnreadableRecords()
    {
        for(int x = 0; x < records.length; x++)
        {
            UnityNDEFRecord unityNDEFRecord = records[x];

            // Checking readSuccess first means an unreadable smart poster is reported without
            // looking into its nested records.
            if(!unityNDEFRecord.readSuccess)
            {
                return true;
            }

            // Only smart posters are descended into, and that check is delegated to
            // SmartPosterRecord.
            if(unityNDEFRecord instanceof SmartPosterRecord)
            {
                SmartPosterRecord smartPosterRecord = (SmartPosterRecord) unityNDEFRecord;

                if(smartPosterRecord.hasUnreadableRecords())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the internal array itself, so writes by the caller change this message.
     */
    public UnityNDEFRecord[] getRecords() 
    {
        return records;
    }

    /**
     * Stores the reference without checking or copying it.
     */
    public void setRecords(UnityNDEFRecord[] records) 
    {
        this.records = records;
    }
}
