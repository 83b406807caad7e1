/*
 * Adapts LyCallback to a DSL: the game registers one lambda per event through the same-named
 * setters, each kept in a nullable field. Each incoming SDK event first updates BaseConstance
 * flags, closes dialogs or login coroutines, or reports errors, then forwards to the registered
 * lambda. Most events go through mainThreadDispatch, which dismisses the loading dialog and runs
 * the lambda on the UI thread; payCancel and paySuccess invoke directly.
 */
package com.obrelin.provider.common.call

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.cleanLoginCoroutineScope
import com.obrelin.base.common.DialogManager
import com.obrelin.base.utils.GamerCenterUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getHistoryData

/**
 * Each name is overloaded: the version taking a lambda registers a handler, and the override with
 * plain arguments fires it.
 */
class LyCallbackDsl : LyCallback {

    /**
     * 游戏方设置的回调
     */
    private var loginSuccess: ((code: Int?, msg: String?) -> Unit)? = null
    /**
     * A field stays null until its setter runs, so that event reaches the game as a no-op; setting
     * again keeps only the last lambda.
     */
    private var loginFail: ((code: Int?, msg: String?) -> Unit)? = null
    private var initSuccess: ((code: Int?, msg: String?) -> Unit)? = null
    private var initFail: ((code: Int?, msg: String?) -> Unit)? = null
    private var paySuccess: ((code: Int?) -> Unit)? = null
    private var payFail: ((code: Int?, msg: String?) -> Unit)? = null
    private var payCancel: (() -> Unit)? = null
    private var logout: ((code: Int?) -> Unit)? = null

    /**
     * 获得初始化成功回调
     *
     * @param init <code,msg>
     */
    fun initSuccess(init: (code: Int?, msg: String?) -> Unit) {
        initSuccess = init
    }

    /**
     * 获得初始化失败回调
     *
     * @param init <code,msg>
     */
    fun initFail(init: (code: Int?, msg: String?) -> Unit) {
        initFail = init
    }

    /**
     * 获得登录成功回调
     *
     * @param init <code,msg>
     */
    fun loginSuccess(init: (code: Int?, msg: String?) -> Unit) {
        loginSuccess = init
    }

    /**
     * 获得登录失败回调
     *
     * @param init <code,msg>
     */
    fun loginFail(init: (code: Int?, msg: String?) -> Unit) {
        loginFail = init
    }

    /**
     * 获得登出回调
     *
     * @param init  <code>
     */
    fun logout(init: (code: Int?) -> Unit) {
        logout = init
    }

    /**
     * 获得支付成功回调
     *
     * @param init <type>
     */
    fun paySuccess(init: (type: Int?) -> Unit) {
        paySuccess = init
    }

    /**
     * 获得支付失败回调
     *
     * @param init <code,msg>
     */
    fun payFail(init: (code: Int?, msg: String?) -> Unit) {
        payFail = init
    }

    /**
     * 获得取消支付
     *
     * @param init  无参
     */
    fun payCancel(init: () -> Unit) {
        payCancel = init
    }

    /**
     * 更新Ui--隐藏弹框等UI操作
     */
    private fun updateUi() {
        //先处理部分公用的UI操作
        if (UiUtils.dialog.isShowing) {
            // The isShowing guard lets every dispatch call this without dismissing twice.
            UiUtils.dialog.dismiss()
        }
    }

    /**
     * 在主线程执行回调，没有当前Activity时不执行
     */
    private fun <T> mainThreadDispatch(
        value: T,
        block: (T) -> Unit
    ) {
        // With no current Activity the event is dropped: neither updateUi nor the lambda runs.
        val activity = BaseConstance.activity ?: return
        // The UI thread is detected by its name; from any other thread the work is posted, so the
        // lambda may run after this method returns.
        if (Thread.currentThread().name == "main") {
            //先执行隐藏ui等操作,再回调方法想要做的操作
            updateUi()
            //回调扩展性方法
            block.invoke(value)
        } else {
            //切换主线程执行
            activity.runOnUiThread {
                updateUi()
                //回调传入的处理数据方法
                block.invoke(value)
            }
        }
    }

