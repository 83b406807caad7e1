package com.talletra.sdk.common.middle

/**
 * Server zone of the channel server (see environment()).
 */
enum class EnvironmentEnum {
    SHANG_HAI,
    HONG_KONG
}
