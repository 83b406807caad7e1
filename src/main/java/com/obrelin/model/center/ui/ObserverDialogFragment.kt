/*
 * Sets up SDK dialogs that also receive events through Observer, in the same way as
 * BaseDialogFragment. On create it applies the language and theme and makes the dialog
 * non-cancelable. It inflates the layout from getLayoutResId, registers with DialogManager once
 * the view exists and removes itself when the view is destroyed. Subclasses supply initView and
 * the Observer callback, as ThirdBindDialog does with notifyUpdate.
 */
package com.obrelin.model.center.ui

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.BaseCoroutineScope
import com.obrelin.base.common.DialogManager
import com.obrelin.base.design.Observer
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.model.center.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren

abstract class ObserverDialogFragment : DialogFragment(), Observer, CoroutineScope {

    private val baseScope = BaseCoroutineScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BaseConstance.isSetLanguage) {
            LanguageUtils.setSDKLanguage(BaseConstance.activity, BaseConstance.currentLanguage)
        }
        setStyle(STYLE_NORMAL, R.style.LY_SDK_Dialog_Theme)
        // Without cancelling, back does not close the dialog by default; the key listener in
        // onViewCreated handles it instead.
        isCancelable = false
    }

    abstract fun getLayoutResId(): Int

    @Deprecated("Deprecated in Java")
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(getLayoutResId(), container, false)
    }

    abstract fun initView(view: View)

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        DialogManager.getInstance().finishDialog(this@ObserverDialogFragment)
        cancel()
    }

    @Deprecated("Deprecated in Java")
    override fun onStop() {
        super.onStop()
        // Cancels the running children but keeps the scope's job, unlike cancel() in
        // onDestroyView, which ends the job.
        coroutineContext.cancelChildren()
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here pairs with finishDialog in onDestroyView; a subclass that compares
        // currentDialog() with itself only matches while registered.
        DialogManager.getInstance().addDialog(this@ObserverDialogFragment)
        dialog?.setCanceledOnTouchOutside(false)
        // Back key released closes the dialog
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0 && event.action == KeyEvent.ACTION_UP) {
                dismiss()
            }
            false
        })
        if (view != null) initView(view)

    }

    override val coroutineContext: CoroutineContext get() = baseScope.coroutineContext
}
