/*
 * PayParam holds the inputs of one payment request as mutable nullable fields, which callers can
 * fill directly or through the nested Builder. Each Builder setter stores one value and returns
 * the same Builder, so calls chain in any order. build() hands the Builder to the secondary
 * constructor, which copies every Builder field onto a new PayParam. Fields never set stay null
 * and debug stays false, and nothing here checks that required values are present or well formed.
 */
package com.obrelin.payframework.model

import android.app.Activity
import android.app.Application

/**
 * The empty primary constructor lets callers create an instance and assign fields one by one; the
 * Builder-based constructor delegates to it.
 */
class PayParam() {

    /**
     * Held by reference, so a PayParam kept after this Activity finishes still keeps that Activity
     * reachable.
     */
    var activity: Activity? = null
    /**
     * Kept as text; no numeric format or range is enforced here.
     */
    var amount: String? = null
    var appId: String? = null
    var appOrderId: String? = null
    var attach: String? = null
    var clientId: String? = null
    var createIp: String? = null
    /**
     * Typed Any? rather than String like payCurrencyCode, so any object, or null, can be stored.
     */
    var currencyCode: Any? = null
    var debug: Boolean = false
    var deviceInfo: String? = null
    /**
     * The map is stored by reference, so later changes to the caller's map show up here too.
     */
    var extensionParams: Map<String, *>? = null
    var notifyUri: String? = null

    var openid: String? = null

    var packId: String? = null

    var payCurrencyCode: String? = null

    var payMethod: String? = null

    var productId: String? = null
    var productName: String? = null
    var productType: Int? = null
    var redirectUri: String? = null
    var session: String? = null
    var sign: String? = null
    var skuId: String? = null

    var wJson: String? = null

    var application: Application? = null

    /**
     * The Builder's fields are internal, so only code in the same module, such as the constructor
     * below, can read them directly.
     */
    class Builder {

        internal var activity: Activity? = null
        internal var amount: String? = null
        internal var appId: String? = null
        internal var appOrderId: String? = null
        internal var attach: String? = null
        internal var clientId: String? = null
        internal var createIp: String? = null
        internal var currencyCode: Any? = null
        internal var debug: Boolean = false
        internal var deviceInfo: String? = null
        internal var extensionParams: Map<String, *>? = null
        internal var notifyUri: String? = null
        internal var openid: String? = null

        internal var packId: String? = null

        internal var payCurrencyCode: String? = null

        internal var payMethod: String? = null

        internal var productId: String? = null

        internal var productName: String? = null
        internal var productType: Int? = null
        internal var redirectUri: String? = null
        internal var session: String? = null
        internal var sign: String? = null
        internal var skuId: String? = null

        internal var wJson: String? = null

        internal var application: Application? = null

        fun setApplication(application: Application): Builder {
            this.application = application
            return this
        }

        fun setActivity(activity: Activity): Builder {
            this.activity = activity
            return this
        }

        /**
         * Writes appOrderId even though the setter is named setOrderId.
         */
        fun setOrderId(appOrderId: String): Builder {
            this.appOrderId = appOrderId
            return this
        }

        fun setProductId(productId: String): Builder {
            this.productId = productId
            return this
        }

        fun setProductName(productName: String): Builder {
            this.productName = productName
            return this
        }

        fun setAmount(amount: String): Builder {
            this.amount = amount
            return this
        }

        /**
         * setCurrencyCode and setOpenId are the only setters that accept null, so they can also
         * clear a value set earlier; every other setter takes a non-null argument.
         */
        fun setCurrencyCode(currencyCode: Any?): Builder {
            this.currencyCode = currencyCode
            return this
        }

        fun setAttach(attach: String): Builder {
            this.attach = attach
            return this
        }

        fun setSign(sign: String): Builder {
            this.sign = sign
            return this
        }

        fun setClientId(clientId: String): Builder {
            this.clientId = clientId
            return this
        }

        fun setDebug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        fun setAppId(appId: String): Builder {
            this.appId = appId
            return this
        }

        fun setSkuId(skuId: String): Builder {
            this.skuId = skuId
            return this
        }

        fun setPackId(packId: String): Builder {
            this.packId = packId
            return this
        }

        fun setSession(session: String): Builder {
            this.session = session
            return this
        }

        fun setDeviceInfo(deviceInfo: String): Builder {
            this.deviceInfo = deviceInfo
            return this
        }

        fun setRedirectUri(redirectUri: String): Builder {
            this.redirectUri = redirectUri
            return this
        }

        fun setNotifyUri(notifyUri: String): Builder {
            this.notifyUri = notifyUri
            return this
        }

        fun setCreateIp(createIp: String): Builder {
            this.createIp = createIp
            return this
        }

        fun setOpenId(openid: String?): Builder {
            this.openid = openid
            return this
        }

        /**
         * The argument named type ends up in productType.
         */
        fun setProductType(type: Int): Builder {
            this.productType = type
            return this
        }

        fun setPayCurrencyCode(payCurrencyCode: String): Builder {
            this.payCurrencyCode = payCurrencyCode
            return this
        }

        fun setPayMethod(payMethod: String): Builder {
            this.payMethod = payMethod
            return this
        }

        fun setWJson(json: String): Builder {
            this.wJson = json
            return this
        }

        fun setExtensionParams(extensionParams: Map<String, *>): Builder {
            this.extensionParams = extensionParams
            return this
        }

        /**
         * The Builder is not reset after a build. Repeated calls each return a new PayParam
         * holding the Builder's current values, so one Builder can produce several requests that
         * differ only in the fields changed between calls.
         */
        fun build
                (): PayParam {
            return PayParam(this)
        }


    }

    /**
     * this() runs first, so every property initializer sets null or false before the copies below
     * overwrite them. For example, a Builder with only setAmount("1") called yields a PayParam
     * whose amount is "1", whose debug is false, and whose other fields are null.
     */
    constructor(builder: Builder) : this() {
        appId = builder.appId
        packId = builder.packId
        session = builder.session
        sign = builder.sign
        appOrderId = builder.appOrderId
        attach = builder.attach
        createIp = builder.createIp
        deviceInfo = builder.deviceInfo
        notifyUri = builder.notifyUri
        redirectUri = builder.redirectUri
        skuId = builder.skuId
        activity = builder.activity
        amount = builder.amount
        clientId = builder.clientId
        productName = builder.productName
        productId = builder.productId
        // debug is the only non-nullable field, so it is copied as false when setDebug was never
        // called.
        debug = builder.debug
        application = builder.application
        currencyCode = builder.currencyCode
        payMethod = builder.payMethod
        openid = builder.openid
        wJson = builder.wJson
        payCurrencyCode = builder.payCurrencyCode
        extensionParams = builder.extensionParams
        // productType stays null unless setProductType was called, even though the setter takes a
        // non-null Int.
        productType = builder.productType

    }

}
