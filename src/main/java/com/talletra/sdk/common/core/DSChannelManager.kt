/*
 * A single process-wide facade that implements the channel, lifecycle and reporting interfaces.
 * Every method forwards its arguments unchanged to LoginCore.instance and, where a result exists,
 * returns LoginCore's result. The class keeps no state of its own, so any session, callback or
 * call-order rule belongs to LoginCore. Callers reach it through instance.
 */
package com.talletra.sdk.common.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.talletra.sdk.common.business.CoreBusiness
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.business.LyCallbackDsl
import com.talletra.sdk.common.business.ReportCoreBusiness
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.extension.EnumInterface

class DSChannelManager : CoreBusiness, LifeCoreBusiness, ReportCoreBusiness {

    /**
     * All three delegates are the same LoginCore.instance object. The separate fields only
     * group calls by interface, so which field a method uses makes no difference at runtime.
     */
    private val channelDelegate = LoginCore.instance
    private val lifecycleDelegate = LoginCore.instance
    private val reportDelegate = LoginCore.instance

    companion object {
        @JvmStatic
        val instance: DSChannelManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DSChannelManager()
        }
    }

    /**
     * adjustExtension and singularExtension return LoginCore's Any? result. The appsFlyer,
     * facebook and firebase extension calls return nothing.
     */
    override fun adjustExtension(funcName: String?, params: Any?, extensionMap: Any?): Any? {
        return reportDelegate.adjustExtension(funcName, params, extensionMap)
    }

    override fun adjustReport(eventName: String?, params: Any?) {
        reportDelegate.adjustReport(eventName, params)
    }

    override fun appRegister(session: String) {
        channelDelegate.appRegister(session)
    }

    override fun appsFlyerExtension(funcName: String?, params: Any?, extensionMap: Any?) {
        reportDelegate.appsFlyerExtension(funcName, params, extensionMap)
    }

    override fun appsFlyerReport(eventName: String?, params: Any?) {
        reportDelegate.appsFlyerReport(eventName, params)
    }

    override fun channelExit() {
        channelDelegate.channelExit()
    }

    /**
     * The spread operator re-expands the vararg, so LoginCore receives the same separate
     * EnumInterface values rather than a single array argument. An empty type list stays empty.
     */
    override fun channelInit(activity: Activity, channelAppId: String, params: Any?, vararg type: EnumInterface) {
        channelDelegate.channelInit(activity, channelAppId, params, *type)
    }

    /**
     * The login type and its params reach LoginCore as given. Results come back through the
     * callback registered with setChannelCallback, not through a return value.
     */
    override fun channelLogin(type: EnumInterface, loginParams: Any?) {
        channelDelegate.channelLogin(type, loginParams)
    }

    override fun channelLogout(params: Any?) {
        channelDelegate.channelLogout(params)
    }

    override fun channelOnConfigurationChanged(configuration: Configuration) {
        channelDelegate.channelOnConfigurationChanged(configuration)
    }

    /**
     * This is the only channel call that returns a value, a nullable String from LoginCore.
     */
    override fun channelOperation(operation: Any, params: Any?): String? {
        return channelDelegate.channelOperation(operation, params)
    }

    override fun channelPay(params: Any?) {
        channelDelegate.channelPay(params)
    }

    override fun facebookExtension(funcName: String?, params: Any?, extensionMap: Any?) {
        reportDelegate.facebookExtension(funcName, params, extensionMap)
    }

    override fun facebookReport(eventName: String?, params: Any?) {
        reportDelegate.facebookReport(eventName, params)
    }

    override fun fillOrder(params: Any?, session: String) {
        channelDelegate.fillOrder(params, session)
    }

    override fun firebaseExtension(funcName: String?, params: Any?, extensionMap: Any?) {
        reportDelegate.firebaseExtension(funcName, params, extensionMap)
    }

    override fun firebaseReport(eventName: String?, params: Any?) {
        reportDelegate.firebaseReport(eventName, params)
    }

    /**
     * The host Activity must forward its own callbacks here. The facade neither filters them nor
     * orders them, so LoginCore sees them exactly as the host calls them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        lifecycleDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        channelDelegate.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lifecycleDelegate.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        lifecycleDelegate.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        lifecycleDelegate.onNewIntent(intent)
    }

    override fun onPause() {
        lifecycleDelegate.onPause()
    }

    /**
     * The nullable permission and grant arrays are passed on as received, nulls included.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        channelDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestart() {
        lifecycleDelegate.onRestart()
    }

    override fun onResume() {
        lifecycleDelegate.onResume()
    }

    override fun onStart() {
        lifecycleDelegate.onStart()
    }

    override fun onStop() {
        lifecycleDelegate.onStop()
    }

    override fun preInit(context: Context, type: String, params: Any?) {
        channelDelegate.preInit(context, type, params)
    }

    override fun queryProduct(skuIdLists: List<String>) {
        channelDelegate.queryProduct(skuIdLists)
    }

    override fun reportUserInfo(params: Any?) {
        channelDelegate.reportUserInfo(params)
    }

    override fun setAppLanguage(activity: Activity, locale: LanguageEnum) {
        channelDelegate.setAppLanguage(activity, locale)
    }

    /**
     * The DSL block is passed through without being run here. When it is applied is up to
     * LoginCore.
     */
    override fun setChannelCallback(init: LyCallbackDsl.() -> Unit) {
        channelDelegate.setChannelCallback(init)
    }

    override fun setPackId(packId: String) {
        channelDelegate.setPackId(packId)
    }

    override fun showGuestPayPop() {
        channelDelegate.showGuestPayPop()
    }

    override fun showStoreReview() {
        channelDelegate.showStoreReview()
    }

    override fun singularExtension(funcName: String?, params: Any?, extensionMap: Any?): Any? {
        return reportDelegate.singularExtension(funcName, params, extensionMap)
    }

    override fun singularReport(eventName: String?, params: Any?) {
        reportDelegate.singularReport(eventName, params)
    }

    /**
     * The currency may be null, and the amount is a Double forwarded without conversion or
     * rounding.
     */
    override fun singularReportRevenue(currency: String?, amount: Double, params: Any?) {
        reportDelegate.singularReportRevenue(currency, amount, params)
    }
}
