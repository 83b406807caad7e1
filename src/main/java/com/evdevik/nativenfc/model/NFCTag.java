/*
 * Captures a snapshot of a scanned Android Tag, covering its technologies, hex id, manufacturer
 * name and NDEF writability, and serializes it to and from JSON. The Tag constructor maps the tech
 * list to Technology values first, because the isNFCA, isNFCV, isNDef and isNDefFormatable scans
 * used by every later step read that array. Technologies are stored in JSON as enum ordinals, so
 * the order of the Technology constants is part of the JSON format.
 */
package com.evdevik.nativenfc.model;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

import com.evdevik.nativenfc.Manufacturer;
import com.evdevik.nativenfc.Util;
import com.evdevik.nativenfc.interfaces.IJSONSerializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class NFCTag implements IJSONSerializable
{
    public enum Technology
    {
        UNKNOWN, 
        ISO_DEP, 
        MIFARE_CLASSIC, 
        MIFARE_ULTRALIGHT, 
        NDEF, 
        NDEF_FORMATABLE, 
        NFC_A, 
        NFC_B, 
        NFC_BARCODE, 
        NFC_F, 
        NFC_V
    }

    /**
     * Cached once so that parseJSON can map an ordinal back to a constant without calling values()
     * for each element.
     */
    public static final Technology[] TECHNOLOGY_VALUES = Technology.values();

    private Technology[] technologies;
    private String id;
    private String manufacturer;
    private boolean writable;
    /**
     * Capacity reported by Ndef.getMaxSize, or -1 when the tag doesn't list the Ndef technology.
     */
    private int maxWriteSize;

    public NFCTag(Tag tag)
    {
        String[] techList = tag.getTechList();

        technologies = new Technology[techList.length];
        for(int x = 0; x < technologies.length; x++)
        {
            technologies[x] = parseTechnologyString(techList[x]); 
        }

        // NFC-A takes precedence when a tag lists both NFC-A and NFC-V, and the id encoding below
        // follows the same order.
        if(isNFCA())
        {
            manufacturer = getNFCAManufacturer(tag.getId());
        }
        else if(isNFCV())
        {
            manufacturer = getNFCVManufacturer(tag.getId());
        }
        else
        {
            manufacturer = "Unknown";
        }

        if(isNDef())
        {
            // isNDef has already confirmed that the tag lists the Ndef technology, so Ndef.get is
            // called only for such tags.
            Ndef ndef = Ndef.get(tag);

            writable = ndef.isWritable();
            maxWriteSize = ndef.getMaxSize();
        }
        else if(isNDefFormatable())
        {
            // A formatable tag is reported as writable, with -1 for the size because no capacity
            // has been read.
            writable = true;
            maxWriteSize = -1;
        }
        else
        {
            writable = false;
            maxWriteSize = -1;
        }

        if(isNFCA())
        {
            id = Util.bytesToHexString(tag.getId());
        }
        else if(isNFCV())
        {
            // NFC-V ids are written with the byte order reversed. A raw id of {0x01, 0x02, 0x03}
            // gives "030201", while NFC-A and other tags give "010203".
            id = Util.bytesToReversedHexString(tag.getId());
        }
        else
        {
            id = Util.bytesToHexString(tag.getId());
        }
    }

    @Override
    public void parseJSON(JSONObject jsonObject) 
    {
        try
        {
            id = Util.tryGetString(jsonObject, "id");
            
            // A missing "technologies" key yields an empty array, so the tag then matches no
            // technology.
            JSONArray techArray = Util.tryGetArray(jsonObject, "technologies");
            int techCount = techArray.length();

            technologies = new Technology[techCount];
            for(int x = 0; x < techCount; x++)
            {
                int techOrdinal = techArray.getInt(x);
                // An ordinal outside TECHNOLOGY_VALUES throws, and the catch only prints. This
                // leaves id set, the later slots of the new array null, and the remaining fields
                // unchanged.
                technologies[x] = TECHNOLOGY_VALUES[techOrdinal];
            }

            manufacturer = Util.tryGetString(jsonObject, "manufacturer");
            writable = Util.tryGetBoolean(jsonObject, "writable");
            maxWriteSize = Util.tryGetInt(jsonObject, "max_write_size");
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

            jsonObject.put("id", id);

            JSONArray techArray = new JSONArray();
            for(int x = 0; x < technologies.length; x++)
            {
                // These ordinals are what parseJSON maps back through TECHNOLOGY_VALUES.
                techArray.put(technologies[x].ordinal());
            }
            jsonObject.put("technologies", techArray);

            jsonObject.put("manufacturer", manufacturer);
            jsonObject.put("writable", writable);
            jsonObject.put("max_write_size", maxWriteSize);

            return jsonObject;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return null;
    }

    /**
     * A linear scan of technologies. isNFCV, isNDef and isNDefFormatable work the same way for
     * their own constant.
     */
    public boolean isNFCA()
    {
        for(int x = 0; x < technologies.length; x++)
        {
            if(technologies[x] == Technology.NFC_A)
            {
                return true;
            }
        }

        return false;
    }

    public boolean isNFCV()
    {
        for(int x = 0; x < technologies.length; x++)
        {
            if(technologies[x] == Technology.NFC_V)
            {
                return true;
            }
        }

        return false;
    }

    public boolean isNDef()
    {
        for(int x = 0; x < technologies.length; x++)
        {
            if(technologies[x] == Technology.NDEF)
            {
                return true;
            }
        }

        return false;
    }

    public boolean isNDefFormatable()
    {
        for(int x = 0; x < technologies.length; x++)
        {
            if(technologies[x] == Technology.NDEF_FORMATABLE)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks up the name from the first raw id byte.
     */
    private String getNFCAManufacturer(byte[] tagId)
    {
        return Manufacturer.getName(tagId[0]);
    }

    /**
     * Looks up the name from the second-to-last raw id byte, which for a 3-byte id is index 1.
     */
    private String getNFCVManufacturer(byte[] tagId)
    {
        return Manufacturer.getName(tagId[tagId.length - 2]);
    }

    /**
     * Compares against the fully qualified class names that Tag.getTechList returns. Any name not
     * listed here maps to UNKNOWN.
     */
    private Technology parseTechnologyString(String technologyString)
    {
        if(technologyString.equals(IsoDep.class.getName()))
        {
            return Technology.ISO_DEP;
        }
        else if(technologyString.equals(MifareClassic.class.getName()))
        {
            return Technology.MIFARE_CLASSIC;
        }
        else if(technologyString.equals(MifareUltralight.class.getName()))
        {
            return Technology.MIFARE_ULTRALIGHT;
        }
        else if(technologyString.equals(Ndef.class.getName()))
        {
            return Technology.NDEF;
        }
        else if(technologyString.equals(NdefFormatable.class.getName()))
        {
            return Technology.NDEF_FORMATABLE;
        } 
        else if(technologyString.equals(NfcA.class.getName()))
        {
            return Technology.NFC_A;
        }
        else if(technologyString.equals(NfcB.class.getName()))
        {
            return Technology.NFC_B;
        }
        else if(technologyString.equals(NfcBarcode.class.getName()))
        {
            return Technology.NFC_BARCODE;
        }
        else if(technologyString.equals(NfcF.class.getName()))
        {
            return Technology.NFC_F;
        }
        else if(technologyString.equals(NfcV.class.getName()))
        {
            return Technology.NFC_V;
        }
        else
        {
            return Technology.UNKNOWN;
        }
    }

    public String getId()
    {
        return id;
    }
}
