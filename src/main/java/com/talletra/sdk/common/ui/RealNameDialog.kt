/*
 * Collects a real name and an ID number and hands them on as events. On commit, the two fields are
 * read into name and idCard and checked for blanks, stopping with a toast at the first empty one.
 * Only then does isQuest pick the path: false posts the values at once through postRealName, and
 * true sends a quest event with no arguments instead. Closing reports loginFail with code 18302.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import com.talletra.sdk.common.R
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.utils.Utils
import lorvaTia.quadaRex_2
import lorvaTia.sydaTec_2
import java.util.HashMap

class RealNameDialog : BaseDialog() {

    /**
     * Never changed inside this class. It decides whether commit posts the entered values or only
     * sends EVENT_QUEST_REAL_NAME.
     */
    var isQuest = false
    var name: String = ""
    var idCard: String = ""

    private fun onCloseClick(view: View) {
        LoginCore.instance.internalCallback?.loginFail(18302, null)
        dismiss()
    }

    override fun layoutId(): Int {
        return R.layout.dialog_name
    }

    private fun onCommitClick(view: View) {
        // The values are stored on the instance so that postRealName, which is public and takes no
        // arguments, can send the last committed values when it is called from outside.
        name = contentView?.findViewById<EditText>(R.id.name)?.text.toString()
        idCard = contentView?.findViewById<EditText>(R.id.card)?.text.toString()

        if (name.isBlank()) {
            activity?.let { Utils.showToast(it, getString(R.string.verify_nameTip)) }
            return
        }
        if (idCard.isBlank()) {
            activity?.let {
                Utils.showToast(
                    it,
                    getString(R.string.verify_idTip)
                )
            }
            return
        }
        if (!isQuest) {
            postRealName()
        } else {
            sydaTec_2.addEvent(
                quadaRex_2(
                    "EVENT_QUEST_REAL_NAME",
                    null,
                    this
                )
            )
        }
    }

    private fun initViews() {
        contentView?.findViewById<View>(R.id.commit)?.setOnClickListener(this::onCommitClick)
        contentView?.findViewById<View>(R.id.close)?.setOnClickListener(this::onCloseClick)
    }

    fun postRealName() {
        // The ID number goes under the key identify and the name under the key name, and the
        // dialog itself travels with the event.
        val args = HashMap<String, String>()
        args["identify"] = idCard
        args["name"] = name
        sydaTec_2.addEvent(
            quadaRex_2(
                "EVENT_POST_REAL_NAME",
                args,
                this
            )
        )
    }

    override fun onStart() {
        super.onStart()
        activity?.let { ac ->
            val config = ac.resources.configuration
            val ori = config.orientation
            dialog?.let { dialog ->
                val dm = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(dm);
                // Only portrait gets a fixed size; landscape keeps the default layout
                if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    dialog.window?.setLayout(Utils.dip2px(ac, 350f), Utils.dip2px(ac, 340f))
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
