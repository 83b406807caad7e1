/*
 * Declares a single callback that takes one untyped, possibly null argument.
 */
package com.talletra.sdk.common.extension

interface CommonChannelListener {
    fun common(params: Any?)
}
