/*
 * Drives game.BaseActivity through the methods Unity calls, against the account and channel
 * servers shared from ChannelJobsTest's companion. The constructor prepares the shared state for
 * each test and loads a language pack into the account server. start() optionally stores privacy
 * consent, then builds the activity, and init and initAndLogin walk DoInit and the login dialog.
 * Waiting is done by until, which advances the main looper 20 ms at a time and fails after 10 s,
 * listing the messages sent and the open fragments. Dialogs left open are dismissed after each
 * test.
 */
package com.brateno.laigu.game

import android.app.DialogFragment
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brateno.laigu.R
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ServerLanguageConfig
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.ButtonUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.model.center.widget.CenterFloatManager
import com.obrelin.login.business.ui.EmailFirstLoginDialog
import com.obrelin.login.business.ui.ExitDialog
import com.obrelin.model.center.ui.UserCenterMainFragment
import com.obrelin.permission.ui.PermissionDialog
import com.talletra.sdk.common.core.ChannelJobsTest.Companion.accountServer
import com.talletra.sdk.common.core.ChannelJobsTest.Companion.ann
import com.talletra.sdk.common.core.ChannelJobsTest.Companion.newProcess
import com.talletra.sdk.common.core.ChannelJobsTest.Companion.channel
import com.facebook.internal.FacebookInitProvider
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import com.obrelin.login.R as LoginR
import com.obrelin.permission.framework_permission.R as PermissionR

/**
 * The launcher (game.BaseActivity with GooglePlatform) as Unity drives it, against the stand-in servers of the channel
 * jobs (one set per JVM: the SDK's singletons, such as the analytics GamerCenter, keep the first servers they meet).
 */
