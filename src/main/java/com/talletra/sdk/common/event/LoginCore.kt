/*
 * Acts as the SDK's singleton hub. The host passes its Activity, params and channel enums to
 * channelInit. After that, calls for login, pay, logout, reports and lifecycle go to the
 * middleware that ObjectManager holds for currentChannel, or to every middleware for lifecycle
 * broadcasts. Results come back through internalCallback, which forwards them to the host's
 * channelCallback. Server and storage work is posted as named events to lorvaTia.sydaTec_2, whose
 * observers are registered when the instance is built. A game-time countdown runs between onResume
 * and onPause, and package-level values such as session, remain and interval are shared with other
 * code and reset by clearSession.
 */
package com.talletra.sdk.common.event

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import com.talletra.sdk.common.R
import com.talletra.sdk.common.build.BuilderEntity
import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.business.CoreBusiness
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.business.LyCallbackDsl
import com.talletra.sdk.common.business.ReportCoreBusiness
import com.talletra.sdk.common.callback.LYAdjustCallBack
import com.talletra.sdk.common.callback.LYAppsFlyerCallBack
import com.talletra.sdk.common.callback.LYFacebookCallBack
import com.talletra.sdk.common.callback.LYFirebaseCallBack
import com.talletra.sdk.common.callback.LYPayCallBack
import com.talletra.sdk.common.callback.LYReportLifeCycleCallBack
import com.talletra.sdk.common.callback.LYSingularCallBack
import com.talletra.sdk.common.callback.PayStateCall
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.ex.*
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.ChannelOperationMiddleware
import com.talletra.sdk.common.extension.ChannelPayMiddleware
import com.talletra.sdk.common.extension.CommonChannelListener
import com.talletra.sdk.common.extension.CoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface
import com.talletra.sdk.common.extension.LanguageChangeListener
import com.talletra.sdk.common.extension.OnConfigurationChangedMiddleware
import com.talletra.sdk.common.extension.OtherLifeCycleMiddleware
import com.talletra.sdk.common.extension.ScoreBusinessMiddleware
import com.talletra.sdk.common.extension.UnionLoginMiddleware
import com.talletra.sdk.common.innerCall.InnerExitCallBack
import com.talletra.sdk.common.innerCall.InitStateCall
import com.obrelin.base.utils.JsonUtils
import com.obrelin.payframework.state.InitStatus
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.proxy.ProxyFragment
import com.talletra.sdk.common.ui.AgeCheckDialog
import com.talletra.sdk.common.utils.*
import com.talletra.sdk.common.widget.LoadingDialogHelper
import com.weltazo.tool.Gamer
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import sydaTec.ly_login_coreCore7 as ResumeTrace
import sydaTec.ly_login_coreCore5_2 as PauseTrace
import sydaTec.ly_login_coreCore9 as StopTrace
import sydaTec.lorvaTia_2 as DestroyTrace
import sydaTec.ly_login_coreCore8 as StartTrace

