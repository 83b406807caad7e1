/*
 * Two identifiers, LongYuan and LaiGu, that a caller passes in to mark itself.
 */
package com.obrelin.base.config

/**
 * 传入标识
 */
enum class SDKType {
    LongYuan,

    LaiGu
}
