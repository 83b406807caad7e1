/*
 * Observes supplementCount and acts only when it is set to 0. It runs the stored onFinish if no
 * purchases remain; otherwise it sends 24246 while isPaying is true.
 */
package com.obrelin.googlepay

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SupplementCountProperty(initialValue: Int, private val core: GoogleChannelCore) :
    ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        if (newValue == 0) {
            if (core.purchases.size <= 0) {
                core.onFinish?.invoke()
            } else if (core.isPaying) {
                core.payCallback?.payResult(GoogleChannelType.GOOGLE, 24246, "")
            }
        }
    }
}
