package com.obrelin.login.business.login

import com.obrelin.base.bean.RespModel
import com.obrelin.base.common.BaseConstance
import com.obrelin.login.business.common.LoginState
import com.obrelin.provider.common.call.CallBack

/**
 * 初始化成功
 * @param model 初始化返回数据
 * @param action 初始化之后的操作
 * @param actionParam 初始化之后的操作参数
 */
internal suspend fun onRespModelReceived(model: RespModel, action: Int, actionParam: Any?) {
    BaseConstance.respModel = model
    LoginState.loginState = 0
    LoginState.isIniting = false
    // The game hears of init success once respModel and the login state are stored, so a
    // synchronous callback already sees them.
    CallBack.sdkCallback?.initSuccess(
        null,
        null
    )
    // action and actionParam are passed on unchanged once state is set.
    LoginManager.handleLoginType(action, actionParam)
}
