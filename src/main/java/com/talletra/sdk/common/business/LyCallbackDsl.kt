/*
 * Holds one optional handler per callback event and forwards each LyCallback event to its handler
 * on the UI thread through dispatch. Callers register handlers with the one-argument setter
 * overloads, such as paySuccess { json -> }. The SDK then calls the override with the same name.
 * Every event closes the loading dialog first. Pay, login, logout, init and share failures also
 * send an error report, and pay or login success triggers channel manager work. That extra work
 * sits outside dispatch, so it runs even when no activity exists and the handler is skipped.
 */
package com.talletra.sdk.common.business

import android.util.Log

import com.talletra.sdk.common.core.DSChannelManager
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.GamerCenterUtils
import com.talletra.sdk.common.utils.buildPrefsKey
import com.talletra.sdk.common.widget.LoadingDialogHelper

class LyCallbackDsl : LyCallback {

    /**
     * Each slot stays null until its setter is called; ?.invoke turns an unset slot into a no-op,
     * so events with no registered handler are quietly dropped.
     */
    private var paySuccess: ((String?) -> Unit)? = null
    private var payFail: ((Int?, String?) -> Unit)? = null
    private var payCancel: (() -> Unit)? = null

    private var loginSuccess: ((String?) -> Unit)? = null
    private var loginFail: ((Int?, String?) -> Unit)? = null
    private var loginCancel: (() -> Unit)? = null
    private var logoutSucceed: ((LyType?) -> Unit)? = null
    private var logoutFail: ((LyType?) -> Unit)? = null
    private var logoutCancel: (() -> Unit)? = null

    private var initSucceed: (() -> Unit)? = null
    private var initFail: ((Int?, String?) -> Unit)? = null

    private var scoreView: ((Int?, String?) -> Unit)? = null
    private var exit: (() -> Unit)? = null
    private var channelOperationCallback: ((String?,String?) -> Unit)? = null
    private var shareSuccess: ((Int,String?) -> Unit)? = null
    private var shareFail: ((Int,String?) -> Unit)? = null
    private var shareCancel: ((Int,String?) -> Unit)? = null
    private var queryProduct :((String?) -> Unit)? = null
    private var onUserUpgrade: ((String?) -> Unit)? = null





    override fun payFail(code: Int?, message: String?) {
        dispatch {
            payFail?.invoke(code, message)
        }
        // Sent whether or not the handler ran, because it sits outside dispatch.
        GamerCenterUtils.instance.reportError(
            false, 5, LoginCore.instance.getUserId().toString(), "pay", code, message, null, null
        )

    }

    override fun paySuccess(json: String?) {
        dispatch {
            paySuccess?.invoke(json)
        }

        // If dispatch posted the handler to the UI thread, this call runs before the handler does;
        // if dispatch ran on the main thread, it runs after.
        DSChannelManager.instance.showGuestPayPop()

    }

    override fun payCancel() {
        dispatch {
            payCancel?.invoke()
        }
    }

    override fun loginSuccess(session: String, type: String?,isSaveType:Boolean?) {
        // A session is saved only when isSaveType is exactly true and type is non-null, so a null
        // flag counts as false. The key comes from buildPrefsKey(type), so each type has one
        // stored session and a later login with the same type overwrites it.
        if(isSaveType!=null&&isSaveType == true&&type!=null)
            AppPrefsUtils.getInstance().putString(buildPrefsKey(type),session)
        dispatch {
            loginSuccess?.invoke(session)
        }
        // The session goes to the channel manager whether or not it was saved; the first argument
        // is always null here.
        DSChannelManager.instance.fillOrder(null,session)


    }

    override fun loginFail(code: Int, message: String?) {
        // Logs only when TEST_ENVIRONMENT is set; a null message is replaced by a fixed fallback
        // text.
        if (TEST_ENVIRONMENT)
            Log.d(
                "CHANNEL_TAG",
                "code=" + code + "   message=" + (message ?: "无错误信息")
            )
        dispatch {
            loginFail?.invoke(code, message)
        }
        GamerCenterUtils.instance.reportError(
            false, 4, LoginCore.instance.getUserId().toString(), "login", code, message, null, null
        )

    }

    override fun loginCancel() {
        dispatch {
            loginCancel?.invoke()
        }
    }

    /**
     * The override receives a non-null LyType, while the registered handler is typed to accept
     * null.
     */
    override fun logoutSucceed(type: LyType) {
        dispatch {
            logoutSucceed?.invoke(type)
        }
    }

    override fun logoutFail(type: LyType) {
        dispatch {
            logoutFail?.invoke(type)
        }
        // The report carries type.ordinal in the code position and a null message, because logout
        // failures supply no code or text.
        GamerCenterUtils.instance.reportError(
            false, 4, LoginCore.instance.getUserId().toString(), "logout", type.ordinal, null, null, null
        )
    }

    override fun logoutCancel() {
        dispatch {
            logoutCancel?.invoke()
        }
    }

    override fun initSucceed() {
        dispatch {
            initSucceed?.invoke()
        }
    }

    override fun initFail(code: Int?, message: String?) {
        dispatch {
            initFail?.invoke(code, message)
        }
        GamerCenterUtils.instance.reportError(
            false, 3, LoginCore.instance.getUserId().toString(), "init", code, message, null, null
        )
    }

