/*
 * Holds a module-wide mutable enabled flag and token string.
 */
package com.obrelin.model.center.network

internal object CenterStore {
    var enabled = false
    var token = ""
}
