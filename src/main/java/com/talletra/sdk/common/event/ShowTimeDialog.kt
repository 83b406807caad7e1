/*
 * Handles only EVENT_TIME_DIALOG: shows a hint dialog with the remaining-time text, then clears
 * isShowTimeDialog.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.isShowTimeDialog
import com.talletra.sdk.common.ex.tips
import com.talletra.sdk.common.utils.hintDialog

class ShowTimeDialog : lorvaTia.ly_login_coreCore5_2 {
    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        if ("EVENT_TIME_DIALOG" == eventModel.event) {
            // XX becomes tips divided by 60, or the text "null" if tips is null; with no activity
            // no dialog shows, but the flag still resets.
            LoginCore.instance.activity?.getString(R.string.antiaddiction_timeLeft)?.replace("XX", (tips?.div(60)).toString())?.let {str->
                hintDialog(str) {}
            }
            isShowTimeDialog = false
        }
    }
}
