/*
 * Maps the single GOOGLE channel to GoogleChannelCore's class name.
 */
package com.obrelin.googlepay

import com.obrelin.payframework.business.EnumInterface

enum class GoogleChannelType : EnumInterface {
    GOOGLE;

    override fun getPath(): String {
        return GoogleChannelCore::class.java.name
    }
}
