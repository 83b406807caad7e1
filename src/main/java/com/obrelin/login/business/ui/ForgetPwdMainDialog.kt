/*
 * Shows a dialog for recovering a forgotten password, switching among email, phone and
 * security-question recovery forms. initView builds one tappable label for each method that the
 * server's common_config allows. Each tap sets currentStep and calls refreshContent, which
 * retitles the app bar, swaps the form fragment and lists the other methods as alternatives. The
 * email form is shown first. The companion opens and closes the dialog under one fragment tag on
 * BaseConstance.activity, and going back reopens a login dialog before dismissing this one.
 */
package com.obrelin.login.business.ui

import android.app.DialogFragment
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.widget.LyNewAppBar
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4
import com.obrelin.provider.common.click
import com.obrelin.provider.common.isPhoneConfig

/**
 * Description:忘记密码-主页面
 */
internal class ForgetPwdMainDialog : ly_ds_login4() {
    /**
     * Step ids matched by the when in refreshContent: phone is 0, email is 1 and question is 2, so
     * they must stay distinct.
     */
    private var phoneStep = 0
    private val emailStep = 1
    /**
     * Starts on the email step, so the first refreshContent call in initView shows the email form.
     */
    private var currentStep = emailStep
    private val questionStep = 2
    private var appBar: LyNewAppBar? = null
    private var container: LinearLayout? = null
    private var phoneView: TextView? = null
    private var emailView: TextView? = null
    private var questionView: TextView? = null
    private var serviceView: TextView? = null

    companion object {
        fun dismissDialog() {
            val activity = BaseConstance.activity ?: return
            // Looks up the same literal tag that showDialog uses. It does nothing if no activity
            // is set or no fragment with that tag is shown.
            val dialog = activity.fragmentManager.findFragmentByTag("javaClass") as DialogFragment?
            dialog?.dismiss()
        }

        fun showDialog() {
            val activity = BaseConstance.activity ?: return
            val dialog = ForgetPwdMainDialog()
            // The tag must match the lookup in dismissDialog, or dismissDialog will not find this
            // instance.
            dialog.show(activity.fragmentManager, "javaClass")
        }
    }

    override fun getLayout(): Int {
        return R.layout.login_layout_forget_main
    }

    override fun initView(view: View) {
        appBar = view.findViewById(R.id.lyForgetPWDMain_bar)
        container = view.findViewById(R.id.lyForgetPWDMain_type_ll)
        appBar?.setCloseClick { onCloseClick() }
        appBar?.setBackClick { onBack() }
        phoneView = createActionText(
            FormatUtils.formatShowString(
                "SDK_SAFESET_SECURITYPHONE",
                R.string.login_button_account_safe_phone
            ),
            R.attr.ds_sdk_forget_phone
        )
        phoneView?.visibility = View.VISIBLE
        phoneView?.click {
            currentStep = phoneStep
            refreshContent()
        }

        // Phone stays visible when respModel or common_config is missing; only an explicit 0 hides
        // it.
        var visibility = View.VISIBLE
        BaseConstance.respModel?.common_config?.apply {
            if (enable_sms_reset_password == 0) {//0不可 1可
                visibility = View.GONE
            }
        }
        // refreshContent adds phoneView only while it is visible, so this also decides whether the
        // phone step can be reached at all.
        phoneView?.visibility = visibility
        //SDK_GLOBLE_SECURITYEMAIL
        emailView = createActionText(
            FormatUtils.formatShowString(
                "SDK_GLOBLE_SECURITYEMAIL",
                R.string.login_button_account_safe_mail
            ),
            R.attr.ds_sdk_forget_mail
        )
        emailView?.click {
            currentStep = emailStep
            refreshContent()
        }

        //SDK_FORGETPWD_SECURITYQUESTION
        BaseConstance.respModel?.common_config?.apply {
            // questionView stays null unless the flag is exactly 1, and refreshContent then leaves
            // it out.
            if (config_enable_security_question == 1) {
                questionView = createActionText(
                    FormatUtils.formatShowString(
                        "SDK_FORGETPWD_SECURITYQUESTION",
                        R.string.login_button_account_safe_question
                    ),
                    R.attr.ds_sdk_forget_question
                )
                questionView?.click {
                    currentStep = questionStep
                    refreshContent()
                }
            }
        }
        //SDK_GLOBLE_CUSTOMERSERVICE
        BaseConstance.respModel?.common_config?.apply {
            // serviceView stays null unless the flag is exactly 1. Its tap opens customer service
            // instead of changing the step.
            if (config_enable_customer_service == 1) {
                serviceView = createActionText(
                    FormatUtils.formatShowString(
                        "SDK_GLOBLE_CUSTOMERSERVICE",
                        R.string.login_button_account_safe_service
                    ),
                    R.attr.ds_sdk_forget_customer
                )
                serviceView?.click {
                    CustomerServiceDialog.show()
                }
            }
        }
        // serviceView is not restyled here, so it keeps the ds_sdk_button_color set in
        // createActionText.
        emailView?.setTextColor(FormatUtils.getColor(R.attr.ds_sdk_button_null_text_color))
        phoneView?.setTextColor(FormatUtils.getColor(R.attr.ds_sdk_button_null_text_color))
        questionView?.setTextColor(FormatUtils.getColor(R.attr.ds_sdk_button_null_text_color))
        emailView?.setTypeface(null, Typeface.BOLD)
        phoneView?.setTypeface(null, Typeface.BOLD)
        questionView?.setTypeface(null, Typeface.BOLD)

        // Fills the option row and form for the starting email step.
        refreshContent()

    }

