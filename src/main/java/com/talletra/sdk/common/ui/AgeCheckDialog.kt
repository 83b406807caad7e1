package com.talletra.sdk.common.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.talletra.sdk.common.R
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LoadingDialogHelper
import java.util.HashMap

/**
 * Asks for the birth date before a pay (verifyMode 2). A commit sends it as EVENT_POST_AGE_CHECK;
 * AgeCheckListener closes the dialog and resumes the pay once the server accepts it. Closing
 * cancels the pay and lets later pays ask again.
 */
class AgeCheckDialog : BaseDialog() {

    override fun layoutId() = R.layout.dialog_age_check

    private fun onCommitClick(view: View) {
        val birth = contentView?.findViewById<EditText>(R.id.birth)?.text.toString()
        if (birth.isBlank()) {
            activity?.let { Utils.showToast(it, getString(R.string.verify_enter_age)) }
            return
        }
        val args = HashMap<String, String>()
        args["birth"] = birth
        LoadingDialogHelper.startProgressDialog(activity)
        lorvaTia.sydaTec_2.addEvent(lorvaTia.quadaRex_2("EVENT_POST_AGE_CHECK", args, this))
    }

    private fun onCloseClick(view: View) {
        LoginCore.instance.ageCheckShown = false
        LoginCore.instance.internalCallback?.payCancel()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView?.findViewById<View>(R.id.commit)?.setOnClickListener(this::onCommitClick)
        contentView?.findViewById<View>(R.id.close)?.setOnClickListener(this::onCloseClick)
    }
}
