/*
 * Sole channel type; getPath gives LyChannelImpl's class name, which BuilderEntity.select loads
 * and instantiates reflectively.
 */
package com.talletra.lyOverseas

import com.talletra.sdk.common.extension.EnumInterface

enum class LyChanneltype : EnumInterface {
    Ly;

    override fun getPath(): String {
        return LyChannelImpl::class.java.name
    }

    override fun channelName(): String {
        return "longyuan"
    }
}