class LoginCore : CoreBusiness, LifeCoreBusiness, ReportCoreBusiness,
    Application.ActivityLifecycleCallbacks {

    /**
     * Registers each event handler once per instance, so with the lazy singleton below every
     * handler is attached a single time for the process.
     */
    init {
        lorvaTia.sydaTec_2.apply {
            addObserver(ConfigListener())
            addObserver(AuthEventHandler())
            addObserver(AuthInfoListener())
            addObserver(GameTimeQuestHandler())
            addObserver(RealNamePostHandler())
            addObserver(RealNameQuestHandler())
            addObserver(AgeCheckListener())
            addObserver(CreateOrderListener())
            addObserver(OrderListener())
            addObserver(ShowTimeDialog())
            addObserver(GameTimeFinish())
            addObserver(GameTimeListener())
            addObserver(OrderReportListener())
            addObserver(ChangeAccount())
            addObserver(ShareOrderEventHandler())

        }
    }

    companion object {
        /**
         * SYNCHRONIZED lazy means concurrent first callers all get the same object and the init
         * block above runs once.
         */
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginCore() }

        val instance: LoginCore
            get() = instanceLazy
    }

    /**
     * Holds the params of the last channelPay call, stored before any check, so it is filled even
     * when the age check stops the payment.
     */
    var payParams: Any? = null
        private set

    /**
     * Login, logout, pay and most forwards look up their middleware from this channel. Within this
     * class it is set by onChannelInit and channelLogin, so the last channel to finish init or
     * start login wins. While it is null those calls do nothing.
     */
    var currentChannel: EnumInterface? = null

    /**
     * Host callback built by setChannelCallback; every forward from internalCallback is a no-op
     * until it is set.
     */
    var channelCallback: LyCallback? = null
        private set

    /**
     * Turns true only when channelInit params carry a CHANNEL_UNION_PAY key, whatever its value.
     * Pay, product query, order fill and activity results then go to payCallBack instead of the
     * channel.
     */
    private var unionPay: Boolean? = false

    /**
     * Stays true until the host picks a language through CHANNEL_LANGUAGE or setAppLanguage; while
     * true, channelOnConfigurationChanged takes the language from the system locale.
     */
    private var followSystemLanguage = true

    var language = LanguageEnum.SYSTEM

    /**
     * Written only by channelInit and cleared by onDestroy. The loading dialog, the age check
     * dialog and channel init all need it, and initChannel reports failure when it is null or
     * destroyed.
     */
    var activity: Activity? = null
        private set

    /**
     * When true, channelInit stops after storing activity, params, union pay and pack id, so the
     * one-time init steps are not repeated.
     */
    var initDone: Boolean? = false

    /**
     * The login type and whether its session is saved, from the last channel login; passed on
     * with loginSuccess.
     */
    var loginType: String? = null

    var isSaveType: Boolean? = null

    /**
     * Returns the package-level channelUid rather than a field of this class.
     */
    fun getUserId() = channelUid

    /**
     * A channel that finished init becomes the current one, so calls before login reach it.
     */
    fun onChannelInit(type: EnumInterface) {
        currentChannel = type
    }

    internal var initParams: Any? = null

    /**
     * Set by channelPay when it opens the age check dialog; while it stays true, every channelPay
     * call returns before the loading dialog and the order step.
     */
    var ageCheckShown = false

    private var singularCallBack: LYSingularCallBack? = null

    private var appsFlyerCallBack: LYAppsFlyerCallBack? = null
    private var adjustCallBack: LYAdjustCallBack? = null
    private var firebaseCallBack: LYFirebaseCallBack? = null
    private var facebookCallBack: LYFacebookCallBack? = null
    private var payCallBack: LYPayCallBack? = null
    /**
     * Init state per channel enum. initChannel starts a channel only when its entry is absent or
     * INIT_FAIL, so a channel in any other state is skipped without a callback.
     */
    internal var initStatusMap = HashMap<EnumInterface, InitStatus>()

    /**
     * The one callback handed to every channel middleware at init. Most methods pass straight to
     * channelCallback, but login results may first go through the channel's union login handling.
     */
    val internalCallback: LyCallback = object : LyCallback {

            override fun initSucceed() {
                channelCallback?.initSucceed()
            }

            override fun initFail(code: Int?, message: String?) {
                channelCallback?.initFail(code, message)
            }

            // If the current channel's middleware is a UnionLoginMiddleware, it gets the result
            // instead of the host. With no current channel, or no middleware registered for it,
            // the result is dropped.
            override fun loginSuccess(session: String, type: String?, isSaveType: Boolean?) {
                currentChannel?.apply {
                    val channelMiddleware = ObjectManager.instance.getMiddleware(this) ?: return
                    if (channelMiddleware is UnionLoginMiddleware) {
                        channelMiddleware.unionLoginSuccess(session, type, isSaveType)
                    } else {
                        channelCallback?.loginSuccess(session, type, isSaveType)
                    }
                }
            }

            // Routed like loginSuccess: a union login middleware takes the failure, otherwise it
            // goes to the host.
            override fun loginFail(code: Int, message: String?) {

                currentChannel?.apply {
                    val channelMiddleware = ObjectManager.instance.getMiddleware(this) ?: return
                    if (channelMiddleware is UnionLoginMiddleware) {
                        channelMiddleware.unionLoginFail(code, message)
                    } else {
                        channelCallback?.loginFail(code, message)
                    }
                }
            }

            override fun loginCancel() {
                channelCallback?.loginCancel()
            }

            override fun logoutSucceed(type: LyType) {
                channelCallback?.logoutSucceed(type)
            }

            override fun logoutFail(type: LyType) {
                channelCallback?.logoutFail(type)
            }

            override fun logoutCancel() {
                channelCallback?.logoutCancel()
            }

            override fun payCancel() {
                channelCallback?.payCancel()
            }

            override fun paySuccess(json: String?) {
                channelCallback?.paySuccess(json)
            }

            override fun payFail(code: Int?, message: String?) {
                channelCallback?.payFail(code, message)
            }

            override fun queryProduct(json: String) {
                channelCallback?.queryProduct(json)
            }

            override fun score(code: Int?, message: String?) {
                channelCallback?.score(code, message)
            }

            override fun onUserUpgrade(json: String) {
                channelCallback?.onUserUpgrade(json)
            }

            override fun channelOperationCallback(name: String, resultJson: String?) {
                channelCallback?.channelOperationCallback(name, resultJson)
            }

            override fun exit() {
                channelCallback?.exit()
            }

            override fun shareSuccess(code: Int, message: String) {
                channelCallback?.shareSuccess(code, message)
            }

            override fun shareFail(code: Int, message: String) {
                channelCallback?.shareFail(code, message)
            }

            override fun shareCancel(code: Int, message: String) {
                channelCallback?.shareCancel(code, message)
            }
        }

    /**
     * timerExecutor drives the countdown and is replaced by each startCountdown; in this class
     * spareExecutor is only shut down, in clearSession.
     */
    private var timerExecutor: ScheduledThreadPoolExecutor? = null
    var spareExecutor: ScheduledThreadPoolExecutor? = null


    var extraString: String? = null

    var extraBoolean: Boolean? = null


    /**
     * Reused across ticks, so the "remain" entry is overwritten each time instead of a new map
     * being built.
     */
    private val reportParams = HashMap<String, String>()

    /**
     * Open ids found in the stored SHARE_TIME records; cleared and rebuilt on every tick.
     */
    private val shareOpenIds: ArrayList<String> = ArrayList()


    /**
     * Does nothing while interval is null. Otherwise, every interval seconds it lowers remain and
     * raises serverTime by the interval, posts the time and interval events, and updates the
     * SHARE_TIME record. Example: interval 60, remain 300 and tips 120 give remain 240, 180, 120,
     * 60, 0. The dialog event goes out from the third tick on if isShowTimeDialog is set, and on
     * the fifth tick the finish event is posted and the timer stops.
     */
    fun startCountdown() {
        interval?.let {
            val intervalValue = it.toInt()
            // 取消之前的任务以避免重复计时
            timerExecutor?.shutdown()
            // A new executor on each call, so onResume after onPause restarts counting from the
            // current remain, with a first delay of one full interval.
            timerExecutor = ScheduledThreadPoolExecutor(2)
            timerExecutor?.scheduleAtFixedRate({
                remain = remain?.minus(intervalValue)
                serverTime = serverTime?.plus(intervalValue)
                Utils.showToast(activity!!, "剩余时间:$remain")
                reportParams["remain"] = remain.toString()

                lorvaTia.sydaTec_2.addEvent(
                    lorvaTia.quadaRex_2(
                        "EVENT_POST_GAME_TIME",
                        reportParams
                    )
                )
                lorvaTia.sydaTec_2.addEvent(
                    lorvaTia.quadaRex_2(
                        "EVENT_POST_GAME_INTERVAL"
                    )
                )
                // The two events above are still posted when remain is null; only the share record
                // and the finish and dialog checks need a value.
                if (remain == null) return@scheduleAtFixedRate
                val remainTime = remain!!

                // The stored SHARE_TIME value is a list of JSON objects joined by "&", each
                // carrying an OPEN_ID. If nothing is stored, or openId has no entry, a new record
                // with the remaining and server time is appended. If openId has an entry, the
                // whole value is cleared and rebuilt: the current user's object gets the new times
                // and every other object is appended back with addEventAppend.
                shareOpenIds.clear()
                val shareTimeEvent = questEvent("SHARE_TIME")
                if (shareTimeEvent.isNullOrBlank()) {
                    JSONObject().addGameTimeEventAppend("SHARE_TIME", remainTime, serverTime?.toInt() ?: 0)
                } else {
                    val split = shareTimeEvent.split("&").filter { it.isNotBlank() }
                    val eventShareList = ArrayList<JSONObject>()
                    split.forEach {
                        eventShareList.add(JSONObject(it))
                    }

                    eventShareList.forEach {
                        // JSONObject.get throws when an object lacks OPEN_ID, and an exception
                        // thrown inside a scheduleAtFixedRate task stops all its later runs.
                        shareOpenIds.add(it["OPEN_ID"].toString())
                    }

                    if (shareOpenIds.contains(openId)) {
                        cleanEvent("SHARE_TIME")
                        eventShareList.forEach {
                            if (it["OPEN_ID"] == openId) {
                                it.addGameTimeEventAppend("SHARE_TIME", remainTime, serverTime?.toInt() ?: 0)
                            } else {
                                it.addEventAppend("SHARE_TIME")
                            }
                        }
                    } else {
                        JSONObject().addGameTimeEventAppend("SHARE_TIME", remainTime, serverTime?.toInt() ?: 0)
                    }
                }
                // shutdown cancels the periodic task, so this tick is the last and the finish
                // event goes out once.
                if (remainTime <= 0) {
                    //游戏时间用完后  结束统计
                    timerExecutor?.shutdown()

                    lorvaTia.sydaTec_2.addEvent(
                        lorvaTia.quadaRex_2(
                            "EVENT_TIME_GAME_FINISH"
                        )
                    )
                }
                // This check comes after the finish check, so the dialog event can also fire on
                // the final tick, where remain 0 is below any positive tips.
                if (tips != null && remainTime <= tips!!.toInt() && isShowTimeDialog) {
                    lorvaTia.sydaTec_2.addEvent(lorvaTia.quadaRex_2("EVENT_TIME_DIALOG"))
                }
            }, intervalValue.toLong(), intervalValue.toLong(), TimeUnit.SECONDS)
        }
    }

    /**
     * Called after a successful logout. Both executors are shut down, so counting needs a new
     * interval value and a new startCountdown before it runs again.
     */
    fun clearSession() {
        session = null
        durationLimitLevel = null
        WX_APP_ID = null
        remain = null
        openId = null
        tips = null
        serverTime = null
        gameTime = null
        interval = null
        timerExecutor?.shutdown()
        spareExecutor?.shutdown()
    }


    /**
     * Selects the enum in BuilderEntity on every call, then starts the channel only if its status
     * allows. It marks the status INIT_ING, gives the middleware the activity, internalCallback
     * and params, and relays the InitStateCall result to fail or success. With union pay on, the
     * pay manager is also initialized: its success maps to paySuccess(null), its fail to payFail,
     * and the message from extendFunc to queryProduct.
     */
    internal fun initChannel(
        enumInterface: EnumInterface,
        params: Any?,
        fail: (String) -> Unit,
        success: () -> Unit
    ) {
        BuilderEntity.instance.select(enumInterface)
        if (initStatusMap[enumInterface] == null || initStatusMap[enumInterface] == InitStatus.INIT_FAIL) {
            initStatusMap[enumInterface] = InitStatus.INIT_ING
            // With no live activity the host gets initFail with code 18304 and the caller's fail
            // gets an empty message; no middleware is touched.
            if (activity == null || activity?.isDestroyed == true) {
                internalCallback.initFail(18304, null)
                // Marked failed, so a later init (or login) tries again instead of waiting forever.
                fail.invoke("")
                return
            }
            // With no middleware registered for the enum nothing is called, and neither fail nor
            // success runs.
            val channelMiddleware = ObjectManager.instance.getMiddleware(enumInterface)
            channelMiddleware?.init(activity!!, internalCallback, params, object : InitStateCall {
                override fun fail(errorMsg: String?) {
                    fail.invoke(errorMsg?:"")
                }

                override fun succeed() {
                    success.invoke()
                }
            })
            if (unionPay == true) {
                payCallBack?.init(activity!!, params, object : PayStateCall {
                    override fun succeed() {
                        internalCallback.paySuccess(null)
                    }

                    override fun fail(code: Int, msg: String) {
                        internalCallback.payFail(code, msg)
                    }

                    override fun extendFunc(code: Int?, msg: String) {
                        internalCallback.queryProduct(msg)
                    }

                })
            }
        }

    }


    /**
     * Configures Gamer only when CHANNEL_TEST_ENVIRONMENT is present and passes isBoolean. Debug
     * is on when JsonUtils finds report_config.json through getJsonDebug or on the device.
     * setDebug receives null when there is no activity.
     */
    private fun initGamer(params: Any?) {
        if (params is Map<*, *>) {
            params["CHANNEL_TEST_ENVIRONMENT"]?.isBoolean("CHANNEL_TEST_ENVIRONMENT") {
                var isReportShow: Boolean? = null
                activity?.apply {
                    isReportShow = JsonUtils.getJsonDebug("report_config.json", this)
                        || JsonUtils.hasJsonFileOnDevice(this, null, "report_config.json")
                }

                Log.d("CHANNEL_TAG", "isReportShow:${isReportShow}")
                Gamer.setDebug(isReportShow)
                GamerCenterUtils.instance.init(activity, it)
            }
        }
    }

    /**
     * A LanguageEnum under CHANNEL_LANGUAGE fixes the language and stops following the system. Any
     * other value, or no key, keeps the current language (SYSTEM by default), which is still
     * applied.
     */
    private fun initLanguage(params: Any?) {
        if (params is Map<*, *>) {
            params["CHANNEL_LANGUAGE"]?.let {
                if (it is LanguageEnum) {
                    language = it
                    followSystemLanguage = false
                }
            }
        }
        applyLanguage(language)
    }

    /**
     * Keeps the language field and the applied selection in step; initLanguage and setAppLanguage
     * both go through here.
     */
    private fun applyLanguage(locale: LanguageEnum) {
        language = locale
        languageSelect(locale)
    }

    /**
     * EVENT_INIT_CONFIG and then EVENT_INIT are posted only after the environment keys have been
     * handed to their callbacks.
     */
    private fun environmentSwitch(params: Any?) {
        if (params is Map<*, *>) {
            params["CHANNEL_FORMAL_ENVIRONMENT"]?.apply {
                isEnum(FormalEnvironmentCallback)
            }
            params["CHANNEL_TEST_ENVIRONMENT"]?.apply {
                isBoolean("CHANNEL_TEST_ENVIRONMENT", TestEnvironmentCallback)
            }
        }
        lorvaTia.sydaTec_2.addEvent(
            lorvaTia.quadaRex_2(
                "EVENT_INIT_CONFIG"
            )
        )
        lorvaTia.sydaTec_2.addEvent(
            lorvaTia.quadaRex_2(
                "EVENT_INIT"
            )
        )

    }


    /**
     * Each enum goes through isEnum and, if it is an EnumInterface, is started with fail and
     * success handlers bound to this instance and that enum.
     */
    private fun startInitChannel(params: Any?, vararg type: EnumInterface) {
        type.forEach { enum ->
            enum.isEnum {
                if (it is EnumInterface) {
                    initChannel(it, params, StartInitChannelFail(this, it), StartInitChannelSucceed(this, it))
                }
            }
        }
    }

    /**
     * This and the other broadcast lifecycle methods below reach every registered middleware that
     * implements LifeCoreBusiness, not just the current channel.
     */
    @StartTrace(requestCode = 10212)
    override fun onStart() {
        ObjectManager.instance.middlewares.forEach {
            (it.value as? LifeCoreBusiness)?.onStart()
        }
    }

    @ResumeTrace(requestCode = 10213)
    override fun onResume() {
        // Restarts the countdown; paired with the shutdown in onPause, game time counts only
        // between resume and pause.
        startCountdown()
        ObjectManager.instance.middlewares.forEach {
            (it.value as? LifeCoreBusiness)?.onResume()
        }
    }

    @PauseTrace(requestCode = 10214)
    override fun onPause() {
        timerExecutor?.shutdown()
        ObjectManager.instance.middlewares.forEach {
            (it.value as? LifeCoreBusiness)?.onPause()
        }
    }

    @StopTrace(requestCode = 10215)
    override fun onStop() {
        ObjectManager.instance.middlewares.forEach {
            (it.value as? LifeCoreBusiness)?.onStop()
        }
    }


    @DestroyTrace(requestCode = 10216)
    override fun onDestroy() {
        // Cleared first, so later calls that need an activity fail or skip until channelInit
        // supplies one again.
        activity = null
        ObjectManager.instance.middlewares.forEach {
            (it.value as? LifeCoreBusiness)?.onDestroy()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ObjectManager.instance.middlewares.forEach {
            (it.value as? LifeCoreBusiness)?.onCreate(savedInstanceState)
        }
    }

    /**
     * The intent also goes to the Singular report callback when that callback supports lifecycle
     * calls.
     */
    override fun onNewIntent(intent: Intent?) {
        ObjectManager.instance.middlewares.forEach {
            (it.value as? LifeCoreBusiness)?.onNewIntent(intent)
        }
        (singularCallBack as? LYReportLifeCycleCallBack)?.onNewIntent(intent)
    }

    override fun onRestart() {
        ObjectManager.instance.middlewares.forEach {
            (it.value as? LifeCoreBusiness)?.onRestart()
        }
    }

    /**
     * Unlike the broadcasts, only the current channel's middleware sees results; with union pay
     * on, the pay manager gets them as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        currentChannel?.let {
            val middleware = ObjectManager.instance.getMiddleware(it)
            if(middleware is LifeCoreBusiness) {
                middleware.onActivityResult(requestCode, resultCode, data)
            }
        }

        if (unionPay == true) {
            payCallBack?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Permission results, like configuration changes below, go only to the current channel's
     * middleware and only if it implements OtherLifeCycleMiddleware.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        currentChannel?.let {
            val middleware = ObjectManager.instance.getMiddleware(it)
            if (middleware is OtherLifeCycleMiddleware) {
                middleware.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        currentChannel?.let {
            val middleware = ObjectManager.instance.getMiddleware(it)
            if (middleware is OtherLifeCycleMiddleware) {
                middleware.onConfigurationChanged(newConfig)
            }
        }
    }

    /**
     * appId, activity, params, union pay and pack id are refreshed on every call, and only then
     * can initDone end the call. A first call sets up Gamer, the prefs store, the environment, the
     * language and the proxy fragment before starting each channel, so channels start with
     * environment and language already in place.
     */
    override fun channelInit(activity: Activity, channelAppId: String, params: Any?, vararg type: EnumInterface) {
        com.talletra.sdk.common.ex.appId = channelAppId
        this.activity = activity
        this.initParams = params
        // Throws unless params is a Map, before any channel work; afterwards params is smart-cast
        // to Map for the lookups below.
        params as Map<*, *>
        // The key's presence alone turns on union pay; its value is ignored.
        params["CHANNEL_UNION_PAY"]?.apply {
            unionPay = true
            payCallBack = loadPayManager()
        }
        params["CHANNEL_PACK_ID"]?.apply {
            packId = toString()
        }
        if (initDone == true) return
        initGamer(params)
        AppPrefsUtils.getInstance().init(activity)
        environmentSwitch(params)
        initLanguage(params)
        ProxyFragment.addFragmentOnUiThread(activity)
        startInitChannel(params, *type)
    }

    /**
     * currentChannel is set before dispatch, so login results and later calls resolve to this
     * channel.
     */
    override fun channelLogin(type: EnumInterface, loginParams: Any?) {
        currentChannel = type
        type.isEnum(ChannelLoginAction(type, this, loginParams))
    }

    /**
     * On success the host is told with LyType.COMMAND and the session state is cleared; failure
     * and cancel leave the session in place.
     */
    override fun channelLogout(params: Any?) {
        currentChannel?.apply {
            val middleware = ObjectManager.instance.getMiddleware(this)
            middleware?.logout(params, object : InnerExitCallBack {
                override fun exitSuccess() {
                    internalCallback.logoutSucceed(LyType.COMMAND)
                    clearSession()
                }

                override fun exitFail() {
                    internalCallback.logoutFail(LyType.COMMAND)
                }

                override fun exitCancel() {
                    internalCallback.logoutCancel()
                }

            })
        }

    }

    override fun channelExit() {
        currentChannel?.apply {
            val middleware = ObjectManager.instance.getMiddleware(this)
            middleware?.channelExit()
        }
    }

    /**
     * Checks run in this order: the age check may stop the payment, then the loading dialog is
     * shown, then union pay takes the raw params. Otherwise params must be a Map. It is mapped to
     * order fields, may be reshaped by the channel's ChannelPayMiddleware, and is posted as
     * EVENT_CREATE_ORDER. Null or non-Map params throw after the loading dialog is already up.
     */
    override fun channelPay(params: Any?) {
        payParams = params
        // The dialog opens only when the limit level is set and not 0, verifyMode is 2 and the
        // user is not verified; for example, level 1 with mode 1 lets the payment go on.
        if (verifyLimitLevel != null && verifyLimitLevel!!.toInt() != 0) {
            verifyMode?.apply {
                if (this == 2 && !isVerify) {
                    ageCheckShown = true
                    // Because apply is inline, this return leaves channelPay itself when there is
                    // no fragment manager.
                    AgeCheckDialog().show(activity?.fragmentManager ?: return, AgeCheckDialog::class.java.name)
                }
            }
        }
        if (ageCheckShown) return
        LoadingDialogHelper.startProgressDialog(activity)

        if (unionPay == true) {
            payCallBack?.pay(params)
            return
        }
        if (params == null) {
            throw NullPointerException(activity?.getString(R.string.tips_parameterError) ?: "")
        }
        if (params !is Map<*, *>) {
            throw ClassCastException(activity?.getString(R.string.tips_parameterError) ?: "")
        }
        // Base fields come from package-level state; session and packId become empty strings when
        // those values are null.
        val channelParams = HashMap<String, String>()
        channelParams["deviceType"] = "android"
        channelParams["payMethod"] = "channel"
        channelParams["appId"] = appId ?: ""
        channelParams["session"] = session ?: ""
        channelParams["packId"] = packId ?: ""
        params.apply {
            // Required keys go through isNotNull. Optional ones (attach, device info, currency,
            // sign) are added only when present and accepted by isString.
            this["CHANNEL_APP_ORDER_ID"].isNotNull("CHANNEL_APP_ORDER_ID") {
                channelParams["appOrderId"] = it.toString()
            }
            this["CHANNEL_APP_ATTACH"]?.apply {
                isString("CHANNEL_APP_ATTACH") {
                    channelParams["attach"] = it
                }
            }
            this["CHANNEL_DEVICE_INFO"]?.apply {
                isString("CHANNEL_DEVICE_INFO") {
                    channelParams["deviceInfo"] = it
                }
            }
            this["CHANNEL_PRODUCT_ID"].isNotNull("CHANNEL_PRODUCT_ID") {
                channelParams["productId"] = it.toString()
            }
            this["CHANNEL_PRODUCT_NAME"].isNotNull("CHANNEL_PRODUCT_NAME") {
                channelParams["productName"] = it.toString()
            }
            this["CHANNEL_AMOUNT"].isNotNull("CHANNEL_AMOUNT") {
                channelParams["amount"] = it.toString()
            }
            // apply returns its non-null receiver, so run executes only when the key is absent,
            // and the current channel's name then becomes the pay channel.
            this["CHANNEL_PAY_CHANNEL"]?.apply {
                isString("CHANNEL_PAY_CHANNEL") {
                    channelParams["channel"] = it
                }
            } ?: run {
                currentChannel?.channelName()?.apply {
                    isString("CHANNEL_PAY_CHANNEL") {
                        channelParams["channel"] = it
                    }
                }
            }
            this["CHANNEL_NOTIFY_URL"].isNotNull("CHANNEL_NOTIFY_URL") {
                channelParams["notifyUrl"] = it.toString()
            }
            this["CHANNEL_CURRENCY_CODE"]?.apply {
                isString("CHANNEL_CURRENCY_CODE") {
                    channelParams["currencyCode"] = it
                }
            }
            this["CHANNEL_SIGN"]?.apply {
                isString("CHANNEL_SIGN") {
                    channelParams["sign"] = it
                }
            }
            // A ChannelPayMiddleware may replace the map; a null result throws here, before any
            // event is posted.
            var orderParams = channelParams
            currentChannel?.apply {
                val middleware = ObjectManager.instance.getMiddleware(this)
                if (middleware is ChannelPayMiddleware) {
                    orderParams = middleware.channelPayParams(channelParams)!!
                }
            }

            lorvaTia.sydaTec_2.addEvent(lorvaTia.quadaRex_2("EVENT_CREATE_ORDER", orderParams))
        }
    }

    /**
     * Each report and extension call below goes to the callback that preInit loaded for that type.
     * Before preInit they are dropped, and the calls that return a value give null.
     */
    override fun appsFlyerReport(eventName: String?, params: Any?) {
        appsFlyerCallBack?.reportCustomEvent(eventName, params)
    }

    override fun appsFlyerExtension(funcName: String?, params: Any?, extensionMap: Any?) {
        appsFlyerCallBack?.appsFlyerExtension(funcName, params, extensionMap)
    }

    override fun adjustReport(eventName: String?, params: Any?) {
        adjustCallBack?.reportCustomEvent(eventName, params)
    }

    override fun adjustExtension(funcName: String?, params: Any?, extensionMap: Any?): Any? {
        return adjustCallBack?.adjustExtension(funcName, params, extensionMap)
    }

    override fun firebaseReport(eventName: String?, params: Any?) {
        firebaseCallBack?.reportCustomEvent(eventName, params)
    }

    override fun firebaseExtension(funcName: String?, params: Any?, extensionMap: Any?) {
        firebaseCallBack?.firebaseExtension(funcName, params, extensionMap)
    }

    override fun facebookReport(eventName: String?, params: Any?) {
        facebookCallBack?.reportCustomEvent(eventName, params)
    }

    override fun facebookExtension(funcName: String?, params: Any?, extensionMap: Any?) {
        facebookCallBack?.facebookExtension(funcName, params, extensionMap)
    }

    override fun singularReport(eventName: String?, params: Any?) {
        singularCallBack?.reportCustomEvent(eventName, params)
    }

    override fun singularExtension(funcName: String?, params: Any?, extensionMap: Any?): Any? {
        return singularCallBack?.singularExtension(funcName, params, extensionMap)
    }

    override fun singularReportRevenue(
        currency: String?,
        amount: Double,
        params: Any?
    ) {
        singularCallBack?.reportRevenue(currency, amount, params)
    }

    /**
     * Only the current channel's middleware gets user info; with no channel set it is dropped.
     */
    override fun reportUserInfo(params: Any?) {
        currentChannel?.apply {
            val middleware = ObjectManager.instance.getMiddleware(this)
            middleware?.reportUserInfo(params)
        }
    }

    /**
     * Turns off system following, so later configuration changes keep this language, then notifies
     * every LanguageChangeListener middleware.
     */
    override fun setAppLanguage(activity: Activity, locale: LanguageEnum) {
        followSystemLanguage = false
        applyLanguage(locale)
        ObjectManager.instance.middlewares.forEach {
            (it.value as? LanguageChangeListener)?.languageChange(language)
        }
    }

    /**
     * Gives each AbstractCoreBusinessMiddleware present now the same host callback as its
     * userCallback; middlewares registered later are not updated here.
     */
    override fun setChannelCallback(init: LyCallbackDsl.() -> Unit) {
        channelCallback = LyCallbackDsl().apply(init)
        ObjectManager.instance.middlewares.forEach {
            (it.value as? AbstractCoreBusinessMiddleware)?.userCallback = channelCallback
        }
    }

    /**
     * Broadcasts common(null) to every middleware that is a CommonChannelListener, not just the
     * current channel.
     */
    override fun showGuestPayPop() {
        ObjectManager.instance.middlewares.forEach {
            (it.value as? CommonChannelListener)?.common(null)
        }
    }

    override fun showStoreReview() {
        currentChannel?.apply {
            val middleware = ObjectManager.instance.getMiddleware(this)
            if (middleware is ScoreBusinessMiddleware) {
                middleware.score()
            }
        }
    }

    /**
     * Returns the current channel's result, or null when there is no channel or its middleware
     * does not support operations.
     */
    override fun channelOperation(operation: Any, params: Any?): String? {
        currentChannel?.apply {
            val middleware = ObjectManager.instance.getMiddleware(this)
            if (middleware is ChannelOperationMiddleware) {
                return middleware.channelOperation(operation, params)
            }
        }
        return null
    }

    /**
     * Product queries here, and order fill below, act only with union pay on; otherwise they are
     * ignored.
     */
    override fun queryProduct(skuIdLists: List<String>) {
        if (unionPay == true) {
            payCallBack?.queryProduct(skuIdLists)
        }
    }

    override fun fillOrder(params: Any?, session: String) {
        if (unionPay == true) {
            payCallBack?.fillOrder(params, session)
        }
    }

    /**
     * Writes the package-level packId that channelPay later puts into order params.
     */
    override fun setPackId(packId: String) {
        com.talletra.sdk.common.ex.packId = packId
    }

    /**
     * Stores the package-level session used in order params, then posts EVENT_AUTH_INO.
     */
    override fun appRegister(session: String) {
        com.talletra.sdk.common.ex.session = session
        lorvaTia.sydaTec_2.addEvent(lorvaTia.quadaRex_2("EVENT_AUTH_INO"))
    }

    /**
     * While following the system, it maps the first configured locale: "zh" with country CN or no
     * country gives CHINESE, "zh" with TW gives TRADITIONAL_CHINESE, "ja" gives JAPANESE, and any
     * other, such as "ko", gives ENGLISH. The language is then applied to the activity, and the
     * configuration goes to the current channel if it implements OnConfigurationChangedMiddleware.
     */
    override fun channelOnConfigurationChanged(configuration: Configuration) {
        if (followSystemLanguage) {
            val locale = configuration.locales[0]
            language = when (locale.language) {
                "zh" -> {
                    if (locale.country == "CN" || locale.country == "") {
                        LanguageEnum.CHINESE
                    } else {
                        LanguageEnum.TRADITIONAL_CHINESE
                    }
                }
                "ja" -> LanguageEnum.JAPANESE
                else -> LanguageEnum.ENGLISH
            }
        }
        activity?.apply {
            val newLocal = when (language) {
                // SYSTEM has no locale of its own and falls back to English, as does PHILIPPINES.
                LanguageEnum.SYSTEM, LanguageEnum.PHILIPPINES ->
                    Locale.ENGLISH
                LanguageEnum.ENGLISH ->
                    Locale.ENGLISH
                LanguageEnum.JAPANESE ->
                    Locale.JAPAN
                LanguageEnum.CHINESE ->
                    Locale.SIMPLIFIED_CHINESE
                LanguageEnum.TRADITIONAL_CHINESE ->
                    Locale.TRADITIONAL_CHINESE
            }
            setLanguage(this, newLocal)
        }

        currentChannel?.let {
            val middleware = ObjectManager.instance.getMiddleware(it)
            (middleware as? OnConfigurationChangedMiddleware)?.config(configuration)
        }
    }

    // Loads and initializes the report SDK named by type
    override fun preInit(context: Context, type: String, params: Any?) {
        // Unknown type names are ignored. A loader that returns null leaves its callback null, so
        // that type's report calls do nothing.
        when (type) {
            "appsFlyer" -> {
                val callBack = loadAppsFlyerManager()
                appsFlyerCallBack = callBack
                callBack?.init(context, params)
            }
            "adjust" -> {
                val callBack = loadAdjustManager()
                adjustCallBack = callBack
                callBack?.init(context, params)
            }
            "firebase" -> {
                val callBack = loadFirebaseManager()
                firebaseCallBack = callBack
                callBack?.init(context, params)
            }
            "facebook" -> {
                val callBack = loadFacebookManager()
                facebookCallBack = callBack
                callBack?.init(context, params)
            }
            "singular" -> {
                val callBack = loadSingularManager()
                singularCallBack = callBack
                callBack?.init(context, params)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Of the Application lifecycle callbacks only resume and pause do work, passing each activity
     * to the Adjust callback when one is loaded.
     */
    override fun onActivityResumed(activity: Activity) {
        adjustCallBack?.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        adjustCallBack?.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
