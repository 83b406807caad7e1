/*
 * Builds the email-and-password login dialog and the row of alternative login icons under it.
 * initView does all the work in one pass. It initialises each provider manager, pre-fills the last
 * used account, and wires the buttons. The login button is enabled only while both fields hold
 * text, and a tap sends the trimmed values to LoginManager.loginByAccount. The icon row is built
 * after the enabled login types are counted, because that count decides both the icon spacing in
 * addLoginType and the dialog height. Back, the back arrow, register, forgot-password, guest and
 * transfer all dismiss this dialog and open another one.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.BaseDialog
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.ButtonUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login3 as BaseLoginDialog
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.attrId
import com.obrelin.provider.common.click
import com.obrelin.provider.common.isEnableTransfer
import com.obrelin.provider.common.isHaveHistoryRecord
import kotlinx.coroutines.Dispatchers

/**
 * A BaseLoginDialog that shows getLayout's layout and reuses inherited helpers such as
 * isGuestLoginEnabled, openGuestLogin and onCloseClick.
 */
class EmailFirstLoginDialog : BaseLoginDialog() {
    /**
     * lateinit and set at the start of initView, so it must not be read before initView runs.
     */
    private lateinit var historyUserName: String
    private var isHistoryToLogin: Boolean = false
    private var containerLayout: RelativeLayout? = null
    private var loginTypeLayout: LinearLayout? = null
    /**
     * The number of enabled alternative login types, stored by initView before any icon is added;
     * addLoginType reads it to pick its margins.
     */
    private var loginTypeCount = 0
    override fun getLayout(): Int {
        return R.layout.login_email_fisrt_activity_sdk
    }

    /**
     * The steps run in order: provider setup, labels and logo, field and button listeners, then
     * the alternative-login row and the container height.
     */
    override fun initView(view: View) {
        // Each manager is optional, and the safe calls skip any provider whose manager is null.
        ProviderConstant.phoneLoginManager?.init()
        ProviderConstant.xLoginManager?.init()
        ProviderConstant.lineLoginManager?.init()
        ProviderConstant.googleLoginManager?.init()
        ProviderConstant.fbLoginManager?.init()
        ProviderConstant.gpLoginManager?.init()
        ProviderConstant.wxLoginManager?.init()

        // Account pre-fill comes from stored preferences and is applied below only when it is not
        // blank.
        historyUserName = AppPrefsUtils.getString("HISTORY_USER_NAME").toString()
        isHistoryToLogin = AppPrefsUtils.getBoolean("IS_HISTORY_TO_LOGIN")
        containerLayout = view.findViewById(R.id.ilong_dialog_container)
        val accountBack = view.findViewById<ImageView>(R.id.back)
        val iv_close = view.findViewById<ImageView>(R.id.iv_close)
        val ivLogo = view.findViewById<ImageView>(R.id.iv_login_check_logo)
        val tvRegisterNow = view.findViewById<TextView>(R.id.ds_login_account_register_tv)
        val etPwd = view.findViewById<EditText>(R.id.ds_login_account_input_pwd_et)
        val tvLoginNow = view.findViewById<AppCompatTextView>(R.id.ds_login_account_tv)
        val etAccount = view.findViewById<EditText>(R.id.ds_login_account_input_account_et)
        val tvForgetPwd = view.findViewById<TextView>(R.id.ds_login_account_forget_tv)
        val showPwdTv = view.findViewById<ImageView>(R.id.ds_login_account_pwd_state_iv)
        loginTypeLayout = view.findViewById(R.id.ll_login_type)
        val otherLoginLayout = view.findViewById<LinearLayout>(R.id.ll_other_login_parent)
        etPwd.hint =
            FormatUtils.formatShowString(
                "SDK_CHANGEPWD_WRITEPWD",
                R.string.ds_sdk_input_pwd
            )
        tvLoginNow.text =
            FormatUtils.formatShowString(
                "SDK_GLOBLE_ENTER_THE_GAME",
                R.string.ds_sdk_enter_game_text
            )
        etAccount.hint =
            FormatUtils.formatShowString("SDK_LOGIN_USERNAMEANDPHONE", R.string.login_with_account)
        tvForgetPwd.text =
            FormatUtils.formatShowString("SDK_LOGIN_FORGETPWD", R.string.forget_password_title)

        // Chinese locales get the logo from the ds_sdk_logo theme attribute; every other language
        // gets ds_sdk_logo_en.
        ivLogo.setImageResource(
            if (LanguageUtils.isZH()) FormatUtils.getAttrId(
                activity,
                R.attr.ds_sdk_logo
            ) else FormatUtils.getAttrId(activity, R.attr.ds_sdk_logo_en)
        )
        tvRegisterNow.text =
            FormatUtils.formatShowString("SDK_GLOBLE_REGISTERNOW", R.string.login_button_register)
        // Register opens the email registration dialog with isRoot set to true, then closes this
        // dialog.
        tvRegisterNow.click {
            EmailRegisterDialog.show(bundleOf("isRoot" to true))
            dismiss()
        }

        if (!historyUserName.isBlank()) {
            etAccount.setText(historyUserName)
            // Puts the cursor after the pre-filled account so typing continues at its end.
            etAccount.setSelection(historyUserName.length)
        }
        // The back arrow is shown only when a login history exists, and onBack checks the same
        // condition.
        if (isHaveHistoryRecord()) {
            accountBack.visibility = View.VISIBLE
        } else {
            accountBack.visibility = View.GONE
        }
        // Returns to the login history and closes the dialog, the same as onBack.
        accountBack.click {
            if (isHaveHistoryRecord()) {
                LoginHistoryDialog.show()
            }
            dismiss()
        }
        iv_close.click {
            onCloseClick()
        }
        // The list drives the enable check below; a View added here joins the rule that every
        // input must be filled.
        val editTextList = arrayOf<View>(
            etAccount, etPwd
        )
        // The login button is enabled only while every input is filled in
        editTextList.forEach {
            when (it) {
                is EditText -> {
                    it.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // Each text change re-evaluates every listed input, not only the one
                            // that changed, so the button state always reflects both fields
                            // together.
                            val allEditTextList = editTextList.copyOf()
                            val valueList = mutableListOf<Boolean>()
                            allEditTextList.forEach { value ->
                                when (value) {
                                    is EditText -> {
                                        // Input is trimmed before the blank check, so a field
                                        // holding only spaces counts as empty. For example, an
                                        // account of "  " with any password keeps the login button
                                        // disabled.
                                        valueList.add(
                                            value.text.trim().toString().trim().isNotBlank()
                                        )
                                    }

                                    is CheckBox -> {
                                        valueList.add(value.isChecked)
                                    }
                                }
                            }
                            // The button is enabled when no entry is false; an empty list would
                            // also leave it enabled.
                            if (valueList.isNotEmpty()) {
                                tvLoginNow.isEnabled = !valueList.any {
                                    !it
                                }
                                valueList.clear()
                            } else {
                                tvLoginNow.isEnabled = true
                                valueList.clear()
                            }
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }
                    })
                }

