/*
 * Shows a real-name verification dialog that collects a name and an ID number and submits them for
 * authentication. The companion function creates the dialog with the caller's bundle and shows it
 * on the activity held in BaseConstance. initView then reads two flags from that bundle, sets the
 * description and hints, enables the confirm button only while every input is non-blank, and wires
 * the close and confirm actions. A successful authentication updates the cached user info, shows a
 * toast and passes the isSession flag on to LoginFlow.checkTimeLimit.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.getLanguageConfigInfo
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.R
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.click

import kotlinx.coroutines.Dispatchers

/**
 * 实名认证弹窗
 */
class ly_ds_login25 : com.obrelin.login.business.abs.ly_ds_login4() {

    companion object {
        /**
         * Returns without showing anything when BaseConstance.activity is null. The bundle may
         * carry the "isSession" and "reName" booleans that initView reads. The dialog is shown
         * through the activity's fragmentManager with an empty tag.
         */
        fun ly_ds_login2(bundle: Bundle?) {
            val activity = BaseConstance.activity ?: return
            val verifyDialog = ly_ds_login25()
            verifyDialog.arguments = bundle
            verifyDialog.show(activity.fragmentManager, "")
        }
    }

    override fun getLayout(): Int {
        return R.layout.login_layout_real_name
    }