    /**
     * Builds a thin vertical separator for between labels in the row: 1dp wide, 10dp tall, with a
     * 16dp margin on each side.
     */
    private fun createDivider(): View {
        val view = View(activity)
        val params = LinearLayout.LayoutParams(
            view.resources.getDimensionPixelOffset(R.dimen.ds_dp_1),
            view.resources.getDimensionPixelOffset(R.dimen.ds_dp_10)
        )
        val margin = view.resources.getDimensionPixelOffset(R.dimen.ds_dp_16)
        params.marginStart = margin
        params.marginEnd = margin
        view.layoutParams = params
        view.setBackgroundColor(FormatUtils.getColor(R.attr.ds_sdk_divider))
        return view
    }

    private fun refreshContent() {
        val tmpContainer = container ?: return
        // The same TextView instances are added again on every refresh. Android's addView rejects
        // a child that still has a parent, so all views must be detached first.
        tmpContainer.removeAllViews()
        when (currentStep) {
            //邮箱修改密码
            emailStep -> {
                appBar?.setTitle(
                    FormatUtils.formatShowString(
                        "SDK_FORGETPWD_EMAILRETRIEVE",
                        R.string.forget_password_email
                    )
                )
                // Each refresh creates a new fragment, so any input in the previous form is
                // dropped.
                childFragmentManager.beginTransaction()
                    .replace(R.id.lyForgetPWDMain_fl, ForgetEmailFragment())
                    .commit()
                phoneView?.takeIf { it.visibility == View.VISIBLE }?.let {
                    tmpContainer.addView(it)
                }
                questionView?.let {
                    // A divider goes in only when something comes before it. Example: if phone is
                    // hidden, there is no question view and service is enabled, the row holds only
                    // the service label with no leading divider.
                    if (tmpContainer.childCount > 0) {
                        tmpContainer.addView(createDivider())
                    }
                    tmpContainer.addView(it)
                }
                serviceView?.let {
                    if (tmpContainer.childCount > 0) {
                        tmpContainer.addView(createDivider())
                    }
                    tmpContainer.addView(it)
                }
            }
            //安全问题
            questionStep -> {
                appBar?.setTitle(
                    FormatUtils.formatShowString(
                        "SDK_FORGETPWD_QUESTIONSRETRIEVE",
                        R.string.login_forget_question_title
                    )
                )
                childFragmentManager.beginTransaction()
                    .replace(R.id.lyForgetPWDMain_fl, ForgetQuestionPage())
                    .commit()
                phoneView?.takeIf { it.visibility == View.VISIBLE }?.let {
                    tmpContainer.addView(it)
                }
                if (tmpContainer.childCount > 0) {
                    tmpContainer.addView(createDivider())
                }
                // emailView is always created in initView, so it is always listed on this step.
                tmpContainer.addView(emailView)
                serviceView?.let {
                    if (tmpContainer.childCount > 0) {
                        tmpContainer.addView(createDivider())
                    }
                    tmpContainer.addView(it)
                }
            }
            //手机修改密码
            phoneStep -> {
                appBar?.setTitle(
                    FormatUtils.formatShowString(
                        "SDK_FORGETPWD_PHONERETRIEVE",
                        R.string.login_forget_phone_title
                    )
                )
                childFragmentManager.beginTransaction()
                    .replace(R.id.lyForgetPWDMain_fl, ForgetPhoneFragment())
                    .commit()
                // Email always comes first on this step, so the dividers below are added without
                // checking the child count.
                tmpContainer.addView(emailView)
                questionView?.let {
                    tmpContainer.addView(createDivider())
                    tmpContainer.addView(it)
                }
                serviceView?.let {
                    tmpContainer.addView(createDivider())
                    tmpContainer.addView(it)
                }
            }
        }
    }

    /**
     * Builds a centered option label from the given text, with an optional 14dp-square icon on its
     * left; the icon is skipped when the attribute has no drawable.
     */
    private fun createActionText(name: String, icon: Int): TextView {
        val textView = TextView(activity)
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.gravity = Gravity.CENTER
        textView.compoundDrawablePadding = textView.resources.getDimensionPixelOffset(R.dimen.ds_dp_4)
        // getDimension already converts the sp resource to pixels, hence the PX unit.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textView.resources.getDimension(R.dimen.ds_sp_11)
        )
        textView.text = name
        textView.setTextColor(FormatUtils.getColor(R.attr.ds_sdk_button_color))
        val drawable = FormatUtils.getAttrDrawable(icon)
        if (drawable != null) {
            val width = textView.resources.getDimensionPixelOffset(R.dimen.ds_dp_14)
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
            // first to fix the icon at 14dp square.
            drawable.setBounds(0, 0, width, width)
            textView.setCompoundDrawables(drawable, null, null, null)
        }
        return textView
    }

    /**
     * Reopens the phone-first or email-first login dialog depending on isPhoneConfig, then closes
     * this one.
     */
    override fun onBack() {
        if (isPhoneConfig()) {
            LoginSdkDialog.show()
        } else {
            EmailFirstLoginDialog.show()
        }
        dismiss()
    }
}
