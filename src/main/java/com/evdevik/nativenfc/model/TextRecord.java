/*
 * Represents an NFC Forum text record: a language code, the text and its encoding. It converts
 * between JSON and an NdefRecord whose payload is a status byte, then the ASCII language code,
 * then the encoded text. Bit 7 of the status byte selects UTF-16 over UTF-8, and its low six bits
 * give the language code length.
 */
package com.evdevik.nativenfc.model;

import android.nfc.NdefRecord;

import com.evdevik.nativenfc.Util;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class TextRecord extends UnityNDEFRecord
{
    public enum TextEncoding
    {
        UTF8, UTF16
    }

    /**
     * Lets parseJSON turn the stored ordinal back into a constant, so reordering TextEncoding
     * changes what stored JSON means.
     */
    public static final TextEncoding[] TEXT_ENCODING_VALUES = TextEncoding.values();

    private String text;
    private String languageCode;
    private TextEncoding textEncoding;

    /**
     * New text record instance. Used to create text records from json.
     **/
    public TextRecord(JSONObject jsonObject)
    {
        parseJSON(jsonObject);
    }
    
    /**
     * New text record instance. Used to create text records from ndef records.
     **/
    public TextRecord(NdefRecord ndefRecord)
    {
        parseNDEFRecord(ndefRecord);

        type = Type.TEXT;
    }

    /**
     * New text record instance. Used to create a new text record.
     *      
     * @see             TextRecord
     **/
    public TextRecord(String text, String languageCode, TextEncoding textEncoding)
    {
        this.text = text;
        this.languageCode = languageCode;
        this.textEncoding = textEncoding;
        type = Type.TEXT;
    }

    @Override
    public void parseJSON(JSONObject jsonObject) 
    {
        try
        {
            super.parseJSON(jsonObject);

            text = Util.tryGetString(jsonObject, "text");
            languageCode = Util.tryGetString(jsonObject, "language_code");
            // A missing "text_encoding" key gives 0, which is UTF8. An out-of-range ordinal
            // throws, and the catch only prints.
            int textEncodingOrdinal = Util.tryGetInt(jsonObject, "text_encoding");
            textEncoding = TEXT_ENCODING_VALUES[textEncodingOrdinal];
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

            jsonObject.put("text", text);
            jsonObject.put("language_code", languageCode);
            jsonObject.put("text_encoding", textEncoding.ordinal());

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
            byte[] payload = ndefRecord.getPayload();

            String encoding;

            // An empty payload throws here and ends in the catch with readSuccess false.
            if((payload[0] & 0x80) == 0)
            {
                encoding = "UTF-8";
                textEncoding = TextEncoding.UTF8;
            } 
            else 
            {
                encoding = "UTF-16";
                textEncoding = TextEncoding.UTF16;
            }
            
            // Example: payload {0x02, 'e', 'n', 'H', 'i'} has bit 7 clear and length 2, which
            // gives UTF-8, language "en" and text "Hi". Bit 6 is masked out and ignored.
            int languageCodeLength = payload[0] & 0x3F;

            languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
            // The text starts right after the language code and runs to the end of the payload.
            text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, encoding);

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
            byte[] languageCodeBytes = languageCode.getBytes(Charset.forName("US-ASCII"));
            
            Charset charset;
            int textEncodingFlag;

            if(textEncoding == TextEncoding.UTF8)
            {
                charset = Charset.forName("UTF-8");
                textEncodingFlag = 0;
            }
            else
            {
                charset = Charset.forName("UTF-16");
                // 128 sets bit 7 of the status byte. Java's UTF-16 encoder writes a byte order
                // mark first, which the UTF-16 decoder in parseNDEFRecord reads back.
                textEncodingFlag = 128;
            }

            byte[] textBytes = text.getBytes(charset);

            // Language code "en" with UTF-16 gives 2 + 128 = 130, which is 0x82. Codes longer than
            // 63 bytes don't fit the six-bit length that parseNDEFRecord reads.
            char statusByte = (char) (languageCodeBytes.length + textEncodingFlag);

            byte[] data = new byte[1 + languageCodeBytes.length + textBytes.length];
            data[0] = (byte) statusByte;
            System.arraycopy(languageCodeBytes, 0, data, 1, languageCodeBytes.length);
            System.arraycopy(textBytes, 0, data, 1 + languageCodeBytes.length, textBytes.length);

            // TNF_WELL_KNOWN with type RTD_TEXT is the pair that
            // UnityNDEFMessage.parseWellKnownRecord matches to recreate a TextRecord.
            NdefRecord ndefRecord = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, 
                                                        new byte[0], data);

            return ndefRecord;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return null;
    }

    public String getLanguageCode() 
    {
        return languageCode;
    }

    public String getText() 
    {
        return text;
    }

    
    public TextEncoding getTextEncoding() 
    {
        return textEncoding;
    }
}