    override fun initView(rootView: View) {
        // Both values are nullable Booleans, so a missing arguments bundle gives null. The reName
        // check treats null as false, and isSession is passed as-is to LoginFlow.checkTimeLimit
        // after a successful authentication.
        val isSession = arguments?.getBoolean("isSession", false)
        val isReName = arguments?.getBoolean("reName", false)
        val descTv = rootView.findViewById<TextView>(R.id.lySDKRealName_descTv)
        val nameEt = rootView.findViewById<EditText>(R.id.lySDKRealName_nameEt)
        val closeIv = rootView.findViewById<ImageView>(R.id.iv_close)
        val idEt = rootView.findViewById<EditText>(R.id.lySDKRealName_IDEt)
        val confirmTv = rootView.findViewById<AppCompatTextView>(R.id.lySDKRealName_confirmTv)

        // When reName is true the key with the "_S" suffix is used. If either lookup returns null,
        // the description keeps whatever text the layout gives it.
        if (isReName == true) {
            val tips: String? = getLanguageConfigInfo("SDK_POPUP_CERTIFICATION_NOTICE_S")
            tips?.let {
                descTv.text = tips
            }
        } else {
            val tips: String? = getLanguageConfigInfo("SDK_POPUP_CERTIFICATION_NOTICE")
            tips?.let {
                descTv.text = tips
            }
        }

        // Closing finishes every dialog held by DialogManager, not just this one, before opening
        // the login entry.
        closeIv?.click {
            DialogManager.getInstance().finishAllDialog()
            LoginFlow.openMainLogin()
        }

        // Each hint is looked up by key through FormatUtils, with a string resource passed as the
        // second source.
        nameEt.hint = FormatUtils.formatShowString("SDK_REALNAME_INPUTNAME", R.string.login_real_name_input_hint)
        idEt.hint = FormatUtils.formatShowString("SDK_REALNAME_INPUTID", R.string.login_real_id_input_hint)
        // The array holds only the two EditTexts, so the CheckBox branches below never match here.
        // They apply only if a CheckBox is added to this array.
        val views = arrayOf<View>(nameEt, idEt)
        //监听View的状态 给确认按钮使能
        for (view in views) {
            when (view) {
                is EditText -> {
                    //EditText:是否有值
                    view.addTextChangedListener(object : TextWatcher {
                        // On every change the state of all views is recomputed, not just the
                        // edited field. Example: a name of "Li" and an ID of three spaces gives
                        // [true, false], which disables the button. Typing a digit into the ID
                        // then gives [true, true], which enables it. Because of trim and
                        // isNotBlank, whitespace-only input counts as empty.
                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            //只要有一个没有内容 就不允许按钮使能
                            val viewStateArray = ArrayList<Boolean>()
                            for (tempView in views) {
                                when (tempView) {
                                    is EditText -> {
                                        viewStateArray.add(tempView.text.trim().toString().trim().isNotBlank())
                                    }
                                    is CheckBox -> {
                                        viewStateArray.add(tempView.isChecked)
                                    }
                                }
                            }
                            // The empty-list branch enables the button. It cannot be reached while
                            // views contains EditTexts, since each one adds an entry.
                            if (viewStateArray.isNotEmpty()) {
                                var isHaveEnable = true
                                for (isEnable in viewStateArray) {
                                    if (!isEnable) {
                                        isHaveEnable = false
                                        break
                                    }
                                }
                                if (isHaveEnable) {
                                    confirmTv.isEnabled = true
                                } else {
                                    confirmTv.isEnabled = false
                                }
                                viewStateArray.clear()
                            } else {
                                confirmTv.isEnabled = true
                            }
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun afterTextChanged(p0: Editable?) {
                        }

                    })
                }
                is CheckBox -> {
                    // Runs the same all-inputs-filled check as the text watcher above, triggered
                    // when a box is toggled instead of when text changes.
                    view.setOnCheckedChangeListener { buttonView, isChecked ->
                        //只要有一个没有内容 就不允许按钮使能
                        val viewStateArray = ArrayList<Boolean>()
                        for (tempView in views) {
                            when (tempView) {
                                is EditText -> {
                                    viewStateArray.add(tempView.text.trim().toString().trim().isNotBlank())
                                }
                                is CheckBox -> {
                                    viewStateArray.add(tempView.isChecked)
                                }
                            }
                        }
                        if (viewStateArray.isNotEmpty()) {
                            var isHaveEnable = true
                            for (isEnable in viewStateArray) {
                                if (!isEnable) {
                                    isHaveEnable = false
                                    break
                                }
                            }
                            if (isHaveEnable) {
                                confirmTv.isEnabled = true
                            } else {
                                confirmTv.isEnabled = false
                            }
                            viewStateArray.clear()
                        } else {
                            confirmTv.isEnabled = true
                        }
                    }
                }
            }
        }


        confirmTv.click {
            // Both values are trimmed before the check and the request, so leading or trailing
            // spaces are never sent.
            val name = nameEt.text.trim().toString().trim()
            val idNum = idEt.text.trim().toString().trim()
            // When VerifyUtils.checkRealNameAndID returns false, no request is made and this
            // handler does nothing further.
            if (VerifyUtils.checkRealNameAndID(name, idNum)) {
                // The coroutine runs on the main dispatcher, so showing and cancelling
                // UiUtils.dialog happen on the UI thread around the suspended request.
                lyLaunch(Dispatchers.Main) {
                    // The loading dialog opens before the request, and the failure callback closes
                    // it.
                    UiUtils.dialog.show()
                    val apiService = LoginRepository.instance
                    // getAuthentication takes the ID number first and the name second, the reverse
                    // of the order used in the local check above.
                    val response = apiService.getAuthentication(idNum, name)

                    response?.handleResponse(failedResponse = { _, _ ->
                        UiUtils.dialog.cancel()
                    }, successResponse = {
                        BaseConstance.userInfo?.run {
                            // Only age and verify change on the cached user. The whole block is
                            // skipped when BaseConstance.userInfo is null, while the toast and
                            // checkTimeLimit still run.
                            age = it.age
                            verify = 1
                        }
                        ToastUtils.showShort(FormatUtils.formatShowString("SDK_TOAST_REALNAMESUCCESS", R.string.login_real_name_verify_success))
                        LoginFlow.checkTimeLimit(isSession)
                    })
                }
            }
        }
    }

    /**
     * Overrides the base back handling with an empty body, so this method takes no action when
     * back is pressed.
     */
    override fun onBack() {

    }
}
