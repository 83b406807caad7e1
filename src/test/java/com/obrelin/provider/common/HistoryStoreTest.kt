/*
 * Robolectric tests for this package's login history helpers: save, read, update and delete, the
 * move of records kept under an older prefs key, and how a token logout trims the list. The init
 * block puts an activity in BaseConstance, marks init successful on a LyCallbackDsl and empties
 * the stored list, so each test starts with no records. Reads return null unless the last init
 * reported success, which the first test checks by failing and then restoring init.
 */
package com.obrelin.provider.common

import android.app.Activity
import com.google.gson.Gson
import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.OldAppPrefsUtils
import com.obrelin.provider.common.call.LyCallbackDsl
import com.obrelin.wb.util.LYSDKLayoutTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryStoreTest {
    private val dsl = LyCallbackDsl()

    /**
     * The activity goes into BaseConstance before any helper runs, and init is marked successful
     * before the list is emptied, because the history reads here depend on that state.
     */
    init {
        BaseConstance.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        dsl.initSuccess(0, "")
        updateHistoryData(mutableListOf())
    }

    /**
     * Throws when reads are refused, so use it only while init stands successful.
     */
    private fun names() = getHistoryData()!!.map { it.username }

    @Test
    fun saveReadUpdateDelete() {
        saveAddHistory(LoginHistoryData("ann", "p1", token = "ta"))
        saveAddHistory(LoginHistoryData("bob", "p2", token = "tb"))
        saveAddHistory(LoginHistoryData("g1", type = 5))
        saveAddHistory(LoginHistoryData("g2", type = 5)) // one record per third-party type
        saveAddHistory(LoginHistoryData("ann", "p3", token = "ta")) // same account moves to the front
        // After five saves the resaved account comes first, then the newest third-party record,
        // then the other password account. The earlier type 5 record has been replaced by the
        // later one.
        assertEquals(listOf("ann", "g2", "bob"), names())
        assertEquals(listOf(true, false, false), getHistoryData()!!.map { it.isLastLogin })

        // The password update finds its record by the current app token, so the record saved with
        // token tb is the one changed.
        BaseConstance.user_app_token = "tb"
        updatePasswordForToken("newpw")
        // The name update is expected to rename the front record, the one marked as last login.
        updateUserName("anna")
        assertEquals("newpw", getHistoryData("bob")!!.password)
        assertEquals(listOf("anna", "g2", "bob"), names())

        deleteHistoryData(LoginHistoryData("g2"))
        assertEquals(listOf("anna", "bob"), names())

        // reads are refused while init has not succeeded
        dsl.initFail(1, "")
        assertNull(getHistoryData())
        dsl.initSuccess(0, "")
        assertEquals(2, names().size)
    }

    @Test
    fun oldRecordsMoveOver() {
        // The old list is serialized with Gson and stored under the old key. The first read moves
        // it over, copies iToken into token and clears the old key.
        val old = Gson().toJson(listOf(LoginHistoryData("old", "pw", iToken = "it")))
        OldAppPrefsUtils.putString("key_login_record", LYSDKLayoutTool.e(old.toByteArray()))
        val moved = getHistoryData()!!.single()
        assertEquals("old", moved.username)
        assertEquals("it", moved.token)
        assertEquals("", OldAppPrefsUtils.getString("key_login_record"))
    }

    @Test
    fun tokenLogoutDropsNewestThirdPartyRecord() {
        saveAddHistory(LoginHistoryData("ann", "p1"))
        saveAddHistory(LoginHistoryData("g1", type = 5))
        // A token logout is expected to clear this token and drop the newest third-party record,
        // leaving password records in place.
        BaseConstance.user_app_token = "t"
        dsl.logout(ProviderConstant.LOGOUT_TOKEN_1203)
        assertEquals("", BaseConstance.user_app_token)
        assertEquals(listOf("ann"), names())
        dsl.logout(ProviderConstant.LOGOUT_TOKEN_1203) // password records stay
        assertEquals(listOf("ann"), names())
    }
}