    override fun initFail(code: Int?, message: String?) {
        BaseConstance.isInitSuccess = false
        // Passing this lets the block read the registered lambda when it actually runs.
        mainThreadDispatch(this) {
            it.initFail?.invoke(code, message)
        }
    }

    override fun initSuccess(code: Int?, message: String?) {
        BaseConstance.isInitSuccess = true
        mainThreadDispatch(this) {
            it.initSuccess?.invoke(code, message)
        }
    }

    override fun loginFail(code: Int?, message: String?) {
        UiUtils.dialog.dismiss()
        // Only 1002 (cancel) is forwarded, after clearing the login scope and closing all dialogs;
        // any other code, including null, is just reported with category 2.
        if (code != 1002) {
            GamerCenterUtils.reportError(false, 2, code, message, null, null)
        } else {
            cleanLoginCoroutineScope()
            DialogManager.instance.finishAllDialog()
            mainThreadDispatch(this) {
                it.loginFail?.invoke(code, message)
            }
        }
    }

    /**
     * isLoginSuccess is set only after dispatch, so a handler run inline on the main thread still
     * sees it false.
     */
    override fun loginSuccess(code: Int?, message: String?) {
        cleanLoginCoroutineScope()
        UiUtils.dialog.dismiss()
        DialogManager.instance.finishAllDialog()
        //显示浮标
        ProviderConstant.centerManager?.showFloat()
        mainThreadDispatch(this) {
            it.loginSuccess?.invoke(code, message)
        }
        BaseConstance.isLoginSuccess = true
    }

    override fun logout(code: Int?) {
        BaseConstance.user_app_token = ""
        BaseConstance.user_app_session = ""
        BaseConstance.transferId = ""
        BaseConstance.transferCode = ""
        // On 1203 the first history entry is deleted unless its type is 1 or 3; null or empty
        // history does nothing.
        if (code == 1203) {
            getHistoryData()?.let {
                val bean = it.firstOrNull()
                if (bean != null && bean.type != 1 && bean.type != 3) {
                    deleteHistoryData(bean)
                }
            }
        }
        //隐藏浮标
        ProviderConstant.centerManager?.hideFloat()
        // Provider sign-out happens only for 1200; user_login_type 5 to 10 picks the manager, and
        // other types or a null manager skip it.
        if (code == 1200) {
            when (BaseConstance.user_login_type) {
                5 -> {
                    //google注销
                    ProviderConstant.googleLoginManager?.logout()
                }

                6 -> {
                    //facebook注销
                    ProviderConstant.fbLoginManager?.logout()
                }

                7 -> {
                    //X注销
                    ProviderConstant.xLoginManager?.logout()
                }

                8 -> {
                    //line注销
                    ProviderConstant.lineLoginManager?.logout()
                }

                9 -> {
                    //GP注销
                    ProviderConstant.gpLoginManager?.logout()
                }

                10 -> {
                    //wx注销
                    ProviderConstant.wxLoginManager?.logout()
                }
            }
        }
        cleanLoginCoroutineScope()
        DialogManager.instance.finishAllDialog()
        mainThreadDispatch(this) {
            it.logout?.invoke(code)
        }
        // As in loginSuccess, an inline handler still sees isLoginSuccess true.
        BaseConstance.isLoginSuccess = false
    }

    /**
     * Runs on the calling thread, without updateUi or the Activity check.
     */
    override fun payCancel() {
        payCancel?.invoke()
    }

    override fun payFail(code: Int?, message: String?) {
        mainThreadDispatch(this) {
            it.payFail?.invoke(code, message)
        }
        // The failure is reported with category 3 for every code, after the game is notified or
        // the work posted.
        GamerCenterUtils.reportError(false, 3, code, message, null, null)
    }

    override fun paySuccess(type: Int?) {
        paySuccess?.invoke(type)
    }
}
