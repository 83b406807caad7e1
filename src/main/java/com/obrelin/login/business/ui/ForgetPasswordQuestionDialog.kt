/*
 * Runs the security-question step of password recovery. It reads a user name and an optional
 * prefilled answer from its arguments, loads that user's question into the tip text, and sends the
 * typed answer to the server for checking. A text listener on the answer field enables or disables
 * the confirm button. On a successful check the dialog dismisses itself and opens
 * ForgetPwdSetDialog with the user name and answer. The back button returns to the main login
 * instead.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.doOnTextChanged

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login3 as BaseLoginDialog
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

class ForgetPasswordQuestionDialog : BaseLoginDialog() {

    /**
     * Read from the "USER_NAME" argument in initView before the question lookup starts, and sent
     * with both the lookup and the verification request.
     */
    private var userName = ""
    /**
     * Starts as the "ANSWER" argument that prefills the field, then is overwritten with the
     * trimmed input on each confirm click.
     */
    private var answer = ""

    override fun getLayout(): Int {
        return R.layout.login_layout_forget_password_question_validation
    }


    override fun initView(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tv_forget_password_title)
        val tvConfirmView = view.findViewById<AppCompatTextView>(R.id.tv_forget_pwd_confirm)
        val etAnswer = view.findViewById<EditText>(R.id.et_forget_question_answer)
        val ivBack = view.findViewById<ImageView>(R.id.iv_forget_password_back)
        val ivClose = view.findViewById<ImageView>(R.id.iv_forget_password_close)
        val tvTip = view.findViewById<TextView>(R.id.tv_forget_question_answer_tip)
        userName = arguments?.getString("USER_NAME") ?: ""
        answer = arguments?.getString("ANSWER") ?: ""

        tvTitle.text = FormatUtils.formatShowString("SDK_FORGETPWD_QUESTIONSRETRIEVE",R.string.login_forget_question_title)
        tvConfirmView.text = FormatUtils.confirmString
        etAnswer.hint = FormatUtils.formatShowString("SDK_ENSUREQUESTION_INPUTANSWER",R.string.forget_question_input_answer)

        ivBack.click {
            dismiss()
            LoginFlow.openMainLogin()
        }
        ivClose.click {
            onCloseClick()
        }
        // The confirm button is enabled only while every input field is filled in
        val inputFiled = arrayOf(tvTip, etAnswer)
        inputFiled.forEach { view ->
            if (view is EditText) {
                view.doOnTextChanged { text, start, before, count ->
                    val currentFounds = mutableListOf<Boolean>()
                    inputFiled.forEach { inner ->
                        when (inner) {
                            is EditText -> currentFounds.add(inner.text.trim().toString().trim().toString().isNotBlank())
                            is CheckBox -> currentFounds.add(inner.isChecked)
                        }
                    }
                    currentFounds.let { list ->
                        if (list.isNotEmpty()) {
                            // find returns the first false entry, which is a non-null Boolean, so
                            // let runs and the early return skips the line that enables the
                            // button.
                            list.find { !it }?.let {
                                tvConfirmView.isEnabled = false
                                return@doOnTextChanged
                            }
                            tvConfirmView.isEnabled = true
                        } else {
                            tvConfirmView.isEnabled = true
                        }
                        list.clear()
                    }
                }
            } else if (view is CheckBox) {
                view.setOnCheckedChangeListener { buttonView, isChecked ->
                    val currentFounds = mutableListOf<Boolean>()
                    inputFiled.forEach { inner ->
                        when (inner) {
                            is EditText -> currentFounds.add(inner.text.trim().toString().trim().toString().isNotBlank())
                            is CheckBox -> currentFounds.add(inner.isChecked)
                        }
                    }
                    currentFounds.let { list ->
                        if (list.isNotEmpty()) {
                            list.find { !it }?.let {
                                tvConfirmView.isEnabled = false
                                return@setOnCheckedChangeListener
                            }
                            tvConfirmView.isEnabled = true
                        } else {
                            tvConfirmView.isEnabled = true
                        }
                        list.clear()
                    }
                }
            }
        }
        // A blank answer after trimming is ignored, so no request is sent and the dialog stays
        // open.
        tvConfirmView.click {
            answer = etAnswer.text.trim().toString().trim()
            if (answer.isNotBlank()) {
                verifyAnswer(answer)
            }
        }
        getWelfareData(tvTip)
        // Set after the text listener is attached, so a non-blank prefilled answer fires the
        // listener and enables the confirm button straight away.
        etAnswer.setText(answer)
    }

    /**
     * 获取密保问题
     */
    private fun getWelfareData(tvTip: TextView) {
        // The loading dialog is shown inside the coroutine and cancelled by the finished callback.
        // The success block puts a localized title before the returned question, with two spaces
        // between them.
        lyLaunch(Dispatchers.Main) {
            UiUtils.dialog.show()
            LoginRepository.instance.getQuestionByUsername(userName)
                .handleResponse(finished = {
                    UiUtils.dialog.cancel()
                }) {
                    tvTip.text = String.format("%s  %s",FormatUtils.formatShowString("SDK_FORGET_PWD_QUESTIONS_TITLE",R.string.ds_sdk_forget_question_title_before), it)
                }
        }
    }

    /**
     * 验证答案
     */
    private fun verifyAnswer(answer: String) {
        // Shown before the coroutine is launched, unlike in getWelfareData, and cancelled by the
        // finished callback.
        UiUtils.dialog.show()
        lyLaunch(Dispatchers.Main) {
            LoginRepository.instance.verifyQuestionAnswer(
                userName, answer
            ).handleResponse(finished = {
                UiUtils.dialog.cancel()
            }) {
                // The keys used by the next dialog. "FORGET_SET_PWD_TYPE" holds the same string as
                // the key that carries the answer.
                val bundle = Bundle()
                bundle.putString("FORGET_QUEST", answer)
                bundle.putString("FORGET_USER_NAME", userName)
                bundle.putString("FORGET_SET_PWD_TYPE", "FORGET_QUEST")
                // This dialog is dismissed before the new-password dialog is shown, so only one of
                // them is on screen at a time.
                dismiss()
                ForgetPwdSetDialog.show(bundle)
            }
        }
    }

    companion object {
        fun show(bundle: Bundle) {
            // Nothing is shown while BaseConstance holds no activity. The bundle becomes the
            // dialog's arguments, which initView reads for USER_NAME and ANSWER.
            BaseConstance.activity?.apply {
                val dialog = ForgetPasswordQuestionDialog()
                dialog.arguments = bundle
                dialog.show(fragmentManager, "")
            }
        }
    }
}
