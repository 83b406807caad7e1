/*
 * Holds a process-wide set of display strings as mutable companion fields, each starting empty and
 * filled by one init call that reads a string resource per field through LanguageUtil.getString.
 * Callers read the fields directly, so init must run with an Activity before any of them is shown,
 * or the reader gets an empty string. In this code each field is written only by init, and calling
 * init again replaces every value with whatever LanguageUtil returns for the new Activity.
 */
package com.talletra.sdk.common.utils

import android.app.Activity
import com.talletra.sdk.common.R

/**
 * Instances carry no state of their own; all values live in the companion object, so every caller
 * reads and writes one shared copy of each field.
 */
class LanguageTipsUtils {
    companion object {
        /**
         * Each field name matches the R.string id that init loads into it, so adding a string
         * means adding both a field here and an assignment in init; a field left out of init stays
         * empty for the life of the process.
         */
        var payment_center = ""
        var login_init_ing = ""
        var login_init_fail = ""
        var login_fail = ""
        var payment_payNow = ""
        var payment_unionPay = ""
        var payment_success = ""
        var payment_confirm = ""
        var payment_fail = ""
        var payment_cancel = ""
        var payment_again = ""
        var payment_pageJump = ""
        var payment_goodsName = ""
        var payment_dialog = ""
        var payment_optionLeave = ""
        var payment_optionStay = ""
        var verify_title = ""
        var verify_success = ""
        var verify_failed = ""
        var verify_enterName = ""
        var verify_enterId = ""
        var verify_tip = ""
        var verify_confirm = ""
        var verify_contentTip = ""
        var verify_nameTip = ""
        var verify_idTip = ""
        var antiaddiction_noticeTitle = ""
        var antiaddiction_noticeContent = ""
        var antiaddiction_holidayLimit = ""
        var antiaddiction_workdayLimit = ""
        var antiaddiction_timeLimit = ""
        var antiaddiction_timeLeft = ""
        var antiaddiction_payLimit = ""
        var antiaddiction_tip = ""
        var antiaddiction_know = ""
        var exchange_title = ""
        var exchange_content = ""
        var exchange_cancel = ""
        var exchange_confirm = ""
        var tips_loading = ""
        var tips_netError = ""
        var tips_requestFailed = ""
        var tips_loginError = ""
        var tips_pageError = ""
        var tips_pageRefresh = ""
        /**
         * Although it sits among the tips fields, tag is loaded from R.string.tag like the others,
         * so its value is whatever init reads rather than something fixed in code.
         */
        var tag = ""
        var tips_requestInvalid = ""
        var tips_parameterError = ""
        var tips_logAgain = ""
        var tips_refuseVerify = ""
        var tips_agreement = ""
        var tips_core = ""
        var age_login = ""
        var age_title = ""
        var age_tip = ""
        /**
         * Ranks 1 to 3 come in pairs: each age_pay_rank_N_age_tip here has a matching
         * age_pay_rank_N_pay_tip below with the same N, and both are loaded from resources named
         * the same way.
         */
        var age_pay_rank_1_age_tip = ""
        var age_pay_rank_2_age_tip = ""
        var age_pay_rank_3_age_tip = ""

        var age_pay_rank_1_pay_tip = ""
        var age_pay_rank_2_pay_tip = ""
        var age_pay_rank_3_pay_tip = ""
        var verify_enter_age = ""

        /**
         * These are declared apart from the rest but loaded by init in the same way; any field
         * added after this point also needs a line at the end of init.
         */
        var tips_choose_birth_sure = ""
        var tips_choose_birth_cancel = ""

        /**
         * Loads every declared field in one pass, one LanguageUtil.getString call per field, and
         * requires an Activity rather than a plain Context. Nothing stops a second call, and each
         * assignment stands alone. If a call throws partway through, the earlier fields keep their
         * new values and the later ones keep their previous values, which are empty on the first
         * call.
         */
        fun init(context: Activity) {
            payment_center = LanguageUtil.getString(context, R.string.payment_center)
            login_init_ing = LanguageUtil.getString(context, R.string.login_init_ing)
            login_init_fail = LanguageUtil.getString(context, R.string.login_init_fail)
            login_fail = LanguageUtil.getString(context, R.string.login_fail)
            payment_payNow = LanguageUtil.getString(context, R.string.payment_payNow)
            payment_unionPay = LanguageUtil.getString(context, R.string.payment_unionPay)
            payment_success = LanguageUtil.getString(context, R.string.payment_success)
            payment_confirm = LanguageUtil.getString(context, R.string.payment_confirm)
            payment_fail = LanguageUtil.getString(context, R.string.payment_fail)
            payment_cancel = LanguageUtil.getString(context, R.string.payment_cancel)
            payment_again = LanguageUtil.getString(context, R.string.payment_again)
            payment_pageJump = LanguageUtil.getString(context, R.string.payment_pageJump)
            payment_goodsName = LanguageUtil.getString(context, R.string.payment_goodsName)
            payment_dialog = LanguageUtil.getString(context, R.string.payment_dialog)
            payment_optionLeave = LanguageUtil.getString(context, R.string.payment_optionLeave)
            payment_optionStay = LanguageUtil.getString(context, R.string.payment_optionStay)
            verify_title = LanguageUtil.getString(context, R.string.verify_title)
            verify_success = LanguageUtil.getString(context, R.string.verify_success)
            verify_failed = LanguageUtil.getString(context, R.string.verify_failed)
            verify_enterName = LanguageUtil.getString(context, R.string.verify_enterName)
            verify_enterId = LanguageUtil.getString(context, R.string.verify_enterId)
            verify_tip = LanguageUtil.getString(context, R.string.verify_tip)
            verify_confirm = LanguageUtil.getString(context, R.string.verify_confirm)
            verify_contentTip = LanguageUtil.getString(context, R.string.verify_contentTip)
            verify_nameTip = LanguageUtil.getString(context, R.string.verify_nameTip)
            verify_idTip = LanguageUtil.getString(context, R.string.verify_idTip)
            // This is assigned first in its group although it is declared after the notice fields;
            // the order does not matter because no assignment reads another field.
            antiaddiction_workdayLimit = LanguageUtil.getString(context, R.string.antiaddiction_workdayLimit)
            antiaddiction_noticeTitle = LanguageUtil.getString(context, R.string.antiaddiction_noticeTitle)
            antiaddiction_noticeContent = LanguageUtil.getString(context, R.string.antiaddiction_noticeContent)
            antiaddiction_holidayLimit = LanguageUtil.getString(context, R.string.antiaddiction_holidayLimit)
            antiaddiction_timeLimit = LanguageUtil.getString(context, R.string.antiaddiction_timeLimit)
            antiaddiction_timeLeft = LanguageUtil.getString(context, R.string.antiaddiction_timeLeft)
            antiaddiction_payLimit = LanguageUtil.getString(context, R.string.antiaddiction_payLimit)
            antiaddiction_tip = LanguageUtil.getString(context, R.string.antiaddiction_tip)
            antiaddiction_know = LanguageUtil.getString(context, R.string.antiaddiction_know)
            exchange_title = LanguageUtil.getString(context, R.string.exchange_title)
            exchange_content = LanguageUtil.getString(context, R.string.exchange_content)
            exchange_cancel = LanguageUtil.getString(context, R.string.exchange_cancel)
            exchange_confirm = LanguageUtil.getString(context, R.string.exchange_confirm)
            tips_loading = LanguageUtil.getString(context, R.string.tips_loading)
            tips_netError = LanguageUtil.getString(context, R.string.tips_netError)
            tips_requestFailed = LanguageUtil.getString(context, R.string.tips_requestFailed)
            tips_loginError = LanguageUtil.getString(context, R.string.tips_loginError)
            tips_pageError = LanguageUtil.getString(context, R.string.tips_pageError)
            tips_pageRefresh = LanguageUtil.getString(context, R.string.tips_pageRefresh)
            tag = LanguageUtil.getString(context, R.string.tag)
            tips_requestInvalid = LanguageUtil.getString(context, R.string.tips_requestInvalid)
            tips_parameterError = LanguageUtil.getString(context, R.string.tips_parameterError)
            tips_logAgain = LanguageUtil.getString(context, R.string.tips_logAgain)
            tips_refuseVerify = LanguageUtil.getString(context, R.string.tips_refuseVerify)
            tips_agreement = LanguageUtil.getString(context, R.string.tips_agreement)
            tips_core = LanguageUtil.getString(context, R.string.tips_core)
            age_login = LanguageUtil.getString(context, R.string.age_login)
            age_title = LanguageUtil.getString(context, R.string.age_title)
            age_tip = LanguageUtil.getString(context, R.string.age_tip)
            // The three rank age tips are loaded before the three rank pay tips, following the
            // declaration order; a new rank needs two fields and two lines here.
            age_pay_rank_1_age_tip = LanguageUtil.getString(context, R.string.age_pay_rank_1_age_tip)
            age_pay_rank_2_age_tip = LanguageUtil.getString(context, R.string.age_pay_rank_2_age_tip)
            age_pay_rank_3_age_tip = LanguageUtil.getString(context, R.string.age_pay_rank_3_age_tip)
            age_pay_rank_1_pay_tip = LanguageUtil.getString(context, R.string.age_pay_rank_1_pay_tip)
            age_pay_rank_2_pay_tip = LanguageUtil.getString(context, R.string.age_pay_rank_2_pay_tip)
            age_pay_rank_3_pay_tip = LanguageUtil.getString(context, R.string.age_pay_rank_3_pay_tip)
            verify_enter_age = LanguageUtil.getString(context, R.string.verify_enter_age)
            // The birth-picker labels are the last fields loaded, so they are the ones left at
            // their old value if any earlier getString call throws.
            tips_choose_birth_sure = LanguageUtil.getString(context, R.string.tips_choose_birth_sure)
            tips_choose_birth_cancel = LanguageUtil.getString(context, R.string.tips_choose_birth_cancel)
        }
    }
}
