package com.evdevik.nativenfc;

import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

// Service that runs in the background (using APDUs) to send an NDEF message.
//
// When a listening device comes in the proximity, the APDU commands are sent and
// handled by this HostApduService.
public final class NDEFApduService extends HostApduService {
    // Name of the AID that has been registered to the emulator
    public static final String AID = "F00000ABBA0103";

    // APDU command whose response signals that the start of the transmission of
    // the NDEF message.
    private final static byte[] APDU_SELECT =
            {
                    0x00, (byte)0xA4, 0x04, 0x00, 0x07, (byte)0xF0, 0x00, 0x00,
                    (byte)0xAB, (byte)0xBA, 0x01, 0x03, 0x00};

    // APDU response that indicates that the receiving app is ready to receive the NDEF
    // message.
    private final static byte[] A_OKAY = {(byte)0x90, 0x00};

    private byte[] messageBytes;
    private final String TAG = HostApduService.class.getSimpleName();

    // This receives the NDEF message data that needs to be sent to the peripheral. The NDEF
    // message is passed to this service as an extra.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without this extra leaves the previously stored message in place.
        if (intent != null && intent.hasExtra("ndefMessage")) {
            messageBytes = intent.getByteArrayExtra("ndefMessage");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // Prepare the NDEF message to be flushed to the peripheral.
    @Override
    public void onCreate() {
        super.onCreate();
        // Starting with an empty message means a command that arrives before any start intent gets
        // only the two trailing bytes, 0x61 then 0x00, rather than failing.
        messageBytes = new byte[0];
    }

    // Terminate the service.
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This method will be called when a command APDU has been received from a remote device. A
     * response APDU can be provided directly by returning a byte-array in this method. In general
     * response APDUs must be sent as quickly as possible, given the fact that the user is likely
     * holding his device over an NFC reader when this method is called.
     * <p class="note">If there are multiple services that have registered for the same AIDs in
     * their meta-data entry, you will only get called if the user has explicitly selected your
     * service, either as a default or just for the next tap.
     * <p class="note">This method is running on the main thread of your application. If you
     * cannot return a response APDU immediately, return null and use the {@link
     * #sendResponseApdu(byte[])} method later.
     *
     * @param commandApdu The APDU that received from the remote device
     * @param extras      A bundle containing extra data. May be null.
     * @return a byte-array containing the response APDU, or null if no response APDU can be sent
     * at this point.
     */
    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        // Only a command that Util.byteArraysAreEqual matches against the select bytes gets the
        // 0x90 0x00 reply; every other command receives the stored message.
        if (Util.byteArraysAreEqual(APDU_SELECT, commandApdu)) {
            return A_OKAY;
        } else {
            final int length = messageBytes.length;

            // The reply is the message followed by 0x61 and the message length as one byte. For
            // example, a 20-byte message gives a 22-byte reply ending 0x61, 0x14.
            byte[] messageLengthBytes = new byte[length + 2];
            for (int i = 0; i < length; i++) {
                messageLengthBytes[i] = messageBytes[i];
            }
            messageLengthBytes[length] = (byte)0x61;
            messageLengthBytes[length+1] = (byte) length;

            // we broadcast that this is finished here
            final Intent intent = new Intent();
            // This broadcast goes out on every command other than the select, before the reply has
            // been returned to the reader.
            intent.setAction("com.evdevik.nativenfc.NDEF_PUSH_FINISHED");
            sendBroadcast(intent);

            return messageLengthBytes;
        }
    }

    /**
     * Called if the connection to the NFC card is lost, in order to let the application know the
     * cause for the disconnection (either a lost link, or another AID being selected by the
     * reader).
     *
     * @param reason Either DEACTIVATION_LINK_LOSS or DEACTIVATION_DESELECTED
     */
    @Override
    public void onDeactivated(int reason) {
    }
}
