/*
 * Keeps a stack of open dialog fragments, registers those that are Observer with the shared
 * ObservableManager, and reports show and close events by class. addDialog closes any tracked
 * dialog of the same class before pushing, so each class has at most one entry. finishDialog
 * undoes the registration, dismisses the dialog and removes it from the stack.
 */
package com.obrelin.base.common

import android.app.DialogFragment
import com.obrelin.base.design.Observer
import com.obrelin.base.utils.GamerCenterUtils
import java.util.Stack

class DialogManager private constructor() {
    /**
     * The top of the stack is the dialog added most recently, which currentDialog returns.
     */
    private val dialogStack = Stack<DialogFragment>()

    companion object {
        @get:JvmName("instance")
        val instance: DialogManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DialogManager()
        }

        fun getInstance() = instance
    }

    /**
     * Logs every call but reports only classes in the table. For example, showing a class whose
     * name ends in RealNameDialog reports ("show_view", "realName"); unlisted names return right
     * after the log.
     */
    private fun reportData(isShow: Boolean, dialog: DialogFragment) {
        BaseConstance.loggerManager?.showLoggerI("dialog====$isShow====>$dialog")
        val action = if (isShow) "show_view" else "close_view"
        val type: String = when (dialog.javaClass.name.substringAfterLast(".")) {
            "UserCenterMainFragment" -> "usercenter"
            "RealNameDialog" -> "realName"
            "LoginHistoryDialog" -> "history"
            "UserLoginDialog" -> "accountLogin"
            "SmsLoginDialog" -> "phoneCodeLogin"
            "EmailLoginDialog" -> "emailCodeLogin"
            "ImageCodeDialog" -> "imageCode"
            "ThirdLoginDialog" -> "bindAccount"
            "BindMobileDialog" -> "bindPhone"
            "BindMailDialog" -> "bindEmail"
            "SetEmailPasswordDialog" -> "setPwd"
            "ForgetPasswordMainDialog" -> "forgotPwd"
            else -> return
        }

        GamerCenterUtils.reportCustom(action, type, null, null)
    }

    fun addDialog(dialog: DialogFragment) {
        if (dialog is Observer) {
            ObservableManager.instance.addObserver(dialog)
        }
        // Matches by full class name. The filter builds a copy, so finishDialog can remove entries
        // from dialogStack while this loop runs.
        val sameDialogs = dialogStack.filter { it.javaClass.name == dialog.javaClass.name }
        sameDialogs.forEach { finishDialog(it) }

        dialogStack.add(dialog)
        reportData(true,dialog)
    }

    fun currentDialog(): DialogFragment {
        // Throws NoSuchElementException when no dialog is tracked.
        return dialogStack.lastElement()
    }

    /**
     * Unregisters and dismisses each dialog, then empties the stack in one step, with no close
     * report per dialog.
     */
    fun finishAllDialog() {
        dialogStack.forEach {
            if (it is Observer) {
                ObservableManager.instance.deleteObserver(it)
            }
            it.dismissAllowingStateLoss()
        }
        dialogStack.clear()
    }

    fun finishDialog(dialog: DialogFragment) {
        if (dialog is Observer) {
            ObservableManager.instance.deleteObserver(dialog)
        }
        dialog.dismissAllowingStateLoss()
        dialogStack.remove(dialog)
        reportData(false,dialog)
    }
}
