/*
 * End-to-end Robolectric tests of DSChannelManager that drive init, login, pay, real-name,
 * play-time, user-center and report flows against account, channel, pay and analytics servers
 * started once in the companion object. Each test instance calls newProcess to repoint every base
 * URL at those servers and reset SDK singletons, then registers a channel callback that turns
 * every result into a string in events. The init helper builds an activity and calls channelInit;
 * login and enter fill in the login page dialog. Because the SDK works on background threads and
 * the main looper, steps wait with until, which polls a condition while idling the looper, instead
 * of asserting at once.
 */
package com.talletra.sdk.common.core

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.android.billingclient.api.PlayStore
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.UserType
import com.obrelin.login.business.ui.EmailFirstLoginDialog
import com.obrelin.login.business.ui.GuestTipDialog
import com.obrelin.login.business.ui.GuestUpgradeMailDialog
import com.obrelin.login.business.ui.ThirdBindDialog
import com.obrelin.login.business.ui.ExitDialog
import com.obrelin.model.center.network.CenterApi
import com.obrelin.model.center.network.CenterClient
import com.obrelin.model.center.ui.UserCenterMainFragment
import com.obrelin.payframework.ex.FOREIGN_BASE_URL
import com.obrelin.payframework.ex.PAY_BASE_URL
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.resource.ServerConfig
import com.obrelin.stub.AccountServer
import com.talletra.lyOverseas.ChannelFun
import com.talletra.lyOverseas.LyChanneltype
import com.talletra.sdk.common.R
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.middle.EnvironmentEnum
import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.proxy.ProxyApplication
import com.talletra.sdk.common.ui.AddictionDialog
import com.talletra.sdk.common.ui.AgeCheckDialog
import com.talletra.sdk.common.ui.HintDialog
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.GamerCenterUtils
import com.talletra.sdk.common.utils.channelBaseUrl
import com.talletra.stub.ChannelServer
import com.weltazo.stub.AnalyticsServer
import com.weltazo.tool.Gamer
import com.weltazo.tool.HttpClient2
import java.util.concurrent.CopyOnWriteArrayList
import java.time.Duration
import java.time.LocalTime
import org.json.JSONArray
import org.json.JSONObject
import com.obrelin.payframework.api.PayJobsTest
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
import payserver.PayServer

