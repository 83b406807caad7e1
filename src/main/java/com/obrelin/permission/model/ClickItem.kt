/*
 * Serializable agreement entry: content is the shown title, permissionKey carries the tag passed
 * to addAgreement, and color is optional.
 */
package com.obrelin.permission.model

import java.io.Serializable

class ClickItem : Serializable {

    var content: String? = null

    constructor(permissionKey: String, content: String, color: String? = null) {
        this.permissionKey = permissionKey
        this.content = content
        this.color = color
    }

    constructor()

    var permissionKey: String? = null
    var color: String? = null

}
