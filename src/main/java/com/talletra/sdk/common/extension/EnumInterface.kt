package com.talletra.sdk.common.extension

/**
 * A channel: getPath names the middleware class BuilderEntity loads, channelName is the channel
 * sent with orders.
 */
interface EnumInterface {
    fun getPath(): String
    fun channelName(): String
}
