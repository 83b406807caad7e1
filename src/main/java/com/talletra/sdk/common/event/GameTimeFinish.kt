package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.showTimeDialog
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.hintDialog

//试玩时间到，强制退出
class GameTimeFinish  : LoginEvent.EventListener {

    override fun onEvent(eventModel: LoginEvent.EventModel) {
        when(eventModel.eventName){
            "EVENT_TIME_GAME_FINISH" -> {
                LoginCore.getInstance().activity?.run {
                    // "${0}" is just "0", so the XX placeholder shows zero time left.
                    getString(R.string.antiaddiction_timeLeft)?.replace("XX", "${0}")?.let {
                        hintDialog(it) {
                            LoginCore.getInstance().clearLoginState()
                            LoginCore.getInstance().callback?.logoutSucceed(LyType.NO_TIME)
                        }
                    }
                }
                // Reset even when there is no activity and no dialog was shown.
                showTimeDialog = false
            }
        }
    }
}
