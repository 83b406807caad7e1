/*
 * Defines package-level string keys for parameters and JSON fields, numeric codes, reconnect
 * timing bounds and receipt endpoint paths.
 */
package com.obrelin.googlepay

const val params_appId = "appId"
const val params_token = "token"
const val params_session = "session"
const val params_productId = "productId"
//返回的Json中拿数据
const val params_packageName = "packageName"
const val params_priceCurrencyCode = "currencyCode"
/**
 * The key string differs from the constant name: this value is read under "price".
 */
const val params_priceAmountMicros = "price"
const val params_formattedPrice = "localizedPrice"
const val params_description = "localizedDescription"
const val params_productName = "localizedName"
const val params_receiptData = "receiptData"
const val params_openid = "openid"
const val params_unionOrderId = "unionOrderId"
const val PRE_REGISTRATION = 24245
const val checkAgain = 600210
const val RECONNECT_TIMER_START_MILLISECONDS = 1000L
/**
 * 15 * 60 * 1000 = 900,000 ms, which is fifteen minutes, against a 1,000 ms start.
 */
const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60L * 1000
/**
 * 联合订单基础地址
 */
const val UNION_BASE_ORDER_RECEIPT = "/union_order/receipt/googlepay"

/**
 * 海外基础地址
 */
const val FOREIGN_BASE_ORDER_RECEIPT = "/order/receipt/googlepay"
