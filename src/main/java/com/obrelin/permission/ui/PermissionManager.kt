/*
 * Singleton entry point that opens PermissionDialog over an activity and keeps the callback the
 * dialog reports to. The companion show stores the callback and activity, rewraps the language
 * context with the device default, puts the param into the dialog's arguments, shows it, and then
 * clears the activity.
 */
package com.obrelin.permission.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.obrelin.permission.core.Define
import com.obrelin.permission.core.PermissionCallBack
import com.obrelin.permission.ex.BaseConstance
import com.obrelin.permission.ex.PerContextWrapper
import com.obrelin.permission.ex.PermissionTool
import com.obrelin.permission.model.PermissionParam
import java.util.Locale

class PermissionManager private constructor() : Define {

    private var activity: Activity? = null
    /**
     * Stays set after show returns, because the dialog reads it on each click.
     */
    internal var permissionCallBack: PermissionCallBack? = null

    override fun show(permissionParam: PermissionParam) {

        // With no activity set, nothing is shown.
        activity?.let {
            val mPermissionDialog = PermissionDialog()
            val bundle = Bundle()
            bundle.putSerializable(PermissionDialog.TAG, permissionParam)
            mPermissionDialog.arguments = bundle
            mPermissionDialog.show(it.fragmentManager, "")
        }

    }


    override fun setLanguage(context: Context, newLanguage: String) {
        val newLan = newLanguage
        BaseConstance.currentLanguage = newLan
        // The companion show rewraps the context with the device default language, so a language
        // set here is replaced on its next call.
        PermissionTool.wrappedContext = PerContextWrapper.wrap(context, newLan)
    }

    override fun getCurrentLanguage(context: Context): String {
        val locale =
            context.resources.configuration.locales[0]
        // The language code of the first configured locale, such as "en".
        return locale.language // 获取当前语言环境
    }

    companion object {
        val instance: PermissionManager by lazy {
            PermissionManager()
        }

        fun show(activity: Activity, permissionParam: PermissionParam, permissionCallBack: PermissionCallBack){
            instance.permissionCallBack = permissionCallBack
            instance.activity = activity
            PermissionTool.wrappedContext = PerContextWrapper.wrap(activity, Locale.getDefault().language)
            PermissionManager.instance.show(
                permissionParam
            )
            // Cleared once the dialog is shown, so the singleton holds the activity only during
            // this call.
            instance.activity = null
        }
    }
}
