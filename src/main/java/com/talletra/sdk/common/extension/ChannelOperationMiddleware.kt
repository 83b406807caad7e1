package com.talletra.sdk.common.extension

/**
 * Channel-specific operations; the returned text is handed back to the game.
 */
interface ChannelOperationMiddleware {
    fun channelOperation(operation: Any, params: Any?): String
}