    /**
     * Delivered to the scoreView slot, which the score setter fills.
     */
    override fun score(code: Int?, message: String?) {
        dispatch {
            scoreView?.invoke(code, message)
        }
    }

    override fun exit() {
        dispatch {
            exit?.invoke()
        }
    }

    /**
     * name is non-null here, but the stored handler is typed (String?, String?).
     */
    override fun channelOperationCallback(name: String,resultJson:String?) {
        dispatch {
            channelOperationCallback?.invoke(name,resultJson)
        }
    }

    override fun shareSuccess(code: Int, message: String) {
        dispatch {
            shareSuccess?.invoke(code, message)
        }
    }

    override fun shareFail(code: Int, message: String) {
        dispatch {
            shareFail?.invoke(code, message)
        }
        // Reported like pay and init failures; share cancel and success send no report.
        GamerCenterUtils.instance.reportError(
            false, 3, LoginCore.instance.getUserId().toString(), "share", code, message, null, null
        )
    }

    override fun shareCancel(code: Int, message: String) {
        dispatch {
            shareCancel?.invoke(code, message)
        }
    }

    override fun queryProduct(json:String) {
        dispatch {
            queryProduct?.invoke(json)
        }
    }

    override fun onUserUpgrade(json: String) {
        dispatch {
            onUserUpgrade?.invoke(json)
        }
    }



    /**
     * @description:支付成功
     * @param init 初始化方法
     */
    fun paySuccess(init: (String?) -> Unit) {
        // Assigning replaces any earlier handler; the parameter named init is the handler itself,
        // and only one handler per event is kept.
        paySuccess = init
    }

    /**
     * @description:支付失败
     * @param init 初始化方法
     */
    fun payFail(init: (Int?, String?) -> Unit) {
        payFail = init
    }

    /**
     * @description:支付取消
     * @param init 初始化方法
     */
    fun payCancel(init: () -> Unit) {
        payCancel = init
    }

    /**
     * @description:登录成功
     * @param init 初始化方法
     */
    fun loginSuccess(init: (String?) -> Unit) {
        loginSuccess = init
    }

    /**
     * Declared with Int?, although the loginFail override always passes a non-null code.
     */
    fun loginFail(init: (Int?, String?) -> Unit) {
        loginFail = init
    }

    fun loginCancel(init: () -> Unit) {
        loginCancel = init
    }

    /**
     * Every setter below stores into its slot the same way; a second call replaces the first
     * handler.
     */
    fun logoutSucceed(init: (LyType?) -> Unit) {
        logoutSucceed = init
    }

    fun logoutFail(init: (LyType?) -> Unit) {
        logoutFail = init
    }

    fun logoutCancel(init: () -> Unit) {
        logoutCancel = init
    }

    /**
     * @description:初始化成功
     * @param init 初始化方法
     */
    fun initSucceed(init: () -> Unit) {
        initSucceed = init
    }

    /**
     * @description:初始化失败
     * @param init 初始化方法
     */
    fun initFail(init: (Int?, String?) -> Unit) {
        initFail = init
    }

    /**
     * @description:调用评价弹窗
     * @param init 初始化方法
     */
    fun score(init: (Int?, String?) -> Unit) {
        scoreView = init
    }

    /**
     * @description:调用退出弹窗
     * @param init 初始化方法
     */
    fun exit(init: () -> Unit) {
        exit = init
    }

    /**
     * @description:渠道操作回调
     * @param init 初始化方法
     */
    fun channelOperationCallback(init:  (String?, String?) -> Unit) {
        channelOperationCallback = init
    }

    /**
     * @description:分享成功
     * @param init 初始化方法
     */
    fun shareSuccess(init: (Int, String?) -> Unit) {
        shareSuccess = init
    }

    /**
     * @description:分享失败
     * @param init 初始化方法
     */
    fun shareFail(init: (Int, String?) -> Unit) {
        shareFail = init
    }

    /**
     * @description:分享取消
     * @param init 初始化方法
     */
    fun shareCancel(init: (Int, String?) -> Unit) {
        shareCancel = init
    }

    /**
     * @description:获取商品配置
     * @param init 初始化方法
     */
    fun queryProduct(init: (String?) -> Unit) {
        queryProduct = init
    }

    /**
     * @description:用户升级
     * @param init 初始化方法
     */
    fun onUserUpgrade(init: (String?) -> Unit) {
        onUserUpgrade = init
    }

    // Runs the block on the UI thread; does nothing while no activity is available
    private fun <T> T.dispatch(block: T.() -> Unit) {
        // The dialog is closed on every event, even when no activity exists and the block is then
        // dropped.
        LoadingDialogHelper.stopProgressDialog()
        // The activity is read once per call; when it is null the block is discarded, not queued
        // for later.
        val activity = LoginCore.instance.activity

        if (activity != null) {

            // The main thread is recognised by its name. On it, the block runs inline with this
            // instance as receiver, so the handler finishes before the calling override continues.
            if (Thread.currentThread().name == "main") {
                block()
            } else {
                // From other threads the block is posted, and the calling override carries on, for
                // example sending its report, before the handler runs.
                activity.runOnUiThread { block() }
            }

        }
    }


}
