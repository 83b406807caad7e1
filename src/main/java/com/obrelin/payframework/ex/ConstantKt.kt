package com.obrelin.payframework.ex

/**
 * Pay server addresses. The two base addresses are settings: reassign them (no trailing "/") to
 * point the pay core at another server; the order addresses follow them.
 */
var FOREIGN_BASE_URL = "https://pay.vendor.example/foreign"
var PAY_BASE_URL = "https://pay.vendor.example/union"

/**
 * Create an order on the channel server (used when a session exists) or on the pay server.
 */
val FOREIGN_URL_ORDER: String
    get() = "$FOREIGN_BASE_URL/order"
val PAY_URL_ORDER: String
    get() = "$PAY_BASE_URL/union_order"

/**
 * Set from PayParam.debug by every pay call.
 */
var TEST_ENVIRONMENT = false

private var openidValue: String? = null
private var sessionValue: String? = null

/**
 * Last openid and session sent with a create-order request (read by the error reports).
 */
val openid: String?
    get() = openidValue
val session: String?
    get() = sessionValue

fun setOpenid(openid: String) {
    openidValue = openid
}

fun setSession(session: String) {
    sessionValue = session
}
