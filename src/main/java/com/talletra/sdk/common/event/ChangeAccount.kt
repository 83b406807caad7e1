/*
 * Reacts to the event named EVENT_CHANGE_ACCOUNT and ignores all other events. When a session
 * exists, it shows an AccountDialog whose change-account action calls LoginCore's channelLogout
 * with null params.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ui.AccountDialog

class ChangeAccount  : lorvaTia.ly_login_coreCore5_2 {

    override fun onEvent(eventModel: lorvaTia.quadaRex_2) {
        when(eventModel.event){
            "EVENT_CHANGE_ACCOUNT" -> {
                if (session != null){
                    val dialog = AccountDialog().apply {
                        setOnChangeAccount {
                            LoginCore.instance.channelLogout(null)
                        }
                    }
                    // The dialog appears only while LoginCore holds an activity. With none, the
                    // event does nothing.
                    LoginCore.instance.activity?.let {
                        dialog.show(
                            it.fragmentManager,
                            AccountDialog::class.java.name
                        )
                    }
                }
            }
        }
    }
}
