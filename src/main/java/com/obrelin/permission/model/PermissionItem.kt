/*
 * One row of permission data read by MyAdapter: the key picks the icon, title and content are the
 * shown text, and a null or invalid colour string leaves the row's default colours.
 */
package com.obrelin.permission.model

import com.obrelin.permission.ex.PermissionKey

import java.io.Serializable

class PermissionItem : Serializable {
    var content: String? = null //权限说明

    var permissionKey: PermissionKey? = null

    var titleColor: String? = null

    var contentColor: String? = null

    var title: String? = null //权限名称

    constructor()

    constructor(permissionKey: PermissionKey, title: String, titleColor: String? = null, content: String, contentColor: String? = null) {
        this.permissionKey = permissionKey
        this.content = content
        this.title = title
        this.titleColor = titleColor
        this.contentColor = contentColor
    }
}
