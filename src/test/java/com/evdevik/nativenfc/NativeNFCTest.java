/*
 * Tests the NativeNFC Unity plug-in inside a Robolectric UnityPlayerActivity, with no real NFC
 * hardware: each test starts the activity, registers the "NFCReceiver" object and then reads the
 * JSON messages the plug-in sends to Unity from UnityPlayer.messages. Tags are real
 * android.nfc.Tag objects backed by a proxy INfcTag service, so NDEF writes land in the written
 * list instead of on hardware. The tests cover four flows: capability queries against the shadow
 * adapter, reading tags delivered by intents, write requests applied to the next or current tag,
 * and push served by NDEFApduService. Each test must call start before any other NativeNFC call,
 * because start resets the message log and initialises the plug-in.
 */
package com.evdevik.nativenfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;

import com.evdevik.nativenfc.model.NDEFReadResult;
import com.evdevik.nativenfc.model.NDEFWriteResult;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs under Robolectric, so NfcAdapter, PackageManager and the main Looper are shadows that the
 * helpers below drive directly.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeNFCTest
{
    /**
     * Identifier given to every test tag; the plug-in reports it as the lower-case hex string
     * "04a1b2c3", which the read assertions expect.
     */
    private static final byte[] UID = {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3};
    /**
     * Collects every NdefMessage passed to the proxy's ndefWrite; JUnit builds a new test instance
     * per test method, so it starts empty in each test and is shared by all tags one test creates.
     */
    private final List<NdefMessage> written = new ArrayList<>();

    /**
     * Kept from the latest start so a test can deliver a later intent to the same activity through
     * newIntent.
     */
    private ActivityController<UnityPlayerActivity> controller;

    /**
     * The NFC feature flag and the shadow hardware flag follow nfcHardware, while host card
     * emulation is always reported present, so push support depends only on the NFC flags.
     */
    private Activity start(boolean nfcHardware, Intent intent)
    {
        ShadowNfcAdapter.setNfcHardwareExists(nfcHardware);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, nfcHardware);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        Activity activity = controller.get();
        // Drops messages produced while the activity was being set up, so sent() sees only what
        // happens after initialisation.
        UnityPlayer.messages.clear();
        // Registers the receiver name that sent() filters on; an uninitialised plug-in would send
        // nothing that sent() could find.
        NativeNFC._initialize("NFCReceiver");
        // Runs the tasks the plug-in posted to the main looper during setup before the test
        // continues.
        idle();
        return activity;
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Payload of the last message sent to Unity with this method. */
    private static JSONObject sent(String method) throws Exception
    {
        // Scans the whole log and keeps the last match, so a later message with the same method
        // replaces an earlier one; if nothing matches it returns null and the caller's getX call
        // fails with a NullPointerException.
        JSONObject last = null;
        for (String[] m : UnityPlayer.messages)
        {
            if (m[0].equals("NFCReceiver") && m[1].equals(method))
            {
                last = new JSONObject(m[2]);
            }
        }
        return last;
    }

    /** An NFC-A + NDEF tag whose writes are recorded. */
    private Tag tag(int maxSize)
    {
        // Dynamic proxy for the tag's binder interface: Ndef and the plug-in call through it as if
        // it were the system NFC service, and dispatch goes by method name only.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName())
                    {
                        // args[1] is the message argument; returning 0 gives the status code that
                        // Ndef treats as success.
                        case "ndefWrite": written.add((NdefMessage) args[1]); return 0;
                        // Reporting the tag present, NDEF-formatted and up to date lets the
                        // connect, read and write paths proceed.
                        case "isTagUpToDate": case "isNdef": case "isPresent": return true;
                        // Every other call gets a neutral answer by return type: 0 for int, false
                        // for boolean, null for everything else.
                        default: return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                    }
                });
        Bundle ndef = new Bundle();
        // The NDEF extras set the tag's capacity and a read-write state; a small maxSize such as
        // 16 is how the write test provokes INSUFFICIENT_SPACE.
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        // The tech list and the extras array are matched by position, so the empty Bundle belongs
        // to NFC_A and the ndef Bundle to NDEF.
        Tag tag = new Tag(UID, new int[]{TagTechnology.NFC_A, TagTechnology.NDEF}, new Bundle[]{new Bundle(), ndef}, 1, 0L, service);
        tag.setConnectedTechnology(TagTechnology.NDEF); // what the real connect() does; Robolectric's shadow skips it
        return tag;
    }

    @Test
    public void capabilityQueriesAnswerFromTheAdapter()
    {
        Activity activity = start(true, new Intent());
        // Marks the shadow adapter enabled so _isNFCEnabled answers true.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
        // Sets NfcAdapter's static feature flag by reflection so adapter queries that consult it
        // see NFC as present.
        ReflectionHelpers.setStaticField(NfcAdapter.class, "sHasNfcFeature", true);
        assertTrue(NativeNFC._isNFCEnabled());
        assertTrue(NativeNFC._isNDEFReadSupported() && NativeNFC._isNDEFWriteSupported() && NativeNFC._isNDEFMakeReadonlySupported());
        assertTrue(NativeNFC._isNDEFPushSupported());
        assertTrue(NativeNFC._isNDEFPushEnabled());

        // A second start replaces the controller and turns the hardware flags off, so the same
        // queries must now answer false.
        start(false, new Intent());
        assertFalse(NativeNFC._isNFCEnabled());
        assertFalse(NativeNFC._isNDEFReadSupported() || NativeNFC._isNDEFWriteSupported());
    }

    @Test
    public void tagIntentReachesUnityAsDetectionAndReadResult() throws Exception
    {
        NdefMessage poster = new NdefMessage(NdefRecord.createUri("https://example.com/p"), NdefRecord.createTextRecord("en", "Poster"));
        NdefMessage message = new NdefMessage(new NdefRecord[]{
                NdefRecord.createTextRecord("en", "hello"),
                NdefRecord.createUri("https://example.com/nfc"),
                NdefRecord.createMime("text/plain", new byte[]{1, 2}),
                NdefRecord.createExternal("com.example", "item", new byte[]{3}),
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0], poster.toByteArray()),
                new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null),
                new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, new byte[]{(byte) 0xFF}),
                new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, "urn:nfc:x".getBytes(StandardCharsets.UTF_8), new byte[0], new byte[0])});
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag(64))
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        // The tag is already in the activity's starting intent, so the plug-in only reports it
        // after _enable, once idle runs the posted work.
        start(true, intent);
        NativeNFC._enable();
        idle();

        JSONObject detected = sent("onNFCTagDetected");
        assertEquals("04a1b2c3", detected.getString("id"));
        // The plug-in reports technologies in its own numbering, which is not the same as
        // TagTechnology's constants.
        assertEquals("[6,4]", detected.getJSONArray("technologies").toString());
        assertEquals("NXP Semiconductors", detected.getString("manufacturer"));
        assertTrue(detected.getBoolean("writable"));

        JSONObject read = sent("onNDEFReadFinished");
        assertTrue(read.getBoolean("success"));
        assertEquals("04a1b2c3", read.getString("tag_id"));
        JSONArray r = read.getJSONObject("message").getJSONArray("records");
        assertEquals("hello", r.getJSONObject(0).getString("text"));
        assertEquals("https://example.com/nfc", r.getJSONObject(1).getString("uri"));
        assertEquals("text/plain", r.getJSONObject(2).getString("mime_type"));
        // The one-byte external payload {3} is expected as the Base64 string "Aw==".
        assertEquals("com.example/item/Aw==", r.getJSONObject(3).getString("domain_name") + "/"
                + r.getJSONObject(3).getString("domain_type") + "/" + r.getJSONObject(3).getString("domain_data"));
        // The smart-poster record's payload is parsed again as a nested message, which exposes its
        // URI and text records.
        JSONArray inner = r.getJSONObject(4).getJSONArray("records");
        assertEquals("https://example.com/p Poster", inner.getJSONObject(0).getString("uri") + " " + inner.getJSONObject(1).getString("text"));
        // The empty record's type is expected as the number 1.
        assertEquals(1, r.getJSONObject(5).getInt("type"));
        // The {0xFF} payload is expected as "_w==", which uses the URL-safe Base64 alphabet.
        assertEquals("_w==", r.getJSONObject(6).getString("unknown_data"));
        assertEquals("urn:nfc:x", r.getJSONObject(7).getString("uri"));

        // a later tag intent is polled too; a record that cannot be read marks the result failed
        NdefMessage unreadable = new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, new byte[0], new byte[0]));
        // The new tag arrives through onNewIntent after the first one has been handled, so it is
        // picked up only by the plug-in's periodic check.
        controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag(64))
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{unreadable}));
        // Moving the clock forward by one UPDATE_FREQUENCY period gives that periodic check
        // exactly one chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NativeNFC.UPDATE_FREQUENCY));
        read = sent("onNDEFReadFinished");
        assertFalse(read.getBoolean("success"));
        assertEquals(NDEFReadResult.ReadError.HAS_UNREADABLE_RECORDS.ordinal(), read.getInt("error"));
    }

    @Test
    public void writeRequestJsonIsWrittenToTheNextTag() throws Exception
    {
        Activity activity = start(true, new Intent());
        // The record type numbers here match the expected NdefMessage below: 5 is text, 7 is a
        // URI, 3 is MIME and 4 is a smart poster. Escaping works out as follows: the Java literal
        // \\\\ becomes \\ in the JSON, which the JSON parser reads as a single backslash, the same
        // text as the Java "hi \\ there".
        String json = "{\"records\":[{\"type\":5,\"text\":\"hi \\\\ there\",\"language_code\":\"en\"},"
                + "{\"type\":7,\"uri\":\"https://example.com/a\"},"
                + "{\"type\":3,\"mime_type\":\"text/plain\",\"mime_data\":\"AQI=\"},"
                + "{\"type\":4,\"records\":[{\"type\":7,\"uri\":\"https://example.com/p\"}]}]}";
        // No tag is in the field yet, so the request is held until a tag is discovered.
        NativeNFC._requestNDEFWrite(json);
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        // Discovering a 256-byte tag is what sets off the held write.
        adapter.dispatchTagDiscovered(tag(256));

        NdefMessage poster = new NdefMessage(NdefRecord.createUri("https://example.com/p"));
        // The expected MIME payload {1, 2} is the data that the Base64 value "AQI=" in the request
        // carries.
        assertEquals(new NdefMessage(new NdefRecord[]{
                NdefRecord.createTextRecord("en", "hi \\ there"),
                NdefRecord.createUri("https://example.com/a"),
                NdefRecord.createMime("text/plain", new byte[]{1, 2}),
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0], poster.toByteArray())}),
                written.get(0));
        JSONObject result = sent("onNDEFWriteFinished");
        assertTrue(result.getBoolean("success"));
        assertEquals("hi \\ there", result.getJSONObject("message").getJSONArray("records").getJSONObject(0).getString("text"));

        // with a tag still in the field a request is written at once; one too small refuses it
        adapter.dispatchTagDiscovered(tag(16));
        // The 16-byte tag discovered just above is still current, so this request is handled at
        // once, without waiting for another discovery.
        NativeNFC._requestNDEFWrite(json);
        result = sent("onNDEFWriteFinished");
        assertFalse(result.getBoolean("success"));
        assertEquals(NDEFWriteResult.WriteError.INSUFFICIENT_SPACE.ordinal(), result.getInt("error"));
        // The size check fails before any write, so only the first message ever reached ndefWrite.
        assertEquals(1, written.size());
    }

    @Test
    public void pushAnswersTheReaderSelectAndReportsToUnity() throws Exception
    {
        Activity activity = start(true, new Intent());
        String json = "{\"records\":[{\"type\":5,\"text\":\"pushed\",\"language_code\":\"en\"}]}";
        // A push request starts NDEFApduService; the intent is captured from the shadow activity
        // instead of being run by the system.
        NativeNFC._requestNDEFPush(json);
        Intent started = shadowOf(activity).getNextStartedService();
        // The service is built from the captured intent and started, so it holds the message from
        // the request before any APDU arrives.
        NDEFApduService service = Robolectric.buildService(NDEFApduService.class, started).create().startCommand(0, 1).get();

        // this plug-in's reader selects the AID without Le and reads the reply minus its last two
        // bytes (0x61, length) as the message (NativeNFC.handleTag)
        byte[] reply = service.processCommandApdu(Util.hexStringToBytes("00A4040007F00000ABBA0103"), null);
        assertEquals(new NdefMessage(NdefRecord.createTextRecord("en", "pushed")), new NdefMessage(Arrays.copyOf(reply, reply.length - 2)));
        // The push result reaches Unity through the main looper, so idle must run before sent()
        // can see it.
        idle();
        JSONObject pushed = sent("onNDEFPushFinished");
        assertTrue(pushed.getBoolean("success"));
        assertEquals("pushed", pushed.getJSONObject("message").getJSONArray("records").getJSONObject(0).getString("text"));
    }
}
