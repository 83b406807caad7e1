/*
 * Robolectric tests that build a PermissionParam with two permission rows and two agreement links,
 * show it through PermissionManager on a fresh activity, and read back the PermissionDialog
 * fragment. The show helper idles the main looper so the fragment is committed and has a view
 * before any lookup. The shared callBack appends every callback to calls in order, so assertions
 * compare whole sequences. One test drives the link spans and both buttons; the other checks how
 * isComma changes the agreement sentence and each link's character range.
 */
package com.obrelin.permission

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.ListView
import android.widget.TextView
import com.obrelin.permission.core.PermissionCallBack
import com.obrelin.permission.ex.PermissionKey
import com.obrelin.permission.framework_permission.R
import com.obrelin.permission.model.PermissionParam
import com.obrelin.permission.ui.PermissionDialog
import com.obrelin.permission.ui.PermissionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionDialogTest {
    /**
     * Callback log shared by every dialog shown in one test. It is never cleared, so later checks
     * still see earlier entries, which is why the refuse check reads only the last entry.
     */
    private val calls = mutableListOf<String>()
    private val callBack = object : PermissionCallBack {
        override fun succeed() { calls.add("succeed") }
        override fun fail() { calls.add("fail") }
        override fun agreementClick(key: String) { calls.add("click:$key") }
    }

    /**
     * Each call builds a new activity, so a second show in one test gets its own dialog.
     * Permissions and agreements are added in a fixed order, and the row count and span order
     * assertions rely on that order.
     */
    private fun show(isComma: Boolean): Pair<Activity, PermissionDialog> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val param = PermissionParam.Builder()
            .setTitle("Before you play")
            .addPermission(PermissionKey.PERMISSION_STORAGE, "Storage", "Saves game data")
            .addPermission(PermissionKey.PERMISSION_GENERAL, "Device", "Reads the device id")
            .addAgreement("Terms", "contract")
            .addAgreement("Privacy", "privacy")
            .setAgreementNearbyText("Read", "now.")
            .setIsComma(isComma)
            .build()
        PermissionManager.show(activity, param, callBack)
        // The dialog is added through a fragment transaction on the main looper; without this idle
        // the lookup by tag would find nothing.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast throws if no PermissionDialog sits under this tag, so a dialog that was not
        // shown fails here rather than later.
        return activity to activity.fragmentManager.findFragmentByTag("") as PermissionDialog
    }

    /**
     * Throws if the dialog has no view yet, which is why show idles before returning.
     */
    private fun PermissionDialog.text(id: Int) = view!!.findViewById<TextView>(id)

    @Test
    fun consentDialogShowsRowsAndLinksAndAnswersEachButton() {
        val (_, dialog) = show(isComma = true)
        assertEquals("Before you play", dialog.text(R.id.title).text.toString())
        val list = dialog.view!!.findViewById<ListView>(R.id.listView)
        assertEquals(2, list.adapter.count)
        assertEquals("Read Terms, Privacy. now.", dialog.text(R.id.content).text.toString())

        // Index 1 is expected to be the second agreement link, whose key privacy is what
        // agreementClick must receive.
        val spans = (dialog.text(R.id.content).text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        spans[1].onClick(dialog.text(R.id.content))
        assertEquals(listOf("click:privacy"), calls)

        // Agree reports succeed and closes the dialog; the idle lets the dismissal run before the
        // showing check.
        dialog.text(R.id.agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("click:privacy", "succeed"), calls)
        // Passes when there is no Dialog at all or it is no longer showing.
        assertNull(dialog.dialog?.takeIf { it.isShowing })

        // A second dialog on its own activity checks that refused reports fail independently of
        // the first dialog.
        val (_, second) = show(isComma = true)
        second.text(R.id.refused).performClick()
        assertEquals("fail", calls.last())
    }

    @Test
    fun agreementTextAndLinkRangesFollowTheCommaStyle() {
        val (_, comma) = show(isComma = true)
        val text = comma.text(R.id.content).text as Spanned
        // Each pair is a span's start, inclusive, and end, exclusive.
        val ranges = text.getSpans(0, text.length, ClickableSpan::class.java).map { text.getSpanStart(it) to text.getSpanEnd(it) }
        // "Read Terms, Privacy. now.": each link covers its name and the separator after it
        assertEquals(listOf(5 to 12, 12 to 20), ranges)

        // Without the comma style the names are joined by a single mark and the full stop is
        // dropped. The range 5 to 11 covers Terms with that mark, and 11 to 18 covers Privacy
        // alone, ending before the space.
        val (_, plain) = show(isComma = false)
        val plainText = plain.text(R.id.content).text as Spanned
        assertEquals("Read Terms、Privacy now.", plainText.toString())
        val plainRanges = plainText.getSpans(0, plainText.length, ClickableSpan::class.java)
            .map { plainText.getSpanStart(it) to plainText.getSpanEnd(it) }
        assertEquals(listOf(5 to 11, 11 to 18), plainRanges)
    }
}
