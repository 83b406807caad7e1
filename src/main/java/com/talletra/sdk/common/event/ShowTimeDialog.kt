package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.showTimeDialog
import com.talletra.sdk.common.ex.tips
import com.talletra.sdk.common.utils.hintDialog

class ShowTimeDialog : EventBus.EventListener {
    override fun onEvent(eventModel: EventBus.EventModel) {
        if ("EVENT_TIME_DIALOG" == eventModel.type) {
            // XX becomes tips divided by 60, so 300 gives 5; a null tips gives the text null.
            LoginCore.instance.context?.getString(R.string.antiaddiction_timeLeft)?.replace("XX", (tips?.div(60)).toString())?.let {str->
                str.hintDialog(ShowTimeDialogNotifyCallback)
            }
            // The flag clears even when the context is null and no dialog appears.
            showTimeDialog = false
        }
    }
}