                is CheckBox -> {
                    it.setOnCheckedChangeListener { buttonView, isChecked ->
                        val allEditTextList = editTextList.copyOf()
                        val valueList = mutableListOf<Boolean>()
                        allEditTextList.forEach { value ->
                            when (value) {
                                is EditText -> {
                                    valueList.add(
                                        value.text.trim().toString().trim()
                                            .isNotBlank()
                                    )
                                }

                                is CheckBox -> {
                                    valueList.add(value.isChecked)
                                }
                            }
                        }
                        if (valueList.isNotEmpty()) {
                            tvLoginNow.isEnabled = !valueList.any {
                                !it
                            }
                            valueList.clear()
                        } else {
                            tvLoginNow.isEnabled = true
                            valueList.clear()
                        }
                    }
                }
            }
        }
        // The icon's isSelected flag records whether the password is currently shown in plain
        // text. Unselected means it is hidden, so a tap reveals it and swaps in the visible icon.
        showPwdTv.click {
            if (!showPwdTv.isSelected) {
                etPwd.transformationMethod =
                    HideReturnsTransformationMethod.getInstance() //设置成可见的密码
                attrId(R.attr.ds_sdk_password_visible)?.let { showPwdTv.setImageResource(it) }
            } else {
                attrId(R.attr.ds_sdk_password_invisible)?.let { showPwdTv.setImageResource(it) }
                etPwd.transformationMethod =
                    PasswordTransformationMethod.getInstance() //隐藏密码显示
            }
            // Replacing the transformation method can move the cursor, so it is put back at the
            // end of the password.
            val charSequence = etPwd.text.toString()
            etPwd.setSelection(charSequence.length)
            // The flag is flipped last, so the next tap takes the opposite branch.
            showPwdTv.isSelected = !showPwdTv.isSelected
        }
        tvForgetPwd.click {
            ForgetPwdMainDialog.showDialog()
            dismiss()
        }
        // Account and password are trimmed the same way as in the enable check, so what is sent
        // matches what enabled the button.
        tvLoginNow.click {
            // Repeated taps within ButtonUtils' double-click window are ignored, which keeps one
            // tap from starting two logins.
            if (!ButtonUtils.isFastDoubleClick()) {
                val account = etAccount.text.trim().toString().trim()
                // 密码
                val pwd = etPwd.text.trim().toString().trim()
                // Only the password goes through VerifyUtils here. If it fails, no login starts
                // and the dialog stays open.
                if (VerifyUtils.verifyPassword(pwd)) {
                    // The progress dialog is shown on the main dispatcher before loginByAccount is
                    // called with isRoot true.
                    lyLaunch(Dispatchers.Main) {
                        UiUtils.dialog.show()
                        LoginManager.loginByAccount(
                            isRoot = true,
                            account = account,
                            password = pwd,
                        )
                    }
                }
            }
        }
        // The count must be set before the addLoginType calls below, since each call sizes its
        // margins from loginTypeCount.
        loginTypeCount = countLoginTypes()
        // Clearing the row first keeps a repeated initView from appending a second set of icons.
        loginTypeLayout?.removeAllViews()
        // Icons appear left to right in this call order: guest (4), Google (5), Facebook (6), X
        // (7), Line (8), gp (9), wx (10), transfer (11).
        if (isGuestLoginEnabled()) {
            addLoginType(4)
        }
        if (isGoogleLoginEnabled()) {
            addLoginType(5)
        }
        if (isFbLoginEnabled()) {
            addLoginType(6)
        }
        if (isXLoginEnabled()) {
            addLoginType(7)
        }
        if (isLineLoginEnabled()) {
            addLoginType(8)
        }
        if (isGpLoginEnabled()) {
            addLoginType(9)
        }
        if (isWxLoginEnabled()) {
            addLoginType(10)
        }
        if (isEnableTransfer()) {
            addLoginType(11)
        }
        // With at least one alternative type the row is shown and the container is made ds_dp_333
        // tall; with none the row is hidden and the height is ds_dp_260. The container's layout
        // params are cast to FrameLayout.LayoutParams.
        if (loginTypeCount > 0) {
            otherLoginLayout?.visibility = View.VISIBLE
            val mImageHeight = getDimenPixelSize(R.dimen.ds_dp_333)
            // When getDimenPixelSize returns null because no activity is set, the container keeps
            // its layout height.
            if (mImageHeight != null) {
                (containerLayout?.layoutParams as FrameLayout.LayoutParams).height =
                    mImageHeight.toInt()
            }
        } else {
            otherLoginLayout?.visibility = View.GONE
            val mImageHeight = getDimenPixelSize(R.dimen.ds_dp_260)
            if (mImageHeight != null) {
                (containerLayout?.layoutParams as FrameLayout.LayoutParams).height =
                    mImageHeight.toInt()
            }
        }
    }

    /**
     * Tests the same eight predicates that initView uses to add icons, in a different order. The
     * total therefore equals the number of icons added; with guest, Google and transfer enabled it
     * returns 3.
     */
    private fun countLoginTypes(): Int {
        var count = 0
        if (isGuestLoginEnabled()) count++
        if (isXLoginEnabled()) count++
        if (isLineLoginEnabled()) count++
        if (isGoogleLoginEnabled()) count++
        if (isFbLoginEnabled()) count++
        if (isGpLoginEnabled()) count++
        if (isWxLoginEnabled()) count++
        if (isEnableTransfer()) count++
        return count
    }

    /**
     * Resolves a dimension through the shared BaseConstance activity and returns null when that
     * activity or its resources are null.
     */
    private fun getDimenPixelSize(dpId: Int): Int? {
        return BaseConstance.activity?.resources?.getDimensionPixelSize(dpId)
    }

    /**
     * Builds one icon for a login type code from 4 to 11, sets its margins from loginTypeCount,
     * and appends it to loginTypeLayout. A code outside that range still adds an ImageView, but
     * with no image and no click action.
     */
    private fun addLoginType(type: Int) {
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1.0f

        val imageLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val frameLayout = FrameLayout(activity).apply { this.layoutParams = layoutParams }

        val image = ImageView(activity).apply {
            this.layoutParams = imageLayoutParams
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // Icon spacing shrinks as more login types are shown
        when (loginTypeCount) {
            // Worked example: with five enabled types each icon gets ds_dp_16 on both sides, while
            // two types get ds_dp_40. The params object is already attached to the image, so these
            // margins take effect when it is added.
            5 -> {
                val mImageWidth = getDimenPixelSize(R.dimen.ds_dp_16)
                if (mImageWidth != null) {
                    imageLayoutParams.marginStart = mImageWidth.toInt()
                    imageLayoutParams.marginEnd = mImageWidth.toInt()
                }
            }
            4 -> {
                val mImageWidth = getDimenPixelSize(R.dimen.ds_dp_24)
                if (mImageWidth != null) {
                    imageLayoutParams.marginStart = mImageWidth.toInt()
                    imageLayoutParams.marginEnd = mImageWidth.toInt()
                }
            }
            3 -> {
                val mImageWidth = getDimenPixelSize(R.dimen.ds_dp_32)
                if (mImageWidth != null) {
                    imageLayoutParams.marginStart = mImageWidth.toInt()
                    imageLayoutParams.marginEnd = mImageWidth.toInt()
                }
            }

            2 -> {
                val mImageWidth = getDimenPixelSize(R.dimen.ds_dp_40)
                if (mImageWidth != null) {
                    imageLayoutParams.marginStart = mImageWidth.toInt()
                    imageLayoutParams.marginEnd = mImageWidth.toInt()
                }
            }
            else -> {
                // Counts not listed, meaning one type or more than five, fall back to the
                // narrowest ds_dp_8 margins.
                val mImageWidth = getDimenPixelSize(R.dimen.ds_dp_8)
                if (mImageWidth != null) {
                    imageLayoutParams.marginStart = mImageWidth.toInt()
                    imageLayoutParams.marginEnd = mImageWidth.toInt()
                }
            }
        }

        when (type) {
            4 -> {
                image.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_login_type_guest
                    )
                )
                // Guest and transfer close this dialog before continuing. The third-party icons
                // leave it open and call their provider interface with true.
                image.click {
                    dismiss()
                    openGuestLogin()
                }
            }
            5 -> {
                image.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_login_type_google
                    )
                )
                // If the provider interface is null, the safe call makes the tap do nothing.
                image.click {
                    ProviderConstant.googleLoginInterface?.googleLogin(true)
                }
            }
            6 -> {
                image.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_login_type_fb
                    )
                )
                image.click {
                    ProviderConstant.fbLoginInterface?.fbLogin(true)
                }
            }
            7 -> {
                image.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_login_type_x
                    )
                )
                image.click {
                    ProviderConstant.xLoginInterface?.xLogin(true)
                }
            }
            8 -> {
                image.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_login_type_line
                    )
                )
                image.click {
                    ProviderConstant.lineLoginInterface?.lineLogin(true)
                }
            }
            9 -> {
                image.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_login_type_gp
                    )
                )
                image.click {
                    ProviderConstant.gpLoginInterface?.gpLogin(true)
                }
            }
            10 -> {
                image.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_login_type_wx
                    )
                )
                image.click {
                    ProviderConstant.wxLoginInterface?.wxLogin(true)
                }
            }
            11 -> {
                image.setImageResource(
                    FormatUtils.getAttrId(
                        activity,
                        R.attr.ds_sdk_login_type_transfer
                    )
                )
                image.click {
                    // Transfer closes this dialog and opens LoginTransferDialog in its place.
                    dismiss()
                    LoginTransferDialog.show()
                }
            }
        }
        // The image is added straight to the row.
        loginTypeLayout?.addView(image)
    }

    /**
     * System back behaves like the back arrow: it returns to the login history if there is one, then
     * closes.
     */
    override fun onBack() {
        if (isHaveHistoryRecord()){
            LoginHistoryDialog.show()
        }
        dismiss()
    }

    companion object {
        /**
         * Shows nothing when BaseConstance.activity is null. Otherwise it creates a new dialog
         * each call and attaches the optional bundle as its arguments.
         */
        fun show(bundle: Bundle? = null) {
            BaseConstance.activity?.apply {
                val dialog: BaseDialog = EmailFirstLoginDialog()
                dialog.arguments = bundle
                dialog.show(fragmentManager, "javaClass")
            }
        }
    }
}
