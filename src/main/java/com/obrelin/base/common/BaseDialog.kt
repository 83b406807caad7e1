/*
 * Each dialog owns a main-thread supervisor scope that is cancelled when its view is destroyed, so
 * coroutines launched from a subclass end with the view. onCreate reapplies the SDK language only
 * once one has been set, then fixes the style and makes the dialog non-cancelable.
 */
package com.obrelin.base.common

import android.app.DialogFragment
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obrelin.base.baselibrary.R
import com.obrelin.base.design.Observer
import com.obrelin.base.utils.LanguageUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Dialog base of the login screens: inflates getLayout(), hands the view to initView, is
 * registered with DialogManager while its view lives, and routes the back key to onBack.
 */
abstract class BaseDialog : DialogFragment(), Observer, CoroutineScope {

    /**
     * One scope per dialog instance, and coroutineContext forwards to it, so launch inside a
     * subclass runs on the main thread.
     */
    private val baseScope = BaseCoroutineScope()

    override val coroutineContext: CoroutineContext get() = baseScope.coroutineContext

    abstract fun getLayout(): Int

    abstract fun initView(view: View)

    abstract fun onBack()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BaseConstance.isSetLanguage) {
            LanguageUtils.setSDKLanguage(BaseConstance.activity, BaseConstance.currentLanguage)
        }
        setStyle(STYLE_NORMAL, R.style.LY_SDK_Dialog_Theme)
        // Back and outside touches never dismiss the dialog by themselves, and the key listener
        // below decides what back does.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The theme is set on the host activity before inflating, so the inflated views resolve
        // its attributes.
        activity.setTheme(BaseConstance.theme)
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DialogManager.instance.addDialog(this)
        // Only the first back ACTION_UP calls onBack. Returning true for every back event, down
        // and up, consumes them all.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && event.repeatCount == 0) {
                onBack()
            }
            keyCode == KeyEvent.KEYCODE_BACK
        }
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Counterpart of addDialog in onViewCreated, followed by cancelling the scope so pending
        // work stops.
        DialogManager.instance.finishDialog(this)
        cancel()
    }
}
