/*
 * SMS login dialog built on ly_ds_login3, using the login_layout_sms_login layout. The companion
 * shows or dismisses it through the current activity's fragment manager under the literal tag
 * "javaClass". initView starts every provider login manager, reads two flags, fills the texts and
 * wires the clicks. The code button goes to ly_ds_login29_ly_ds_login9 and the login button goes
 * to LoginClickListener, and both are handed this dialog. showCodeSent keeps a single countdown in
 * timerDown, and onDestroyView cancels it; isNotUseLogin and isHistoryToLogin are read again later
 * by onBack.
 */
package com.obrelin.login.business.ui

import android.app.DialogFragment
import android.graphics.Rect
import android.os.Bundle
import android.view.TouchDelegate
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.widget.LyViewTimerDown
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login3
import com.obrelin.login.business.common.AgreementHelper
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.click
import com.obrelin.provider.common.isHaveHistoryRecord

/**
 * 短信登录
 */
class ly_ds_login29 : ly_ds_login3() {

    /**
     * The two ly_ds_login2 overloads differ only by the optional Bundle. Kotlin prefers the
     * candidate that needs no default arguments, so a bare ly_ds_login2() call dismisses the
     * dialog, and showing it without data needs ly_ds_login2(null).
     */
    companion object ly_ds_login2 {

        /**
         * 显示对话框
         */
        fun ly_ds_login2(data: Bundle? = null) {
            // When BaseConstance.activity is null, nothing is shown.
            BaseConstance.activity?.let {
                ly_ds_login29().apply {
                    // The Bundle becomes the fragment's arguments. The tag "javaClass" is a plain
                    // string, and the dismiss overload must look up the same string.
                    arguments = data
                }.show(it.fragmentManager, "javaClass")
            }
        }

        /**
         * 关闭对话框
         */
        fun ly_ds_login2() {
            // If no fragment carries the tag, the safe calls skip dismiss and nothing happens.
            BaseConstance.activity?.let {
                (it.fragmentManager.findFragmentByTag("javaClass") as DialogFragment?)?.dismiss()
            }
        }
        /**
         * 设置TouchDelegate
         */
        private fun expandTouchArea(root: LinearLayout, target: CheckBox) {
            // The rect starts as target's bounds in root's coordinates, and inset(-200, -200) grows
            // it by 200 on each side. Touches inside it are sent to target.
            val rect = Rect()
            target.getDrawingRect(rect)
            root.offsetDescendantRectToMyCoords(target, rect)
            rect.inset(-200, -200)
            // A view holds only one TouchDelegate, so this replaces any earlier delegate set on
            // root.
            root.touchDelegate = TouchDelegate(rect, target)
        }
    }

    /**
     * Holds the one running countdown. showCodeSent replaces it, and onDestroyView cancels and
     * clears it.
     */
    private var timerDown: LyViewTimerDown? = null
    private var isHistoryToLogin = false // 是否从历史记录进入登录
    /**
     * True only when phoneLoginManager exists and reports true. It decides whether back and the
     * self-number option are shown, and what onBack does.
     */
    private var isNotUseLogin = false
    override fun getLayout(): Int {
        return R.layout.login_layout_sms_login
    }