@RunWith(RobolectricTestRunner::class)
class LauncherJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: BaseActivity

    /**
     * JUnit creates a new instance per test, so this runs before every test.
     */
    init {
        newProcess()
        // initAndLogin expects the "en" text "Play now", and changeLanguage("ja") expects the "jp"
        // text.
        accountServer.accounts.language = JSONObject("""{"version":1,"i18n":{"en":{"SDK_GLOBLE_ENTER_THE_GAME":"Play now"},
            "jp":{"SDK_GLOBLE_ENTER_THE_GAME":"今すぐプレイ"},"xa":{},"zh":{},"zh_tw":{}}}""")
        UnityPlayer.messages.clear()
        ButtonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0) // the clock restarts per test
    }

    @After
    fun closeDialogs() {
        // The looper is run afterwards so that the dismissals take effect. This relies on every
        // test having called start(), which sets the activity.
        activity.fragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        idle()
    }

    private fun start(consented: Boolean = true): BaseActivity {
        // commit() writes synchronously, so the activity sees consent when it is created. The key
        // and value 1 are the ones the consent test reads back after Agree.
        if (consented) app.getSharedPreferences("__privacy__", Context.MODE_PRIVATE).edit().putInt("__privacy_agree__", 1).commit()
        Robolectric.setupContentProvider(FacebookInitProvider::class.java) // as the platform starts the manifest's provider
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * Advances the paused main looper's clock by 20 ms, running any tasks that fall due in that
     * window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            // check throws IllegalStateException with what was awaited, every message sent so far,
            // and the open fragments.
            check(System.currentTimeMillis() < end) { "timed out: $what; ${sent()}; ${activity.fragmentManager.fragments}" }
            idle()
            // The short sleep gives background threads (HTTP calls to the servers) time to
            // progress between looper steps.
            Thread.sleep(5)
        }
    }

    private fun sent() = UnityPlayer.messages.map { "${it[0]}.${it[1]} ${it[2]}" }
    /**
     * Returns the payload of the latest message for that method, or null if none has been sent.
     */
    private fun message(method: String) = UnityPlayer.messages.lastOrNull { it[1] == method }?.let { it[2] }
    /**
     * Needs an exact match of the whole line, for example "GameMain.OnInit true".
     */
    private fun awaitMessage(method: String, payload: String) = until("$method $payload") { "GameMain.$method $payload" in sent() }

    private inline fun <reified T : DialogFragment> opened(): T {
        // Waits until a dialog of type T has created its view, then returns the most recently
        // added one.
        until(T::class.simpleName!!) { activity.fragmentManager.fragments.any { it is T && it.view != null } }
        return activity.fragmentManager.fragments.last { it is T } as T
    }

    /**
     * view!! throws if the dialog's view is not created yet; use opened() first.
     */
    private fun DialogFragment.click(id: Int) = view!!.findViewById<View>(id).performClick()

    /** DoInit, as a new install: the login SDK's prefs (opened once, with the activity) hold no login history. */
    private fun init() {
        activity.DoInit("")
        awaitMessage("OnInit", "true")
        until("login SDK config") { BaseConstance.respModel != null } // fetched once per process
        until("language pack") { ServerLanguageConfig.languageBean?.en?.isNotEmpty() == true } // fetched after the config
        AppPrefsUtils.remove("HISTORY_LOGIN_NEW_DATA")
    }

    /** DoInit, DoLogin, and ann logs in on the login page. */
    private fun initAndLogin(): String {
        init()
        activity.DoLogin("")
        opened<EmailFirstLoginDialog>().apply {
            // the served language pack's text (no local pack before)
            assertEquals("Play now", view!!.findViewById<TextView>(LoginR.id.ds_login_account_tv).text.toString())
            view!!.findViewById<EditText>(LoginR.id.ds_login_account_input_account_et).setText("ann")
            view!!.findViewById<EditText>(LoginR.id.ds_login_account_input_pwd_et).setText("secret1")
            // The view showing "Play now" is also the login button.
            click(LoginR.id.ds_login_account_tv)
        }
        until("OnLogin") { message("OnLogin") != null }
        // Returns the raw JSON payload of OnLogin; callers parse it.
        return message("OnLogin")!!
    }

    @Test
    fun consentOnFirstStart_linkOpensPage_agreeIsKept_refuseCloses() {
        start(consented = false)
        // Without consent, a PermissionDialog is shown under the empty tag.
        val dialog = activity.fragmentManager.findFragmentByTag("") as PermissionDialog
        val content = dialog.view!!.findViewById<TextView>(PermissionR.id.content)
        (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }[1].onClick(content)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to app.getString(R.string.privacy_html), page.action to page.dataString)
        dialog.click(PermissionR.id.agree)
        assertEquals(1, app.getSharedPreferences("__privacy__", Context.MODE_PRIVATE).getInt("__privacy_agree__", 0))
        assertTrue(!activity.isFinishing)

        // Consent stored by Agree means the next start shows no dialog.
        start(consented = false)
        assertNull(activity.fragmentManager.findFragmentByTag(""))

        // Clearing the prefs brings the dialog back, and Refuse then finishes the activity.
        app.getSharedPreferences("__privacy__", Context.MODE_PRIVATE).edit().clear().commit()
        start(consented = false)
        (activity.fragmentManager.findFragmentByTag("") as PermissionDialog).click(PermissionR.id.refused)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unityCallsFromInitToExit() {
        start()
        val login = JSONObject(initAndLogin())
        assertEquals("success" to "juhe", login.getString("result") to login.getString("channel"))
        // The session returned to the game maps to a player on the channel server whose account is
        // ann's.
        assertEquals(ann.uid, channel.players.getValue(login.getString("session")).account.uid)
        assertTrue(CenterFloatManager.floatView != null) // the float button shows while logged in

        activity.StartPay("""{"amount":"199","orderId":"game-1","app_uid":"u1","notify_uri":"https://game.example/notify",
            "product_name":"10 gems","product_id":"gem_10","app_username":"ann","currencyCode":"USD"}""")
        until("OnPay") { message("OnPay") != null }
        // A complete order reaches OnPay asynchronously; here the result is "failed".
        assertEquals("failed", JSONObject(message("OnPay")!!).getString("result"))
        UnityPlayer.messages.clear()
        activity.StartPay("""{"amount":"199","orderId":"game-2"}""")
        // An order missing its fields is answered synchronously with code 2, so no waiting is
        // needed.
        assertEquals("""{"result":"failed","type":"juhe","code":2}""", message("OnPay"))

        activity.queryProduct("""["gem_10"]""")
        // Products are asked for by id in a JSON array, and the reply lists them under
        // GetStoreProductsInfo.
        until("GetStoreProductsInfo") { message("GetStoreProductsInfo")?.contains("gem_10") == true }

        // Set on ann's account before the user centre and the bind-email check run.
        ann.email = "ann@mail.test"
        activity.ShowUserCenter("")
        opened<UserCenterMainFragment>().dismiss()
        // a channel extension result (the bind-email check) reaches the game
        activity.doExtensionFunc("LY_BIND_EMAIL", "{}")
        awaitMessage("OnExtensionFunc", """{"funcName":"LY_GET_BIND_RESULT","result":"{\"code\":\"0\",\"msg\":\"\"}"}""")
        activity.doExtensionFunc("LY_IS_LOGIN_HISTORY_EMPTY", "{}") // answered at once: the answer reaches the game too
        awaitMessage("OnExtensionFunc", """{"funcName":"LY_IS_LOGIN_HISTORY_EMPTY","result":"false"}""")

        activity.changeLanguage("ja")
        assertEquals(LanguageType.JAPANESE, BaseConstance.currentLanguage)
        // After the switch, the SDK's formatted string comes from the pack's "jp" entry.
        assertEquals("今すぐプレイ", FormatUtils.formatShowString("SDK_GLOBLE_ENTER_THE_GAME", LoginR.string.ds_sdk_enter_game_text))
        activity.changeLanguage("fr") // any other tag: English
        assertEquals(LanguageType.ENGLISH, BaseConstance.currentLanguage)

        // With debug on and APP_EVENTS logging enabled, Facebook app events appear in the log
        // under FacebookSDK.AppEvents, which is checked below.
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        activity.eventReport("""{"event_key":"level_up","event_data":{"level":"3"},"event_type":"firebase"}""")
        // FirebaseAnalytics.events holds (name, bundle) pairs; the last level_up must carry level
        // "3".
        assertEquals("3", FirebaseAnalytics.events.last { it.first == "level_up" }.second!!.getString("level"))
        activity.eventReport("""{"event_key":"fb_mobile_level_achieved","event_data":{"level":"3"},"event_type":"facebook"}""")
        assertTrue(ShadowLog.getLogsForTag("FacebookSDK.AppEvents").any { "fb_mobile_level_achieved" in it.msg })
        activity.doReportUserInfo("""{"roleId":"r1","roleName":"Ann","serverId":"s1"}""") // the Ly channel's reportUserInfo is empty

        activity.Logout()
        // Logout reaches the game as an OnLogin message, and the float button is removed.
        awaitMessage("OnLogin", """{"result":"logout","logoutType":"unknown"}""")
        assertNull(CenterFloatManager.floatView)

        // confirming the exit finishes the activity and ends the process (trapped here)
        var exitStatus: Int? = null
        @Suppress("DEPRECATION", "removal")
        System.setSecurityManager(object : SecurityManager() {
            // An empty check allows every other permission, so the test keeps running under the
            // manager.
            override fun checkPermission(perm: java.security.Permission) {}
            // The status is recorded and an exception thrown, so System.exit ends nothing.
            override fun checkExit(status: Int) { exitStatus = status; throw SecurityException("exit") }
        })
        try {
            activity.showExit()
            // runCatching swallows the SecurityException thrown out of the click by the trapped
            // exit.
            runCatching { opened<ExitDialog>().click(LoginR.id.lyLogin_exitLogout_tv) }
        } finally {
            // Restored in finally so that later tests can exit normally.
            @Suppress("DEPRECATION", "removal")
            System.setSecurityManager(null)
        }
        assertTrue(activity.isFinishing)
        assertEquals(0, exitStatus)
    }

    @Test
    fun closingTheLoginPageReportsAFailedLogin() {
        start()
        init()
        activity.DoLogin("")
        // Closing the login page without logging in must report a failed login with an empty
        // session.
        opened<EmailFirstLoginDialog>().click(LoginR.id.iv_close)
        awaitMessage("OnLogin", """{"channel":"juhe","result":"failed","session":""}""")
    }

}
