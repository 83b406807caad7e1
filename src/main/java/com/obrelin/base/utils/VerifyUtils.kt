/*
 * Checks user input for real-name, email, phone, verification code and password forms. Each public
 * verify method tests its fields in a fixed order and stops at the first failure, showing one
 * toast for that field through ToastUtils and returning false; isMail is the only check that shows
 * nothing. Several methods share the same length rules: codes take 4 to 8 characters and passwords
 * 6 to 16.
 */
package com.obrelin.base.utils

import android.text.TextUtils
import com.obrelin.base.baselibrary.R
import com.obrelin.base.common.BaseConstance

object VerifyUtils {

    /**
     * Returns true only when every character passes isChinese; an empty name returns true, which
     * checkRealNameAndID rules out beforehand.
     */
    private fun checkNameChinese(name: String): Boolean {
        var rtnValue = true
        for (charCount in name.indices) {
            if (!isChinese(name[charCount])) {
                rtnValue = false
                break
            }
        }
        return rtnValue
    }

    private fun isChinese(c: Char): Boolean {
        // '·' (U+00B7) lies in the Latin-1 Supplement block, outside every block tested below, so
        // it is accepted here by itself.
        if (c == '·') {
            return true
        }
        val ub = Character.UnicodeBlock.of(c)
        // Whole blocks are accepted, so punctuation such as '—' and full-width forms such as 'Ａ'
        // also count as Chinese.
        return (ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
    }

    fun checkRealNameAndID(userName: String, cardNumber: String): Boolean {
        if ((TextUtils.isEmpty(userName)) || (TextUtils.isEmpty(cardNumber))) {
            ToastUtils.showShort(BaseConstance.activity, BaseConstance.activity?.getString(R.string.ds_sdk_input_null_tip))
            return false
        }

        // A name passes with 2 to 20 characters, all accepted by isChinese, so two ideographs pass
        // and 21 fail. These first two failures toast through showShort with the activity, so they
        // are throttled by their text, not by a tag.
        if (!checkNameChinese(userName) || userName.length < 2 || userName.length >= 21) {
            ToastUtils.showShort(BaseConstance.activity, BaseConstance.activity?.getString(R.string.ds_sdk_real_name_tip))
            return false
        }

        // Only the length of the ID number is checked (at least 15 characters); its content is
        // not.
        if (cardNumber.length < 15) {
            ToastUtils.showServerToast("SDK_TOAST_ID_NUM_FORMAT",R.string.ds_sdk_real_id_tip)
            return false
        }
        return true
    }


    /**判断邮箱的正则表达式：  */
    private val mailVerStr = Regex("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")

    /**判断是否为合法邮箱 */
    fun isMail(mail: String): Boolean = mail.isNotBlank() && mailVerStr.matches(mail)

    fun verifyMail(eMailStr: String): Boolean {
        if (eMailStr.isEmpty() || !eMailStr.matches(mailVerStr)) {
            ToastUtils.showServerToast("SDK_TOAST_EMAIL_FORMAT",R.string.ds_sdk_verify_mail_tip)
            return false
        }
        return true
    }

    fun verifyMailCode(eMailStr: String, verifyCode: String): Boolean {
        if (eMailStr.isEmpty() || !eMailStr.matches(mailVerStr)) {
            ToastUtils.showServerToast("SDK_TOAST_EMAIL_FORMAT",R.string.ds_sdk_verify_mail_tip)
            return false
        }
        // The isEmpty test is already covered by the length bounds; a code passes with 4 to 8
        // characters of any kind.
        if (verifyCode.isEmpty() || verifyCode.length < 4 || verifyCode.length > 8) {
            ToastUtils.showServerToast("SDK_TOAST_CODE_VERIFY_FAILED",R.string.ds_sdk_verify_code_error)
            return false
        }
        return true
    }

    fun verifyMailCodePassword(
        eMailStr: String,
        verifyCode: String,
        password: String
    ): Boolean {

        if (eMailStr.isEmpty() || !eMailStr.matches(mailVerStr)) {
            ToastUtils.showServerToast("SDK_TOAST_EMAIL_FORMAT",R.string.ds_sdk_verify_mail_tip)
            return false
        }
        if (verifyCode.isEmpty() || verifyCode.length < 4 || verifyCode.length > 8) {
            ToastUtils.showServerToast("SDK_TOAST_CODE_VERIFY_FAILED",R.string.ds_sdk_verify_code_error)
            return false
        }
        // Passwords pass with 6 to 16 characters, with no rule on which characters they contain.
        if (password.isEmpty() || password.length < 6 || password.length > 16) {
            ToastUtils.showServerToast("SDK_TOAST_PASSWORD_FORMAT",R.string.login_pwd_input_tip_language)
            return false
        }
        return true
    }


    fun verifyPassword(
        password: String
    ): Boolean {
        if (password.isEmpty() || password.length < 6 || password.length > 16) {
            ToastUtils.showServerToast("SDK_TOAST_PASSWORD_FORMAT",R.string.login_pwd_input_tip_language)
            return false
        }
        return true
    }

    fun verifyPhone(phone: String?): Boolean {
        // Only the length and the first character are checked: '12345678901' passes and
        // '1234567890' (10 characters) fails, while an 11-character string starting with '1' that
        // contains letters would also pass.
        if (phone == null || phone.isEmpty() || phone.length != 11 || !phone.startsWith("1")) {
            ToastUtils.showServerToast("SDK_TOAST_PHONE_NUM_FORMAT",R.string.ds_sdk_verify_mobile_tip)
            return false
        }
        return true
    }

    fun verifyPhoneCode(phone: String, verifyCode: String): Boolean {
        // Same phone rule as verifyPhone, but here the argument cannot be null.
        if (phone.isEmpty() || phone.length != 11 || !phone.startsWith("1")) {
            ToastUtils.showServerToast("SDK_TOAST_PHONE_NUM_FORMAT",R.string.ds_sdk_verify_mobile_tip)
            return false
        }
        if (verifyCode.isEmpty() || verifyCode.length < 4 || verifyCode.length > 8) {
            ToastUtils.showServerToast("SDK_TOAST_CODE_VERIFY_FAILED",R.string.ds_sdk_verify_code_error)
            return false
        }

        return true
    }

    fun verifyPhoneCodePassword(phone: String, verifyCode: String, password: String): Boolean {

        if (phone.isEmpty() || phone.length != 11 || !phone.startsWith("1")) {
            ToastUtils.showServerToast("SDK_TOAST_PHONE_NUM_FORMAT",R.string.ds_sdk_verify_mobile_tip)
            return false
        }
        if (verifyCode.isEmpty() || verifyCode.length < 4 || verifyCode.length > 8) {
            ToastUtils.showServerToast("SDK_TOAST_CODE_VERIFY_FAILED",R.string.ds_sdk_verify_code_error)
            return false
        }
        if (password.isEmpty() || password.length < 6 || password.length > 16) {
            ToastUtils.showServerToast("SDK_TOAST_PASSWORD_FORMAT",R.string.login_pwd_input_tip_language)
            return false
        }
        return true
    }
}
