/*
 * Maps each language channel to the text language() returns, exactly as stored, including casing.
 */
package com.talletra.lyOverseas

enum class ChannelConfig(private val s: String) {
    LY_CHINESE("Chinese"), LY_ENGLISH("English"), LY_JAPANESE("Japanese"), LY_TRADITIONAL_CHINESE("TRADITIONAL_CHINESE"), LY_ARABIC("Arabic");

    fun language(): String {
        return s
    }
}
