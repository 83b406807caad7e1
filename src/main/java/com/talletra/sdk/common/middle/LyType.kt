package com.talletra.sdk.common.middle

/**
 * Why a logout happened: asked for, curfew, play time used up, or the account logged in elsewhere.
 */
enum class LyType {
    COMMAND,
    IN_NIGHT,
    NO_TIME,
    IN_ANOTHER_PLACE_LOGIN
}
