/*
 * Enum of permission kinds; each pairs a drawable that MyAdapter shows as the row icon with a
 * mutable title that starts empty and is shared process-wide.
 */
package com.obrelin.permission.ex

import com.obrelin.permission.framework_permission.R

import java.io.Serializable

enum class PermissionKey(private val image: Int, private var title: String) : Serializable {
    PERMISSION_CALENDAR(R.drawable.calen, ""),
    PERMISSION_NETWORK(R.drawable.net, ""),
    PERMISSION_CAMERA(R.drawable.camera, ""),
    PERMISSION_LOCATION(R.drawable.lc, ""),
    PERMISSION_CONTACT(R.drawable.ct, ""),
    PERMISSION_MIC(R.drawable.mic, ""),
    PERMISSION_SMS(R.drawable.sms, ""),
    PERMISSION_SENSOR(R.drawable.ss, ""),
    PERMISSION_PHONE(R.drawable.phone, ""),
    PERMISSION_STORAGE(R.drawable.sg, ""),
    PERMISSION_GENERAL(R.drawable.gr, "");

    /**
     * Writes the title of the permissionKey argument, whichever constant it is called on.
     */
    fun setTitle(title: String, permissionKey: PermissionKey) {
        permissionKey.title = title
    }

    fun getImageInfo() = this.image

    fun getTitle() = this.title
}
