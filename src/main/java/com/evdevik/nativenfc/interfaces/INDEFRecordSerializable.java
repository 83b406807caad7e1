/*
 * Contract for objects converting to and from an Android NdefRecord.
 */
package com.evdevik.nativenfc.interfaces;

import android.nfc.NdefRecord;

public interface INDEFRecordSerializable
{
    void parseNDEFRecord(NdefRecord ndefRecord);

    NdefRecord toNDEFRecord();
}
