/*
 * Base for the B tests: one AccountServer and one game activity shared by the whole JVM, a polling
 * helper that steps Robolectric's paused main looper until a condition holds, and helpers that
 * find a shown dialog fragment, type into fields and tap views. Each test calls start() with its
 * common_config flags first. start() inits SdkManager, records its callbacks in events and waits
 * for init; the login helpers then open dialogs whose views the test drives. reset() before each
 * test and closeAll() after it clear the static state that outlives a test: recorded calls, the
 * loading dialog, the login state, the timer and open dialogs.
 */
package com.obrelin.login.business

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.utils.ButtonUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.common.LoginState
import com.obrelin.login.business.common.PlayTimeManager
import com.obrelin.login.business.ui.EmailFirstLoginDialog
import com.obrelin.login.business.ui.GuestTipDialog
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getHistoryData
import com.obrelin.resource.ServerConfig
import com.obrelin.stub.AccountServer
import com.weltazo.tool.GamerCenter
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The game side of the login jobs: SdkManager.getInstance() as LyChannelImpl calls it, the account-server stand-in, the dialogs. */
@RunWith(RobolectricTestRunner::class)
abstract class LoginJobsBDriver {
    /**
     * Lazy companion values live as long as the JVM, so every subclass run in it shares one server
     * and one activity. The server starts on first access, which is server.calls.clear() in
     * reset(), so its URL is in ServerConfig.releaseURL before any init.
     */
    companion object {
        val server: AccountServer by lazy { AccountServer().start().also { ServerConfig.releaseURL = it.url } }
        val gameActivity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    }

    /**
     * Callback results as text ("init", "login:<session>", "fail:<code>", "logout:<code>"). JUnit
     * makes a new instance per test method, so the list starts empty in each test.
     */
    protected val events = mutableListOf<String>()
    /** The login's analytics reports: event and error info (the channel core hands the login its GamerCenter). */
    protected val reports = CopyOnWriteArrayList<String>()
    /**
     * Always the single JVM-wide activity, so its fragment manager can still list dialogs from
     * earlier tests; closeAll() dismisses them.
     */
    protected val activity get() = gameActivity