    override fun initView(contentView: View) {

        // Each manager is skipped when it is null.
        ProviderConstant.phoneLoginManager?.init()
        ProviderConstant.xLoginManager?.init()
        ProviderConstant.lineLoginManager?.init()
        ProviderConstant.googleLoginManager?.init()
        ProviderConstant.fbLoginManager?.init()
        ProviderConstant.gpLoginManager?.init()
        ProviderConstant.wxLoginManager?.init()
        isNotUseLogin = ProviderConstant.phoneLoginManager?.isNotUseLogin() == true
        // Read once per initView, so a later change to the preference does not affect this dialog
        // until its view is rebuilt.
        isHistoryToLogin = AppPrefsUtils.getBoolean("IS_HISTORY_TO_LOGIN")
        val back = contentView.findViewById<ImageView>(R.id.back)
        val close = contentView.findViewById<ImageView>(R.id.iv_close)
        val ivLoginLogo = contentView.findViewById<ImageView>(R.id.iv_login_check_logo)
        val etCode = contentView.findViewById<EditText>(R.id.ds_sms_login_code_et)
        val tvLogin = contentView.findViewById<AppCompatTextView>(R.id.ds_sms_login_tv)
        val tvCode = contentView.findViewById<TextView>(R.id.ds_sms_login_verify_code_tv)
        val codeBg = contentView.findViewById<View>(R.id.view_verify_code)
        val etPhone = contentView.findViewById<EditText>(R.id.ds_sms_login_account_et)
        val llCb = contentView.findViewById<LinearLayout>(R.id.ll_cb)
        val cbClick = contentView.findViewById<CheckBox>(R.id.cb_sdk_agreement)
        val tvAgreement = contentView.findViewById<TextView>(R.id.tv_sdk_agreement)
        val tvSelf = contentView.findViewById<TextView>(R.id.ds_sms_login_self_num_tv)
        val tvSelfBg = contentView.findViewById<View>(R.id.view_self_num)
        val loginCheckAccount = contentView.findViewById<LinearLayout>(R.id.ll_login_check_account)
        val loginCheckWx = contentView.findViewById<LinearLayout>(R.id.ll_login_check_wx)
        val loginCheckAccountName = contentView.findViewById<TextView>(R.id.tv_login_check_account)
        loginCheckAccountName.text = FormatUtils.formatShowString(
            "SDK_LOGIN_NAME_LY",
            R.string.login_sms_login_type_account
        )
        val loginCheckWxName = contentView.findViewById<TextView>(R.id.tv_login_check_wx)
        loginCheckWxName.text =
            FormatUtils.formatShowString("SDK_LOGIN_NAME_WX", R.string.login_type_wx)


        etCode.hint = FormatUtils.formatShowString(
            "SDK_GLOBLE_INPUTVERIFYCODE", R.string.login_verification_code_hint_tips
        )
        tvLogin.text = FormatUtils.formatShowString(
            "SDK_GLOBLE_ENTER_THE_GAME", R.string.ds_sdk_enter_game_text
        )
        tvCode.text = FormatUtils.verifyCode
        tvSelf.text = FormatUtils.formatShowString(
            "SDK_GLOBLE_SELF_PHONE_NUMBER", R.string.login_button_self_phone_number
        )
        etPhone.hint = FormatUtils.inputPhone
        // Picks ds_sdk_logo for Chinese and ds_sdk_logo_en otherwise. activity!! throws if the
        // fragment is not attached.
        ivLoginLogo.setImageResource(
            FormatUtils.getAttrId(
                activity!!,
                if (LanguageUtils.isZH()) R.attr.ds_sdk_logo else R.attr.ds_sdk_logo_en
            )
        )
        // Back is hidden only when there is no history record and isNotUseLogin is true. For
        // example, no history with isNotUseLogin false leaves it visible.
        if (isHaveHistoryRecord()) {
            back.visibility = View.VISIBLE
        } else {
            if (isNotUseLogin) {
                back.visibility = View.GONE
            } else {
                back.visibility = View.VISIBLE
            }
        }
        back.click {
            onBack()
        }

        close.click {
            onCloseClick()
        }
        // Inside apply, this is the array itself. Each field's watcher therefore receives both
        // fields together with tvLogin.
        arrayOf<View>(etPhone, etCode).apply {
            forEach { view ->
                when (view) {
                    is EditText ->
                        view.addTextChangedListener(
                            ButtonEnableWatcher(
                                this,
                                tvLogin,
                                tvLogin
                            )
                        )

                    is CheckBox ->
                        view.setOnCheckedChangeListener(SmsLoginView.FieldsEnabler(this, tvLogin, tvLogin))
                }
            }
        }
        // 增加点击区域
        AgreementHelper.setupAgreement(tvAgreement)
        // Deferred with post so the checkbox is laid out and getDrawingRect returns its real size
        // rather than an empty rect. root must be an ancestor of target, or
        // offsetDescendantRectToMyCoords throws.
        cbClick.post {
            expandTouchArea(llCb, cbClick)
        }

        // 当被判定只用短信登录时，屏蔽使用自己的号码登录
        if (!isNotUseLogin) {
            tvSelf.visibility = View.VISIBLE
            tvSelfBg.visibility = View.VISIBLE
        } else {
            tvSelf.visibility = View.GONE
            tvSelfBg.visibility = View.GONE
        }

        // Hands off to phone login with true, then closes this dialog.
        tvSelfBg.click {
            ProviderConstant.phoneLoginInterface?.phoneLogin(true)
            dismiss()
        }

        // The handler receives the agreement checkbox, the phone field and this dialog, plus
        // tvCode and codeBg, which are the two views showCodeSent takes.
        codeBg.click(
            ly_ds_login29_ly_ds_login9(
                cbClick,
                etPhone,
                this,
                tvCode,
                codeBg
            )
        )

        // 短信登录
        tvLogin.click(
            LoginClickListener(
                etCode,
                etPhone,
                cbClick,
                this
            )
        )

        // Always shown. Clicking it closes this dialog first and then opens LoginSdkDialog with no
        // arguments.
        loginCheckAccount.visibility = View.VISIBLE
        loginCheckAccount.click {
            dismiss()
            LoginSdkDialog.show(null)
        }
        // Visibility is decided once here, at init time.
        loginCheckWx.visibility = if (!isWxLoginEnabled()) View.GONE else View.VISIBLE
        loginCheckWx.click {
            // The check is repeated at click time, so the click does nothing if isWxLoginEnabled() is
            // false by then.
            if (isWxLoginEnabled()) ProviderConstant.wxLoginInterface?.wxLogin(true)
        }
    }

    override fun onBack() {
        // There are three outcomes. A history record reached from history goes back to
        // LoginHistoryDialog. Otherwise, when SMS is not the only login, it returns to phone
        // login. Otherwise nothing opens. The dialog is dismissed in every case.
        if (isHaveHistoryRecord() && isHistoryToLogin) {
            LoginHistoryDialog.show()
        } else if (!isNotUseLogin) {
            // 如果是短信登录 则回到手机号登陆
            ProviderConstant.phoneLoginInterface?.phoneLogin(true)
        }
        dismiss()
    }

    override fun onDestroyView() {
        // The countdown holds references to the code views, so it is stopped before the view
        // hierarchy is torn down.
        timerDown?.cancel()
        timerDown = null
        super.onDestroyView()
    }


    /**
     * 开始倒计时
     */
    fun showCodeSent(codeTv: TextView, view: View) {
        // The previous countdown is cancelled first, so repeated sends restart the timer and never
        // leave two timers driving the same views.
        timerDown?.cancel()
        timerDown = LyViewTimerDown(codeTv, view).apply {
            start()
        }
    }


}
