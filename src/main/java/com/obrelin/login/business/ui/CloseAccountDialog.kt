/*
 * Shows a dialog for an account with a pending deletion request and lets the user withdraw that
 * request. On setup it reads the credentials and login type from the arguments. It then queries
 * the pending request, keeps the returned uid and shows when the request was submitted. Pressing
 * the go button sends that uid to recover the account and, if recovery succeeds, logs in again by
 * phone, token, or user name and password. accountUid links the two steps: the go button does
 * nothing until the query has filled it.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.abs.ly_ds_login4 as BaseLoginDialog
import com.obrelin.login.business.login.LoginFlow
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.click
import com.obrelin.provider.common.getSdkString

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers

class CloseAccountDialog : BaseLoginDialog() {

    private var username: String? = null
    private var password: String? = null
    private var type = 0
    private var token: String? = null
    /**
     * Set only by a successful query response, so it stays null if the query fails.
     */
    private var accountUid: String? = null

    companion object {
        /**
         * Does nothing when BaseConstance.activity is null; the bundle supplies the keys read in
         * initView.
         */
        fun show(bundle: Bundle?) {
            BaseConstance.activity?.let {
                CloseAccountDialog().let { d ->
                    d.arguments = bundle
                    d.show(it.fragmentManager, "")
                }
            }
        }
    }

    override fun getLayout() = R.layout.login_layout_sdk_close_account

    override fun initView(view: View) {
        val arg = arguments
        // Missing keys become empty strings, so after this block username, password and token are
        // never null.
        username = arg?.getString("USER_NAME") ?: ""
        type = arg?.getInt("TYPE", 0) ?: 0
        password = arg?.getString("PASSWORD") ?: ""
        token = arg?.getString("TOKEN") ?: ""

        // Types 0, 2 and the third-party types 5-10 identify the account by its token instead of a user name
        if (type == 0 || type == 2 || type in 5..10) username = token

        val tvGo = view.findViewById<TextView>(R.id.tv_close_account_go)
        val tvTips = view.findViewById<TextView>(R.id.tv_close_account_tips)
        view.findViewById<TextView>(R.id.tv_close_account_title).text =
            FormatUtils.formatShowString("SDK_RECOVERACCOUNT_RECOVERACCOUNT_TIPS", R.string.login_close_account_tip)
        tvGo.text =
            FormatUtils.formatShowString("SDK_RECOVERACCOUNT_RECOVERACCOUNT", R.string.ds_sdk_cancel_close_and_going)

        // Load the pending deletion request and show when it was submitted
        lyLaunch(Dispatchers.Main) {
            val name = username ?: return@lyLaunch
            // For example, type 7 queries with "token", type 100 with "email" and type 2 with
            // "pnvs"; the loading dialog is cancelled in finished whatever the outcome.
            UiUtils.getDialog().show()
            // Types 0 to 4 index accountTypes; a mail name (100) is "email", third-party types 5-10 are "token".
            LoginRepository.instance
                .getCancellationReasons(name, accountTypes[when (type) { 100 -> 4; in 5..10 -> 0; else -> type }])
                ?.handleResponse(finished = {
                    UiUtils.getDialog().cancel()
                }) {
                    accountUid = it.uid
                    // Both branches format cancelTimeUtc with the device's default locale and time
                    // zone.
                    tvTips.text = if (LanguageUtils.isEn()) {
                        "You have submitted account deletion request at  ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(it.cancelTimeUtc)}. Your account is protected now. Do you want to cancel this account deletion?"
                    } else {
                        // The resource string is the whole date pattern, so any wording in it must
                        // be quoted by SimpleDateFormat rules or its letters are read as pattern
                        // fields.
                        SimpleDateFormat(getSdkString(R.string.ds_sdk_delete_tip), Locale.getDefault()).format(it.cancelTimeUtc)
                    }
                }
        }


        view.findViewById<View>(R.id.iv_close_account_close).click {
            // Closing drops every open dialog before returning to the main login.
            DialogManager.getInstance().finishAllDialog()
            LoginFlow.openMainLogin()
        }

        // Cancel the deletion request, then log in again with the stored credentials
        tvGo.click {
            // Until the query has stored a uid, this click has no effect.
            accountUid?.let { uid ->
                lyLaunch(Dispatchers.Main) {
                    UiUtils.getDialog().show()
                    LoginRepository.instance
                        .recoverAccount(uid)
                        .handleResponse(finished = {
                            UiUtils.getDialog().cancel()
                        }) recover@{
                            // The dialog stays open with nothing done when the server answers
                            // recover as false.
                            if (it.recover) {
                                DialogManager.getInstance().finishDialog(this@CloseAccountDialog)
                                token.let { token ->
                                    if (!token.isNullOrBlank()) {
                                        dismiss()
                                        if (type == 2) {
                                            ProviderConstant.getPhoneLoginInterface()?.phoneLogin(false)
                                        } else {
                                            LoginManager.loginByToken(type, token)
                                        }
                                        return@recover
                                    }
                                }
                                // Reached only with a blank token; login by account also needs a
                                // non-null password, otherwise the dialog is dismissed without
                                // logging in.
                                username?.let { user ->
                                    dismiss()
                                    password?.let { psw ->
                                        LoginManager.loginByAccount(true, user, psw)
                                    }
                                }

                            }
                        }
                }
            }
        }
    }

    // Account type names, indexed by type
    private val accountTypes = arrayOf("token", "user", "pnvs", "apple", "email")
}