    /**
     * Each round advances the paused main looper by 100 ms of virtual time and sleeps 5 ms of real
     * time so background requests can finish. The deadline is wall-clock, so seconds = 10 means
     * about ten real seconds, not ten looper seconds. On timeout the message dumps events, server
     * paths, the latest toast and the fragments.
     */
    protected fun until(what: String, seconds: Int = 10, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!cond()) {
            assertTrue("timed out: $what; events $events calls ${server.calls.map { it.path }} toast ${ShadowToast.getTextOfLatestToast()} frags ${activity.fragmentManager.fragments}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /**
     * Pending transactions are executed each round so that a DialogFragment just shown appears in
     * fragments. The last added match that passes test is taken, so a newer instance wins over an
     * older one still listed; test lets a caller tell apart two instances of one class, such as
     * GuestLimitDialog with isLogout false and true.
     */
    protected inline fun <reified T : DialogFragment> shown(seconds: Int = 10, crossinline test: (T) -> Boolean = { true }): T {
        var dialog: T? = null
        until("${T::class.simpleName} shown", seconds) {
            activity.fragmentManager.executePendingTransactions()
            dialog = activity.fragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isAdded && test(it) }
            dialog != null
        }
        return dialog!!
    }

    /**
     * With the default NO_ID the receiver itself is clicked, for views found by position or by
     * reflection; otherwise its descendant with that id is clicked. Zeroing the static means the
     * previous tap never counts as recent.
     */
    protected fun View.tap(id: Int = View.NO_ID) {
        // the double-tap guard keeps its last tap time in a static
        ButtonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        (if (id == View.NO_ID) this else findViewById<View>(id)).performClick()
    }

    /**
     * Sets the text directly: the field's TextWatchers fire, but no key events are sent.
     */
    protected fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Runs before each test, so last/any checks on server.calls see only this test's requests.
     */
    @Before
    fun reset() {
        server.calls.clear()
        // Robolectric resets the window manager between tests while the game activity lives on; the loading dialog
        // UiUtils keeps for it would then be "already added" on its next show: give each test a new one
        UiUtils::class.java.getDeclaredField("loadingDialog").apply { isAccessible = true }.set(UiUtils, null)
        // LoginState.loginState is static; it is set back to -2 before each test so the state a
        // previous test left does not carry over.
        LoginState.loginState = -2
    }

    @After
    fun closeAll() {
        // the play-time timer, the dialogs and the game activity outlive a test
        PlayTimeManager.stopTimer()
        // The loading dialog is dismissed first, then every dialog fragment; idle() runs the
        // posted dismissals so the next test starts with none showing.
        UiUtils.dialog.dismiss()
        DialogManager.instance.finishAllDialog()
        activity.fragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Init as the channel core does, with [flags] in the served common_config. */
    protected fun start(vararg flags: Pair<String, Any>) {
        // Every flag the tests toggle is first put to 0, then config_register_type 2,
        // need_bind_phone 0 and an empty third-party list, and only then the given flags. A flag
        // an earlier test put on the shared config therefore never leaks;
        // start("config_register_type" to 1), for example, overwrites the default 2 with 1.
        val cc = server.accounts.config.getJSONObject("common_config")
        listOf("force_realname", "time_limit_minor", "time_limit_guest", "guest_login", "enable_transfer_code", "config_enable_customer_service")
            .forEach { cc.put(it, 0) }
        cc.put("config_register_type", 2).put("need_bind_phone", 0).put("channel_login_config", JSONArray())
        flags.forEach { (k, v) -> cc.put(k, v) }
        SdkManager.getInstance().apply { isQA(false); isShowLog(false) }
        // The GamerCenter is set before init and records "<eventId> <errorInfo>" for each
        // custumEvent. Tests find LoginError reports by the errorCode text inside errorInfo.
        BaseConstance.gamerCenter = object : GamerCenter(activity, "http://127.0.0.1:9", "app-7", "google", "dev-7", "", "", null) {
            override fun custumEvent(eventId: String, map: HashMap<String, String>?) { reports += "$eventId ${map?.get("errorInfo")}" }
        }
        SdkManager.getInstance().init(activity, "app-7", "pack-7")
        SdkManager.getInstance().setCallback {
            initSuccess { _, _ -> events += "init" }
            loginSuccess { _, session -> events += "login:$session" }
            loginFail { code, _ -> events += "fail:$code" }
            logout { code -> events += "logout:$code" }
        }
        // Waits for the init callback and for the /server/ts request. Only after init is saved
        // history deleted and the guest id cleared, so each test starts with no saved accounts.
        until("init") { "init" in events && server.calls.any { it.path == "/server/ts" } }
        getHistoryData()?.toList()?.forEach { deleteHistoryData(it) }
        LYSDKUtils.clearGuestId()
    }

    /**
     * Does not wait for the result: callers follow with loggedIn() or wait for the next dialog.
     */
    protected fun loginViaDialog(account: String, password: String) {
        SdkManager.getInstance().login()
        shown<EmailFirstLoginDialog>().view!!.apply {
            type(R.id.ds_login_account_input_account_et, account)
            type(R.id.ds_login_account_input_pwd_et, password)
            tap(R.id.ds_login_account_tv)
        }
    }

    /**
     * Passes on any login callback, whatever its session.
     */
    protected fun loggedIn() = until("login success") { events.any { it.startsWith("login:") } }

    /**
     * Guest login, then a tap on the tip dialog's ilong_go_into_game_btn; the phone upgrade test
     * then expects GuestUpgradePhoneDialog.
     */
    protected fun guestToUpgrade() {
        SdkManager.getInstance().loginDirectlyWithTourist()
        shown<GuestTipDialog>().view!!.tap(R.id.ilong_go_into_game_btn)
    }

}
