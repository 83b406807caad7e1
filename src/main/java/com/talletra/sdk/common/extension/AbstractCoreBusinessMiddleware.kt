/*
 * Keeps each channel call's arguments in fields, then hands off to a no-argument abstract hook
 * that the subclass implements and that reads those fields. Each call overwrites only its own
 * fields, so a hook sees the values from the latest call of its kind. Call init first, because
 * activity is lateinit and reading it earlier throws.
 */
package com.talletra.sdk.common.extension

import android.app.Activity

import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.innerCall.InitStateCall
import com.talletra.sdk.common.innerCall.InnerExitCallBack
import com.talletra.sdk.common.innerCall.InnerLoginCallback
import com.talletra.sdk.common.widget.LoadingDialogHelper

abstract class AbstractCoreBusinessMiddleware : CoreBusinessMiddleware {
    /**
     * Set only by init; reading it before init has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity
    var initCallback: InitStateCall? = null
    var loginCallback: InnerLoginCallback? = null
    var logoutCallback: InnerExitCallBack? = null
    var userCallback: LyCallback? = null
    var initParams: Any? = null
    var payParams: Any? = null
    var backgroundParams: Any? = null
    var loginParams: Any? = null
    var logoutParams: Any? = null

    override fun init(
        activity: Activity,
        lyCallback: LyCallback?,
        params: Any?,
        initCallback: InitStateCall
    ) {
        this.activity = activity
        this.userCallback = lyCallback
        this.initParams = params
        this.initCallback = initCallback
        init()
    }

    override fun pay(params: Any?, backgroundParams: Any?) {
        this.payParams = params
        this.backgroundParams = backgroundParams
        pay()
    }

    override fun login(params: Any?, channelInnerLoginCallback: InnerLoginCallback) {
        this.loginParams = params
        this.loginCallback = channelInnerLoginCallback
        // Any progress dialog still showing is closed before the subclass login flow starts.
        LoadingDialogHelper.stopProgressDialog()
        login()
    }

    override fun logout(params: Any?, exitCallBack: InnerExitCallBack) {
        this.logoutParams = params
        this.logoutCallback = exitCallBack
        logout()
    }

    /**
     * Each hook runs after its wrapper has stored the arguments, so the stored fields are ready to
     * read.
     */
    abstract fun init()
    abstract fun pay()
    abstract fun login()
    abstract fun logout()
}
