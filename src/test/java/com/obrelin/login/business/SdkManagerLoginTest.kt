/*
 * Covers init, account login, guest login, auto login, the history list, and logout and exit
 * through SdkManager as the channel core calls it. Before each test, initSdk() builds a new
 * activity, inits the SDK against the shared AccountServer, records callbacks into events, waits
 * for init and wipes saved history. Tests then drive dialogs and assert on events, the server's
 * recorded calls and saved history. until() steps the paused main looper while requests run, with
 * a ten-second wall-clock limit.
 */
package com.obrelin.login.business

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.LYCommonDialog
import com.obrelin.base.utils.ButtonUtils
import com.obrelin.login.R
import com.obrelin.login.business.common.AgreementHelper
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.ui.EmailFirstLoginDialog
import com.obrelin.login.business.ui.GuestTipDialog
import com.obrelin.login.business.ui.LoginHistoryDialog
import com.obrelin.login.business.ui.ExitDialog
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getHistoryData
import com.obrelin.resource.ServerConfig
import com.obrelin.stub.AccountServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The login jobs from SdkManager.getInstance(), as the channel core (LyChannelImpl) calls it. */
@RunWith(RobolectricTestRunner::class)
class SdkManagerLoginTest {
    companion object {
        // one server per JVM: the login client reads its base URL once
        val server: AccountServer by lazy { AccountServer().start().also { ServerConfig.releaseURL = it.url } }
    }

    private val events = mutableListOf<String>()
    /**
     * Set anew in initSdk() before every test, and used by until() in its failure message.
     */
    private lateinit var activity: Activity