/** The channel jobs as GooglePlatform / SDKPlatform call them through DSChannelManager, against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class ChannelJobsTest {
    companion object {
        const val APP = "YOUR_LY_CHANNEL_ID"
        /**
         * Started once when the class loads and shared by every test. The channel server is given
         * the same account store, so a channel session maps to an account.
         */
        val accountServer = AccountServer().start()
        val channel = ChannelServer(accountServer.accounts)
        val pay = PayServer()
        val analytics = AnalyticsServer("ak-1", "sk-1")
        val analyticsUrl: String = analytics.start()
        /**
         * The only account the tests log in with; login types this password.
         */
        val ann = accountServer.accounts.add(username = "ann", password = "secret1")
        /**
         * A thread-safe list, because crashes are added from the crashing thread.
         */
        val crashes = CopyOnWriteArrayList<Throwable>()
        init {
            // the runtime's own handler, which the analytics crash handler hands each crash on to
            Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
            // the overseas login: mail/account page, no forced real name or phone on the login SDK's side
            accountServer.accounts.setConfig("""{"area":"","common_config":{"config_register_type":0,"force_realname":0,"need_bind_phone":0,
                "guest_login":1,"guest_pay":1}}""")
        }

        /** A test starts as a new process on these stand-ins: the settings point at them, the SDK's singletons start over. */
        fun newProcess() {
            // Every client base URL points at the local servers, and the analytics keys match
            // those the AnalyticsServer was built with, so the analytics sign-in can succeed.
            ServerConfig.releaseURL = accountServer.url
            ProviderConstant.BASE_URL = accountServer.url
            channelBaseUrl = channel.url
            GamerCenterUtils.serverUrl = analyticsUrl
            GamerCenterUtils.accessKey = "ak-1"
            GamerCenterUtils.secretKey = "sk-1"
            FOREIGN_BASE_URL = pay.baseUrl
            PAY_BASE_URL = pay.baseUrl
            // No checkout answer by default; a test that needs a completed purchase sets its own.
            PlayStore.setCheckout(null)
            // priceAmountMicros is in millionths, so 1990000 is 1.99, matching the formatted
            // price.
            PlayStore.setProducts(listOf(ProductDetails("""{"productId":"gem_10","name":"10 gems","description":"a pile",
                "oneTimePurchaseOfferDetails":{"priceAmountMicros":1990000,"formattedPrice":"US${'$'}1.99","priceCurrencyCode":"USD"}}""")))
            // Registers the app id with default settings; the real-name and play-time tests
            // register it again with higher levels.
            channel.app(APP)
            // A ban window that starts and ends at the same minute is meant to cover no time, and
            // workday is restored after tests lower it.
            channel.limits.apply { workday = 5400; banStart = "00:00"; banEnd = "00:00" }
            channel.holidayToday = false
            // Clears any ID card a real-name test stored on the account.
            ann.idCard = null
            // a new process for LoginCore and its channel middleware
            LoginCore.instance.apply { initDone = false; initStatusMap.clear(); clearSession(); ageCheckShown = false }
            (ObjectManager.instance.middlewares as MutableMap).clear()
            // Resets the pay side the same way PayJobsTest does.
            PayJobsTest.newPayProcess()
        }
    }

    private val dm = DSChannelManager.instance
    private val events = mutableListOf<String>()
    private lateinit var activity: Activity

    /**
     * JUnit makes a new instance for each test, so each test gets fresh process state, a fresh
     * events list and a fresh callback registration.
     */
    init {
        newProcess()
        // Activation reports go to this server's startup endpoint, which the first test counts.
        HttpClient2.activateUrl = "$analyticsUrl/api/v1/report/startup"
        // SDKPlatform.doInit
        dm.setChannelCallback {
            initSucceed { events += "init" }
            loginSuccess { events += "login $it" }
            loginFail { code, _ -> events += "loginFail $code" }
            logoutSucceed { events += "logout $it" }
            payFail { code, _ -> events += "payFail $code" }
            paySuccess { events += "paid" }
            exit { events += "exit" }
            queryProduct { events += "products $it" }
            channelOperationCallback { name, json -> events += "$name $json" }
        }
    }

    @After
    fun closeAll() {
        // Dismisses every dialog the test left open, then idles so the dismissals complete.
        activity.fragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        idle()
    }

    /**
     * Runs main-looper tasks due within the next 20 ms of virtual time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Polls cond for up to 10 s of wall time, idling the looper and sleeping 5 ms between tries so
     * background threads can progress. On timeout the message includes events and the open
     * fragments.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $what; events $events; ${activity.fragmentManager.fragments}" }
            idle()
            Thread.sleep(5)
        }
    }

    /**
     * Waits until a dialog of type T is added and has a view, then returns the newest such dialog.
     * The reified T makes the is-check possible at run time.
     */
    private inline fun <reified T : DialogFragment> opened(): T {
        until(T::class.simpleName!!) { activity.fragmentManager.fragments.any { it is T && it.view != null } }
        return activity.fragmentManager.fragments.last { it is T } as T
    }

    private fun DialogFragment.type(id: Int, s: String) = view!!.findViewById<EditText>(id).setText(s)
    private fun DialogFragment.click(id: Int) = view!!.findViewById<View>(id).performClick()

    /** GooglePlatform.doInit: channelInit with its config, then the report SDKs. */
    private fun init() {
        // A new activity for each init; every dialog lookup in this class uses it.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = hashMapOf<String, Any>("LY_APP_ID" to "ly-app", "LAI_GU_PACK_KEY" to "pack", "LY_DEBUG" to false,
            "LY_GUEST_ENABLE" to false, "LY_CHILD_ENABLE" to true, "LY_USER_CENTER" to true, "LY_OVER_SEAS" to true,
            "CHANNEL_FORMAL_ENVIRONMENT" to EnvironmentEnum.HONG_KONG, "CHANNEL_UNION_PAY" to true, "CHANNEL_TEST_ENVIRONMENT" to false)
        dm.channelInit(activity, APP, config, LyChanneltype.Ly)
        // the login SDK fetches its config once per process
        until("login SDK config") { "init" in events && BaseConstance.respModel != null }
        // Clears saved login history so the next login shows the page instead of logging in from
        // history.
        noHistory()
        // the center's service keeps the server of the test class that used it first
        CenterClient.javaClass.getDeclaredField("service\$delegate").apply { isAccessible = true }.get(CenterClient).let {
            it.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(it, CenterClient.getService(CenterApi::class.java, accountServer.url))
        }
    }

    /** channelLogin shows the login page (no login history kept); the player logs in there as ann. */
    private fun login(): String {
        // A login counts only once session holds a value absent from this snapshot, so a session
        // left from an earlier login does not pass the wait.
        val before = channel.players.keys.toSet()
        enter("secret1")
        until("channel auth") { session != null && session !in before }
        return session!!
    }

    private fun enter(password: String) {
        // History is cleared every time, or channelLogin could skip the page.
        noHistory()
        dm.channelLogin(LyChanneltype.Ly, null)
        until("login page") { page() != null }
        Thread.sleep(500) // the login page takes no second tap within 500 ms
        page()!!.apply {
            type(com.obrelin.login.R.id.ds_login_account_input_account_et, "ann")
            type(com.obrelin.login.R.id.ds_login_account_input_pwd_et, password)
            click(com.obrelin.login.R.id.ds_login_account_tv)
        }
    }

    /**
     * Overwrites the stored login history under the key the login SDK reads, so no past account is
     * offered.
     */
    private fun noHistory() = com.obrelin.base.utils.AppPrefsUtils.putString("HISTORY_LOGIN_NEW_DATA", "")

    /**
     * The newest login page dialog that has a view; null while it is still being added.
     */
    private fun page() = activity.fragmentManager.fragments.lastOrNull { it is EmailFirstLoginDialog && it.view != null } as DialogFragment?

    private fun pay(order: String) = dm.channelPay(hashMapOf<String, Any>("CHANNEL_AMOUNT" to "199", "CHANNEL_APP_ORDER_ID" to order,
        "CHANNEL_PRODUCT_NAME" to "10 gems", "CHANNEL_PRODUCT_ID" to "gem_10", "CHANNEL_NOTIFY_URL" to "https://game.example/notify",
        "CHANNEL_CURRENCY_CODE" to "USD", "pay_is_debug" to false, "LY_APP_UID" to "u1", "skuId" to "gem_10", "pay_type" to "google"))

    @Test
    fun initReachesCallbackAndStartsAnalytics_aLoginBeforeInitDoesNotBlockIt() {
        // Checks that Robolectric runs the app under ProxyApplication.
        assertTrue(RuntimeEnvironment.getApplication() is ProxyApplication)
        // the game asks for login before init, with no activity yet: that init fails (18304) and init still works later
        LoginCore.instance.onDestroy()
        dm.channelLogin(LyChanneltype.Ly, null)
        init()
        // Exact list equality also shows that the early channelLogin reported nothing to the game.
        until("init") { events == listOf("init") }
        // Sign-in is complete once the server has issued a token and Gamer holds a center for the
        // app id.
        until("analytics sign-in") { analytics.tokensIssued.get() > 0 && Gamer.getGamerCenter(APP) != null }
        val center = Gamer.getGamerCenter(APP)!!
        // the game's app id sends the activation report; a crash is captured, handed on and uploaded
        until("activation") { analytics.activations.any { it["app_id"] == APP } }
        // The exception is thrown on a separate thread that is joined, so the default handler has
        // run before the assertion.
        Thread { throw IllegalStateException("boom") }.apply { start(); join() }
        assertEquals("boom", crashes.single().message)
        // Each poll forces an upload. The message must start with boom and a line break, with the
        // rest of the report after it.
        until("crash uploaded") { center.sendDataImmediately(); analytics.events.any { it.getString("event") == "error" && it.getString("message").startsWith("boom\n") } }
        // a wrong password: the login reports it to the same center; the page stays open and the game hears nothing
        enter("wrong-1")
        until("login error uploaded") { center.sendDataImmediately(); analytics.events.any { it.getString("eventId") == "LoginError" } }
        assertEquals(listOf("init"), events)
        assertTrue(page()!!.isAdded)
        assertEquals(1, analytics.activations.size)
    }

    @Test
    fun loginRunsConfigAuthInfoOnChannelServer_restoresPurchase_logoutClearsSession() {
        // An order is created before init, and a purchase already owned in the store carries that
        // order id in its JSON, so logging in must restore the purchase and pay the order.
        val orderId = pay.createOrder("gem_10")
        PlayStore.addOwned(Purchase(JSONObject().put("productIds", JSONArray().put("gem_10")).put("purchaseToken", "tok-owned")
            .put("packageName", RuntimeEnvironment.getApplication().packageName).put("obfuscatedAccountId", orderId).toString(), ""))
        init()
        // channelOperation returns text, so the check compares strings.
        assertEquals("true", dm.channelOperation(ChannelFun.LY_IS_LOGIN_HISTORY_EMPTY, null))
        val s = login()
        until("loginSuccess") { "login $s" in events }
        // The channel session maps to the uid of the account that logged in.
        assertEquals(ann.uid, channel.players.getValue(s).account.uid)
        // Restoring consumes the owned purchase and marks the order paid on the pay server.
        until("purchase restored") { PlayStore.owned().isEmpty() && pay.orders.getValue(orderId).paid }
        assertEquals("false", dm.channelOperation(ChannelFun.LY_IS_LOGIN_HISTORY_EMPTY, null))

        dm.channelLogout(null)
        // The logout callback reports COMMAND as its reason here.
        until("logout") { "logout COMMAND" in events }
        assertNull(session)
    }

    @Test
    fun aGuestWhoPaysIsAskedToUpgrade() {
        init()
        dm.channelLogin(LyChanneltype.Ly, null)
        until("login page") { page() != null }
        Thread.sleep(500) // the login page takes no second tap within 500 ms
        page()!!.view!!.findViewById<ViewGroup>(com.obrelin.login.R.id.ll_login_type).getChildAt(0).performClick() // the guest icon
        opened<GuestTipDialog>().click(com.obrelin.login.R.id.join_game)
        until("guest login") { events.any { it.startsWith("login ") } }
        // From here on, checkout answers any product with a purchase carrying its order id, so the
        // guest's pay succeeds.
        PlayStore.setCheckout { product, orderId -> Purchase(JSONObject().put("productIds", JSONArray().put(product.productId))
            .put("purchaseToken", "tok-guest").put("packageName", activity.packageName).put("obfuscatedAccountId", orderId).toString(), "") }
        pay("game-3")
        until("paid") { "paid" in events }
        opened<GuestUpgradeMailDialog>()
        // Showing the upgrade dialog brings no second login callback.
        assertEquals(1, events.count { it.startsWith("login ") })
    }

    @Test
    fun realNameGate_closingFailsLogin_validSubmissionCompletesIt() {
        // Registered again with verifyLimitLevel 1, which stops login at the real-name dialog.
        channel.app(APP, verifyLimitLevel = 1)
        init()
        login()
        opened<RealNameDialog>().click(R.id.close)
        // Closing without submitting is expected to fail the login with 18302 rather than complete
        // it.
        until("loginFail") { "loginFail 18302" in events }

        // The second attempt gets a new session, which the last assertion ties to the login
        // callback.
        val s = login()
        opened<RealNameDialog>().apply {
            type(R.id.name, "Zhang San")
            type(R.id.card, "110105199003071239")
            click(R.id.commit)
        }
        until("login after real name") { events.any { it.startsWith("login ") } }
        // The submitted name is stored on the account on the server side.
        assertEquals("Zhang San", ann.realName)
        assertEquals("login $s", events.last { it.startsWith("login ") })
    }

    @Test
    fun ageCheckBeforePay_playTimeDialogs_unionPayResult() {
        // verifyMode 2 with both limit levels brings the play-time dialog at login and the age
        // check before paying.
        channel.app(APP, verifyMode = 2, verifyLimitLevel = 1, durationLimitLevel = 1)
        init()
        val s = login()
        // A width above zero shows the dialog was laid out, not just added.
        assertTrue(opened<AddictionDialog>().view!!.width > 0)
        until("login within play time") { "login $s" in events }

        pay("game-1")
        opened<AgeCheckDialog>().apply { assertTrue(view!!.width > 0); type(R.id.birth, "1990-01-02"); click(R.id.commit) }
        // the billing stand-in answers unpaid: the pay goes through DSPayManager and its result reaches the game
        until("pay result") { "payFail 18210" in events }
        // The product query goes through the same manager and reports back through queryProduct.
        dm.queryProduct(listOf("gem_10"))
        until("products") { events.any { it.startsWith("products") && "gem_10" in it } }

        dm.channelLogout(null)
        // With no play time left for a workday, the next login stops at the hint dialog.
        channel.limits.workday = 0
        login()
        opened<HintDialog>().apply { assertTrue(view!!.width > 0); click(R.id.close) }
        until("play time used up") { "loginFail 18302" in events }

        // The ban window runs from an hour before now to an hour after, as HH:mm taken from
        // LocalTime. At 14:30, for example, it is 13:30 to 15:30, so the next login falls inside
        // it.
        channel.limits.apply { workday = 5400; banStart = LocalTime.now().minusHours(1).toString().take(5); banEnd = LocalTime.now().plusHours(1).toString().take(5) }
        login()
        opened<HintDialog>().click(R.id.close)
        // Inside the window the result is a logout with reason IN_NIGHT, not a failed login.
        until("night ban") { "logout IN_NIGHT" in events }
    }

    @Test
    fun channelOperations_language_exit_reports() {
        init()
        val s = login()
        until("login") { "login $s" in events }
        ann.email = "ann@mail.test"
        dm.channelOperation(ChannelFun.LY_SHOW_USER_CENTER, null)
        opened<UserCenterMainFragment>().dismiss()
        dm.channelOperation(ChannelFun.LY_BIND_EMAIL, null)
        // The bind result reaches the game through channelOperationCallback as the operation name
        // plus its JSON.
        until("bind result") { "LY_GET_BIND_RESULT {\"code\":\"0\",\"msg\":\"\"}" in events }
        dm.channelOperation(ChannelFun.LY_SHOW_WATER_MARK, mapOf("LY_WATER_MARK_FONT_SIZE" to 14, "LY_WATER_MARK_COLOR" to "#FF0000"))
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The watermark is the last child of the content view, identified by the class name of its
        // background.
        assertEquals("WatermarkDrawable", content.getChildAt(content.childCount - 1).background.javaClass.simpleName)
        // Marks the user as a guest before the game bind operation, which then opens the
        // third-party bind dialog.
        BaseConstance.userType = UserType.TYPE_USER_GUEST
        dm.channelOperation(ChannelFun.LY_GAME_BIND, null)
        opened<ThirdBindDialog>().dismiss()

        dm.setAppLanguage(activity, LanguageEnum.JAPANESE)
        assertEquals(LanguageType.JAPANESE, BaseConstance.currentLanguage)
        // The language switch changes both the SDK setting and the activity's configuration
        // locale.
        assertEquals("ja", activity.resources.configuration.locales[0].language)

        dm.channelExit()
        // The exit dialog's logout-and-exit button ends in the exit callback.
        opened<ExitDialog>().click(com.obrelin.login.R.id.lyLogin_exitLogout_tv)
        until("exit") { "exit" in events }

        Robolectric.setupContentProvider(FacebookInitProvider::class.java) // as the platform starts the manifest's provider
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        // preInit starts each report SDK by name before the report calls use it.
        dm.preInit(activity, "firebase", null)
        dm.preInit(activity, "facebook", null)
        dm.firebaseReport("level_up", mapOf("level" to "3"))
        // The newest level_up entry must carry the level parameter as a string.
        assertEquals("3", FirebaseAnalytics.events.last { it.first == "level_up" }.second!!.getString("level"))
        dm.facebookReport("Purchase", mapOf("amount" to "1.99", "currencyCode" to "USD"))
        // With debug and APP_EVENTS logging on, the Facebook SDK logs app events under this tag,
        // so the mapped purchase name, value and currency are read from the log.
        val logged = ShadowLog.getLogsForTag("FacebookSDK.AppEvents").map { it.msg }
        assertTrue(logged.toString(), logged.any { "fb_mobile_purchase" in it && "\"_valueToSum\":1.99" in it && "\"fb_currency\":\"USD\"" in it })
    }
}
