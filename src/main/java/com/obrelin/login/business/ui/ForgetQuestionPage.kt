/*
 * Asks for the username in the question-based password reset, verifies it with the server, then
 * opens the security question dialog. Each text change re-checks the inputs and enables the next
 * button only when they are filled in. Tapping next starts a main-thread coroutine that shows a
 * progress dialog and calls verifyUsername. The response handler cancels the progress dialog
 * whatever the outcome. Only on success does it swap the reset dialog for the question dialog,
 * passing the trimmed username.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

class ForgetQuestionPage : com.obrelin.login.business.abs.ly_ds_login2() {

    override fun getLayout() = R.layout.login_layout_forget_question

    override fun initView(rootView: View) {
        val nextTv = rootView.findViewById<AppCompatTextView>(R.id.ds_forget_question_next_tv)
        val inputEt = rootView.findViewById<EditText>(R.id.ds_forget_question_account_et)

        nextTv.text = FormatUtils.getNextString()
        inputEt.hint = FormatUtils.formatShowString("SDK_QUESTION_INPUTUSERNAME", R.string.forget_question_input_username)

        // The next button is enabled only while every input is filled in or checked
        val inputViews = arrayOf<View>(inputEt)
        // Each EditText adds true when its trimmed text is non-blank, and each CheckBox adds its
        // checked state. Any other view adds nothing, so it never blocks the button.
        val updateNextEnabled = {
            val states = ArrayList<Boolean>()
            for (input in inputViews) {
                if (input is EditText) {
                    states.add(input.text.trim().toString().trim().isNotBlank())
                } else if (input is CheckBox) {
                    states.add(input.isChecked)
                }
            }
            nextTv.isEnabled = states.all { it }
            states.clear()
        }
        // Only the first entry gets a listener. Here the array holds just the username field.
        when (val firstInput = inputViews[0]) {
            is EditText -> firstInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Runs on every keystroke, so typing only spaces leaves the button disabled,
                    // because the trimmed text is blank.
                    updateNextEnabled()
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            is CheckBox -> firstInput.setOnCheckedChangeListener { _, _ -> updateNextEnabled() }
        }

        nextTv.click {
            lyLaunch(Dispatchers.Main) {
                // This trimmed value is both the one verified and the one stored in the bundle, so
                // the two always match.
                val inputAccount = inputEt.text.trim().toString().trim()

                val bundle = Bundle()
                bundle.putString("USER_NAME", inputAccount)

                // The progress dialog is cancelled through finished, not successResponse.
                UiUtils.dialog.show()
                // On success, ForgetPwdMainDialog is dismissed before ForgetPasswordQuestionDialog
                // opens with the "USER_NAME" bundle.
                LoginRepository.instance
                    .verifyUsername(inputAccount)
                    .handleResponse(finished = { UiUtils.dialog.cancel() }, successResponse = {
                        ForgetPwdMainDialog.dismissDialog()
                        ForgetPasswordQuestionDialog.show(bundle)
                    })
            }

        }
    }


}
