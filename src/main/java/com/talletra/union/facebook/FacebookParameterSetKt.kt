/*
 * Map keys and the purchase event name that the Facebook manager's reportCustomEvent reads.
 */
package com.talletra.union.facebook

const val FACEBOOK_AMOUNT:String ="amount"

const val FACEBOOK_CURRENCY_CODE:String ="currencyCode"

const val FACEBOOK_PURCHASE:String ="Purchase"

const val FACEBOOK_VALUE_TO_SUM:String = "valueToSum"
