/*
 * Gives SDK dialogs one shared setup and lifecycle. onCreate applies the saved SDK language when
 * one is set, then the dialog theme, and turns off cancelling. onCreateView inflates the subclass
 * layout, and onViewCreated registers the dialog with DialogManager, blocks outside taps, wires
 * the back key and hands the view to initView. Coroutines run in the context read from baseScope:
 * onStop cancels only the running children, while onDestroyView unregisters the dialog and cancels
 * the scope itself.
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
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.model.center.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren

abstract class BaseDialogFragment : DialogFragment(), CoroutineScope {

    private val baseScope = BaseCoroutineScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BaseConstance.isSetLanguage) {
            LanguageUtils.setSDKLanguage(BaseConstance.activity, BaseConstance.currentLanguage)
        }
        setStyle(STYLE_NORMAL, R.style.LY_SDK_Dialog_Theme)
        // With cancelling off, the system back key does not close the dialog on its own, so the
        // key listener set in onViewCreated does it.
        isCancelable = false
    }

    abstract fun getLayoutResId(): Int

    @Deprecated("Deprecated in Java")
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A null inflater yields a null view, and onViewCreated then skips initView.
        return inflater?.inflate(getLayoutResId(), container, false)
    }

    abstract fun initView(view: View)

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        DialogManager.getInstance().finishDialog(this@BaseDialogFragment)
        cancel()
    }

    @Deprecated("Deprecated in Java")
    override fun onStop() {
        super.onStop()
        // Only the children are cancelled, so the scope's job stays alive; cancel() in
        // onDestroyView is what ends the job itself.
        coroutineContext.cancelChildren()
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DialogManager.getInstance().addDialog(this@BaseDialogFragment)
        dialog?.setCanceledOnTouchOutside(false)
        // Back key released closes the dialog
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0 && event.action == KeyEvent.ACTION_UP) {
                dismiss()
            }
            // Returning false leaves the event unconsumed, so other key handling still sees it.
            false
        })
        if (view != null) initView(view)

    }

    override val coroutineContext: CoroutineContext get() = baseScope.coroutineContext
}