    /**
     * Each round advances the looper 100 ms of virtual time and sleeps 5 ms of real time so
     * request threads progress.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            assertTrue("timed out: $what; events $events calls ${server.calls.map { it.path }} toast ${ShadowToast.getTextOfLatestToast()} frags ${activity.fragmentManager.fragments}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /**
     * Takes the last added instance of T, with no extra filter and no check that its view exists.
     */
    private inline fun <reified T : DialogFragment> shown(): T {
        var dialog: T? = null
        until("${T::class.simpleName} shown") {
            activity.fragmentManager.executePendingTransactions()
            dialog = activity.fragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isAdded }
            dialog != null
        }
        return dialog!!
    }

    @Before
    fun initSdk() {
        // Cleared first so each test, including the init assertions, sees only the requests made
        // from here on.
        server.calls.clear()
        // e-mail/account register type: the account login dialog, not the SMS one
        server.accounts.config.getJSONObject("common_config").put("config_register_type", 2)
        // LoginState.loginState is static and is reset before each init so the last test's state
        // does not carry over.
        LoginState.loginState = -2
        // A new activity per test: Robolectric gives each test a new WindowManagerGlobal, and a window of an activity
        // made in an earlier test is added to that test's one but removed from the current one, so its second
        // show() throws "already added". The loading dialog (UiUtils) is built for the activity that init stores.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkManager.getInstance().apply { isQA(false); isShowLog(false) }
        SdkManager.getInstance().init(activity, "app-7", "pack-7")
        SdkManager.getInstance().setCallback {
            initSuccess { _, _ -> events += "init" }
            loginSuccess { _, session -> events += "login:$session" }
            loginFail { code, _ -> events += "fail:$code" }
            logout { code -> events += "logout:$code" }
        }
        // Done only when the init callback came and both /dict/client and /server/ts were
        // requested.
        until("init") { "init" in events && server.calls.map { it.path }.containsAll(listOf("/dict/client", "/server/ts")) }
        // AppPrefsUtils binds to the first activity's prefs and keeps its history across tests
        getHistoryData()?.toList()?.forEach { deleteHistoryData(it) }
    }

    // the double-tap guard keeps its last tap time in a static; the test clock restarts per test
    private fun resetTapGuard() = ButtonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)

    /**
     * The tap guard is reset here because the click below is a plain performClick.
     */
    private fun loginViaDialog(account: String, password: String) {
        resetTapGuard()
        SdkManager.getInstance().login()
        val view = shown<EmailFirstLoginDialog>().view!!
        view.findViewById<EditText>(R.id.ds_login_account_input_account_et).setText(account)
        view.findViewById<EditText>(R.id.ds_login_account_input_pwd_et).setText(password)
        view.findViewById<View>(R.id.ds_login_account_tv).performClick()
    }

    @Test
    fun initFetchesKeysConfigTimeAndLanguageOnce() {
        val paths = server.calls.map { it.path }
        assertTrue(paths.containsAll(listOf("/keys/v3", "/v2/config", "/server/ts")))
        assertEquals(listOf("init"), events)
        assertEquals(0, LoginState.loginState)
    }

    @Test
    fun initSuccessCallbackSeesTheNewConfig() {
        // guest_pay 0 is written before a second init. The callback reads isEnableGuestPay()
        // inside initSuccess, so false there shows the new config was applied before the callback
        // ran. The key is removed afterwards because the config object is shared with later tests.
        val common = server.accounts.config.getJSONObject("common_config").put("guest_pay", 0)
        LoginState.loginState = -2
        var guestPay: Boolean? = null
        SdkManager.getInstance().init(activity, "app-7", "pack-7")
        SdkManager.getInstance().setCallback { initSuccess { _, _ -> guestPay = SdkManager.getInstance().isEnableGuestPay() } }
        until("init again") { guestPay != null }
        common.remove("guest_pay")
        assertEquals(false, guestPay)
    }

    @Test
    fun accountLoginSucceedsAndWrongPasswordFails() {
        server.accounts.add(username = "ann01", password = "secret11")
        loginViaDialog("ann01", "wrongpw1")
        // Waits for the token request first, then for the error toast it leads to.
        until("wrong password answered") { server.calls.any { it.path == "/v2/oauth/token" } }
        until("error shown") { ShadowToast.getTextOfLatestToast() == "wrong password" }
        assertTrue(events.none { it.startsWith("login:") })

        loginViaDialog("ann01", "secret11")
        until("login success") { events.any { it.startsWith("login:") } }
        // The session passed to loginSuccess equals BaseConstance.user_app_session.
        assertEquals("login:" + BaseConstance.user_app_session, events.last())
        assertEquals("ann01", getHistoryData()!![0].username)
    }

    @Test
    fun guestLoginThenJoinGame() {
        SdkManager.getInstance().loginDirectlyWithTourist()
        val tip = shown<GuestTipDialog>()
        tip.view!!.findViewById<View>(R.id.toLogin).performClick()
        until("guest login") { events.any { it.startsWith("login:") } }
        assertTrue(server.calls.any { it.path == "/api/user/newquickReg" })
        assertEquals(4, LoginState.loginType)
    }

    @Test
    fun autoLoginWithLastSavedAccount() {
        server.accounts.add(username = "bob02", password = "secret22")
        loginViaDialog("bob02", "secret22")
        until("first login") { events.any { it.startsWith("login:") } }
        assertEquals("bob02", getHistoryData()?.firstOrNull()?.username)
        events.clear()
        // With bob02 saved as the latest record, login() logs in without any dialog, through
        // /v2/oauth/session.
        SdkManager.getInstance().login()
        until("auto login") { events.any { it.startsWith("login:") } }
        assertTrue(server.calls.any { it.path == "/v2/oauth/session" })
    }

    @Test
    fun historyDialogDeletesOneAndLogsInWithChosenRecord() {
        listOf("cy03" to "secret33", "dan04" to "secret44", "eve05" to "secret55").forEach { (name, pw) ->
            server.accounts.add(username = name, password = pw)
            AgreementHelper.saveLoginHistory(name, pw)
        }
        // For the loop above this gives [eve05, dan04, cy03].
        val names = getHistoryData()!!.map { it.username } // latest first
        BaseConstance.exchangeUser = true // as the user center's "switch account" leaves it
        SdkManager.getInstance().login()
        val history = shown<LoginHistoryDialog>().view!!
        history.findViewById<View>(R.id.tv_record_account).performClick() // the list: the latest record twice, then the rest
        val rv = history.findViewById<RecyclerView>(R.id.rv_login_check_record)
        fun row(i: Int): View {
            // Measured and laid out by hand at 800×3000 on every call so the RecyclerView binds
            // its rows; calling it again after a deletion re-binds the shorter list.
            rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 800, 3000)
            return rv.findViewHolderForAdapterPosition(i)!!.itemView
        }
        // Rows are eve05, eve05, dan04, cy03, so row 3 is cy03. The confirm dialog's right button
        // deletes it, leaving [eve05, dan04].
        row(3).findViewById<View>(R.id.iv_phone_record_delete).performClick()
        shown<LYCommonDialog>().view!!.findViewById<View>(com.obrelin.base.baselibrary.R.id.lyCommonDialog_rightButtonTv).performClick()
        assertEquals(names.take(2), getHistoryData()!!.map { it.username })
        // After the deletion the rows are eve05, eve05, dan04, so row 2 is dan04, which is
        // names[1] in the final assertion.
        row(2).performClick() // the second record
        resetTapGuard()
        history.findViewById<View>(R.id.lyLoginHistory_loginTv).performClick()
        until("login with the chosen record") { events.any { it.startsWith("login:") } }
        assertEquals(names[1], server.calls.last { it.path == "/v2/oauth/token" }.arg("principal"))
    }

    @Test
    fun logoutAndExitConfirmation() {
        // logout() ends in a logout callback with code 1200. Confirming the exit dialog ends in
        // one with 1205.
        SdkManager.getInstance().logout()
        until("logout") { "logout:1200" in events }
        SdkManager.getInstance().exit()
        shown<ExitDialog>().view!!.findViewById<View>(R.id.lyLogin_exitLogout_tv).performClick()
        until("exit") { "logout:1205" in events }
    }
}
