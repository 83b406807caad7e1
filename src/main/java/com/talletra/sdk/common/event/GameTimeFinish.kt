/*
 * Handles the EVENT_TIME_GAME_FINISH event. It shows the time-left message with XX replaced by 0,
 * and on confirmation clears the session and reports logoutSucceed with LyType.NO_TIME.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.isShowTimeDialog
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.hintDialog

//试玩时间到，强制退出
class GameTimeFinish  : lorvaTia.ly_login_coreCore5_2 {

    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        when(eventModel.event){
            "EVENT_TIME_GAME_FINISH" -> {
                LoginCore.instance.activity?.run {
                    getString(R.string.antiaddiction_timeLeft)?.replace("XX", "${0}")?.let {
                        hintDialog(it) {
                            LoginCore.instance.clearSession()
                            LoginCore.instance.internalCallback?.logoutSucceed(LyType.NO_TIME)
                        }
                    }
                }
                // isShowTimeDialog is reset for this event even when no activity exists and no
                // dialog is shown.
                isShowTimeDialog = false
            }
        }
    }
}
