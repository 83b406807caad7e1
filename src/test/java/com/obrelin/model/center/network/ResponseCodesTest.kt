/*
 * Feeds a list of failure codes through ApiFailedResponse.handleResponse and records the value
 * each one passes to finished. It also counts logouts and timer updates coming from the SDK
 * callbacks, and checks what is left of the session string.
 */
package com.obrelin.model.center.network

import android.app.Activity
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.call.LyCallbackDsl
import com.obrelin.provider.common.call.LyInnerCallBack
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResponseCodesTest {
    @Test
    fun sessionCodesLogOutAndTimeCodeUpdatesTheTimer() = runBlocking {
        BaseConstance.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val logouts = mutableListOf<Int?>()
        CallBack.sdkCallback = LyCallbackDsl().apply { logout { logouts.add(it) } }
        var timeUpdates = 0
        ProviderConstant.innerCallBack = object : LyInnerCallBack {
            override fun showGuestBind() {}
            override fun guestBind(type: Int, name: String) {}
            override fun updateTime() { timeUpdates++ }
            override fun transferLogin() {}
            override fun showGuestUpgrade() {}
        }
        // The session is set to a non-empty value so that its clearing can be seen afterwards.
        BaseConstance.user_app_session = "session"

        val finished = listOf(303, 310, 305, 109, 1103).map { code ->
            var result = 0
            ApiFailedResponse<String>(code, "message $code").handleResponse(finished = { result = it })
            result
        }

        // 303..310 end the session (logout 1203, reported -21); 109 asks for a time update; 1103 is passed on
        assertEquals(listOf(-21, -21, -1, -1, 1103), finished)
        assertEquals(listOf(1203, 1203), logouts)
        // The session has been emptied by the codes that end it.
        assertEquals("", BaseConstance.user_app_session)
        assertEquals(1, timeUpdates)
    }
}
