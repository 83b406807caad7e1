/*
 * Tests the base library's UI helpers under Robolectric on a bare Activity: the confirm dialog,
 * text lookup with server overrides, the app bar and the watermark overlay. The init block sets
 * the BaseConstance and ServerLanguageConfig globals the helpers read, so every test starts in
 * English with no server text map. The dialog tests need the main looper to be idled before their
 * views exist and after clicks are handled.
 */
package com.obrelin.base.common

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.obrelin.base.baselibrary.R
import com.obrelin.base.bean.UserDetailInfo
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ServerLanguageConfig
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.widget.LyAppBar
import com.obrelin.base.widget.WatermarkDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class BaseUiTest {
    /**
     * A plain Activity with no content view, so any child of android.R.id.content is the watermark
     * overlay.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    init {
        BaseConstance.activity = activity
        BaseConstance.currentLanguage = LanguageType.ENGLISH
        // A null map makes every text fall back to string resources until a test supplies one.
        ServerLanguageConfig.languageBean.en = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun confirmDialogShowsTextsAndCallsBack() {
        val dialog = LYCommonDialog.showDialog(activity, "Switch account?", "No", "Yes")
        var clicked = ""
        dialog.addLeftListener { clicked += "L" }
        dialog.addRightListener { clicked += "R" }
        // The dialog's view exists only after the main looper runs the pending show.
        idle()
        val view = dialog.view!!
        assertEquals("Switch account?", view.findViewById<TextView>(R.id.lyCommonDialog_contentTv).text.toString())
        assertEquals("No", view.findViewById<TextView>(R.id.lyCommonDialog_leftButtonTv).text.toString())
        view.findViewById<TextView>(R.id.lyCommonDialog_rightButtonTv).performClick()
        idle()
        // Only the right listener fired, which shows that each button is wired to its own
        // callback.
        assertEquals("R", clicked)
        // Clicking a button also dismisses the dialog.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun textsComeFromServerMapElseResources() {
        assertEquals("Confirm", FormatUtils.confirmString)
        // From here on, keys in the English server map take precedence over resources.
        ServerLanguageConfig.languageBean.en = mapOf("SDK_GLOBLE_SURE" to "OK!", "SDK_LOADING_TEXT" to "Wait…")
        assertEquals("OK!", FormatUtils.getConfirmString())
        // A key absent from the map still falls back to the resource string.
        assertEquals("Next", FormatUtils.nextString) // key not in the map
        // The loading dialog takes its description from the same map, using the SDK_LOADING_TEXT
        // key.
        UiUtils.getDialog().show()
        assertEquals("Wait…", UiUtils.dialog.findViewById<TextView>(R.id.tv_loading_desc).text.toString())
        UiUtils.dialog.dismiss()
    }

    @Test
    fun appBarShowsTitleAndCallsBack() {
        val bar = LyAppBar(activity)
        bar.setTitle("Safety")
        var clicked = ""
        bar.setBackClick { clicked += "B" }
        bar.setCloseClick { clicked += "C" }
        assertEquals("Safety", bar.findViewById<TextView>(R.id.title).text.toString())
        bar.findViewById<android.view.View>(R.id.back).performClick()
        bar.findViewById<android.view.View>(R.id.close).performClick()
        assertEquals("BC", clicked)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun watermarkShowsUserIdOverActivity() {
        BaseConstance.userInfo = UserDetailInfo(id = "u42")
        Watermark.getInstance().show(activity)
        // The count of 1 below shows that a repeated show does not add a second overlay.
        Watermark.getInstance().show(activity) // shown again: still one overlay
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertEquals(1, content.childCount)
        val drawable = content.getChildAt(0).background as WatermarkDrawable
        drawable.setBounds(0, 0, 300, 400)
        val canvas = Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888))
        drawable.draw(canvas)
        val shadow = shadowOf(canvas)
        assertTrue(shadow.textHistoryCount > 0)
        // The first text drawn is the user id set above.
        assertEquals("u42", shadow.getDrawnTextEvent(0).text)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun watermarkLeavesTheCanvasUnrotated() {
        BaseConstance.userInfo = UserDetailInfo(id = "u42")
        Watermark.getInstance().show(activity)
        val drawable = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).background
        drawable.setBounds(0, 0, 300, 400)
        val canvas = Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888))
        drawable.draw(canvas)
        // Any rotation the drawable applies while drawing must be undone before draw returns.
        assertTrue(canvas.matrix.isIdentity)
    }
}
