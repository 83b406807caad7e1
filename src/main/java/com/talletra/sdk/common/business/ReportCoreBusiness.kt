/*
 * Declares event reporting for Facebook, Firebase, AppsFlyer, Adjust and Singular. Each service
 * gets a Report method taking an event name and params, and an Extension method taking a function
 * name, params and an extension map. Only the Adjust and Singular extensions return a value;
 * Singular also reports revenue.
 */
package com.talletra.sdk.common.business

/**
 *core模块使用的行为定义的接口
 * **/
interface ReportCoreBusiness {
    /**
     * facebook sdk进行初始化或事件上报
     */
    fun facebookReport(eventName: String?,
                                params: Any?)
    /**
     * Generic entry point, selected by funcName, for Facebook calls that do not fit event
     * reporting; returns nothing.
     */
    fun facebookExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    )

    /**
     * firebase sdk进行初始化或事件上报
     */
    fun firebaseReport(eventName: String?,
                                params: Any?)

    /**
     * Same Extension shape as the Facebook one, for Firebase.
     */
    fun firebaseExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    )

    /**
     * appsFlyer sdk进行初始化或事件上报
     */
    fun appsFlyerReport(eventName: String?,
                                params: Any?)

    /**
     * AppsFlyer extension; any outcome cannot come back through the return value.
     */
    fun appsFlyerExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    )

    /**
     * adjust进行初始化、事件上报
     * @param eventName String
     * @param params Any?
     */
    fun adjustReport(eventName: String?,
                              params: Any?)

    /**
     * Unlike the Facebook, Firebase and AppsFlyer extensions, this returns a result, matching
     * LYAdjustCallBack.adjustExtension.
     */
    fun adjustExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    ): Any?

    /**
     * 上报singular
     */
    fun singularReport(eventName: String?, params: Any?)

    /**
     * The amount is a Double paired with a currency string, matching
     * LYSingularCallBack.reportRevenue.
     */
    fun singularReportRevenue(currency: String?, amount:Double, params: Any?)

    /**
     * Returns a result, matching LYSingularCallBack.singularExtension.
     */
    fun singularExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    ): Any?

}
