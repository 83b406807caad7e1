package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ui.AccountDialog

class ChangeAccount  : LoginEvent.EventListener {

    override fun onEvent(eventModel: LoginEvent.EventModel) {
        when(eventModel.eventName){
            "EVENT_CHANGE_ACCOUNT" -> {
                // The account-change prompt only appears while a session exists; otherwise the
                // event is ignored.
                if (session != null){
                    val dialog = AccountDialog().apply {
                        setOnConfirm {
                            // Logout happens only when the user confirms, never on dismissal.
                            LoginCore.getInstance().channelLogout(null)
                        }
                    }
                    // With no current activity the dialog is skipped, so no logout occurs.
                    LoginCore.getInstance().activity?.let {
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
