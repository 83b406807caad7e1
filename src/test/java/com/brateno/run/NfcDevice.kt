package com.brateno.run

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.cardemulation.HostApduService
import android.nfc.tech.Ndef
import android.nfc.tech.NfcA
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * The phone's NFC part for the start runner (-Dnfc=on): an enabled adapter with host card emulation, set up before
 * the activity starts. `tag TEXT` brings an NFC-A + NDEF tag holding one text record for half a second, as the NFC stack
 * does: to the reader-mode callback if one is enabled, else as an NDEF_DISCOVERED intent to the running activity;
 * writes and read-only requests reaching the tag are printed. `reader` holds a reader to the phone: the app's HCE service gets
 * the reader's SELECT, its answer is printed, and the reader reads it as an NDEF message.
 */
class NfcDevice(private val app: Application) {
    private val adapter: NfcAdapter
    private var service: HostApduService? = null
    private var starts = 0

    init {
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
        ReflectionHelpers.setStaticField(NfcAdapter::class.java, "sHasNfcFeature", true)
        adapter = NfcAdapter.getDefaultAdapter(app)
        shadowOf(adapter).setEnabled(true)
    }

    fun step(word: String, rest: String, activity: Activity) = if (word == "tag") tag(rest, activity) else reader()

    private fun tag(text: String, activity: Activity) {
        val message = NdefMessage(NdefRecord.createTextRecord("en", text))
        val tag = tag(message)
        if (shadowOf(adapter).isInReaderMode) {
            println("tag $ID_HEX to reader mode")
            shadowOf(adapter).dispatchTagDiscovered(tag)
        } else {
            println("tag $ID_HEX: NDEF_DISCOVERED to ${activity.javaClass.name}")
            val intent = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, ID)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(message))
            Activity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
                .invoke(activity, intent)
        }
        // Held for half a second, then taken away. Robolectric's connect() never asks the tag service, so the tag's
        // NDEF part stops answering instead: a later write request waits for the next tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        ReflectionHelpers.getField<Array<Bundle?>>(tag, "mTechExtras")[1] = null
    }

    /** A read-write NTAG-like tag whose service prints what reaches it. */
    private fun tag(message: NdefMessage): Tag {
        val service = Proxy.newProxyInstance(INfcTag::class.java.classLoader, arrayOf(INfcTag::class.java)) { _, m, args ->
            when (m.name) {
                "ndefWrite" -> 0.also { println("tag $ID_HEX written: ${describe(args[1] as NdefMessage)}") }
                "ndefMakeReadOnly" -> 0.also { println("tag $ID_HEX made read-only") }
                "isTagUpToDate", "isNdef", "isPresent", "canMakeReadOnly" -> true
                else -> if (m.returnType == Int::class.javaPrimitiveType) 0 else if (m.returnType == Boolean::class.javaPrimitiveType) false else null
            }
        } as INfcTag
        val nfcA = Bundle().apply { putShort(NfcA.EXTRA_SAK, 0); putByteArray(NfcA.EXTRA_ATQA, byteArrayOf(0x44, 0)) }
        val ndef = Bundle().apply {
            putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 496); putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE)
            putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2); putParcelable(Ndef.EXTRA_NDEF_MSG, message)
        }
        return Tag(ID, intArrayOf(TagTechnology.NFC_A, TagTechnology.NDEF), arrayOf(nfcA, ndef), 1, 0L, service).apply {
            setConnectedTechnology(TagTechnology.NDEF) // what the real connect() does; Robolectric's shadow skips it
        }
    }

    /** The NFC stack hands the reader's commands to the app's HCE service (as the app started or stopped it, or bound now). */
    private fun reader() {
        val info = app.packageManager.queryIntentServices(Intent(HostApduService.SERVICE_INTERFACE).setPackage(app.packageName), 0)
            .firstOrNull()?.serviceInfo ?: return println("reader: no HCE service in the manifest")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<out Service>
        generateSequence { shadowOf(app).nextStoppedService }.filter { it.component?.className == info.name }
            .forEach { _ -> service?.onDestroy(); service = null }
        val hce = service ?: (Robolectric.buildService(cls).create().get() as HostApduService).also { service = it }
        val started = shadowOf(app).allStartedServices
        started.withIndex().drop(starts).filter { it.value.component?.className == info.name }
            .forEach { hce.onStartCommand(it.value, 0, it.index + 1) }
        starts = started.size
        val answer = hce.processCommandApdu(SELECT, null)
        println("reader sends ${hex(SELECT)}, phone answers ${answer?.let(::hex)}")
        if (answer != null && answer.size > 2) {
            println("reader reads: " + runCatching { describe(NdefMessage(answer.copyOf(answer.size - 2))) }.getOrElse { "no NDEF message ($it)" })
        }
        hce.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS)
    }

    private fun describe(message: NdefMessage) = message.records.joinToString(", ") { r ->
        if (r.tnf == NdefRecord.TNF_WELL_KNOWN && r.type.contentEquals(NdefRecord.RTD_TEXT)) {
            val p = r.payload
            val lang = p[0].toInt() and 0x3f
            "text \"" + String(p, 1 + lang, p.size - 1 - lang, if (p[0] < 0) Charsets.UTF_16 else Charsets.UTF_8) + "\""
        } else r.toUri()?.let { "uri $it" } ?: r.toMimeType()?.let { "$it (${r.payload.size} bytes)" } ?: r.toString()
    }

    companion object {
        val ID = byteArrayOf(0x04, 0xA1.toByte(), 0xB2.toByte(), 0xC3.toByte(), 0xD4.toByte(), 0xE5.toByte(), 0xF6.toByte())
        val ID_HEX = hex(ID).lowercase()
        /** The SELECT of the plug-in's own reader (NativeNFC.handleTag): AID F00000ABBA0103, no Le. */
        val SELECT = byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00, 0x07, 0xF0.toByte(), 0x00, 0x00, 0xAB.toByte(), 0xBA.toByte(), 0x01, 0x03)
        fun hex(b: ByteArray) = b.joinToString("") { "%02X".format(it) }
    }
}
