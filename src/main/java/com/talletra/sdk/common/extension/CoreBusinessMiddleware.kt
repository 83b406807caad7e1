/*
 * Declares the calls a channel adapter must answer. Init, login and logout report back through the
 * callback objects passed in, while pay, channelExit and reportUserInfo return nothing and take
 * untyped params.
 */
package com.talletra.sdk.common.extension

import android.app.Activity
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.innerCall.InitStateCall
import com.talletra.sdk.common.innerCall.InnerExitCallBack
import com.talletra.sdk.common.innerCall.InnerLoginCallback

/**
 * One channel's SDK as LoginCore drives it; ObjectManager holds one per EnumInterface.
 */
interface CoreBusinessMiddleware {
    fun init(activity: Activity, lyCallback: LyCallback?, params: Any?, initCallback: InitStateCall)
    fun login(params: Any?, channelInnerLoginCallback: InnerLoginCallback)
    fun logout(params: Any?, exitCallBack: InnerExitCallBack)
    fun pay(params: Any?, backgroundParams: Any?)
    fun channelExit()
    fun reportUserInfo(params: Any?)
}
