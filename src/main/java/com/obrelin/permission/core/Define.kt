/*
 * Contract for showing a built PermissionParam and for setting or reading a language code.
 */
package com.obrelin.permission.core

import android.content.Context

import com.obrelin.permission.model.PermissionParam

interface Define {
    fun show(permissionParam: PermissionParam)
    fun setLanguage(context: Context, newLanguage: String)
    fun getCurrentLanguage(context: Context): String
}
