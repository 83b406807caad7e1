package com.talletra.sdk.common.extension

/**
 * Channels that can show a store review.
 */
interface ScoreBusinessMiddleware {
    fun score()
}
