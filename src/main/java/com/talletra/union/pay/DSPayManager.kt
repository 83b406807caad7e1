/*
 * Connects the SDK's LYPayCallBack payment interface to PayComponentManager, finding by reflection
 * which payment channel classes can be loaded. init must run first: it stores the Activity,
 * rebuilds typeArray from the channels found, registers them with PayComponentManager and installs
 * one callback that turns its status codes into PayStateCall calls. pay reads an order map,
 * resolves its pay_type string to a channel constant, builds a PayParam and hands both to
 * PayComponentManager. fillOrder and queryProduct fan out over typeArray or over a single resolved
 * channel, and onActivityResult is forwarded unchanged.
 */
package com.talletra.union.pay

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.talletra.sdk.common.callback.LYPayCallBack
import com.talletra.sdk.common.callback.PayStateCall
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.ex.openId as sdkOpenId
import com.talletra.sdk.common.ex.packId
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.utils.isBoolean
import com.talletra.sdk.common.utils.isMap
import com.talletra.sdk.common.utils.isString
import com.talletra.sdk.common.widget.LoadingDialogHelper
import com.obrelin.payframework.api.PayComponentManager
import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.model.PayParam
import kotlin.jvm.JvmStatic

class DSPayManager : LYPayCallBack {

    /**
     * The SYNCHRONIZED lazy delegate creates the instance once on first access, even under
     * concurrent calls, so every caller shares the same mActivity and typeArray.
     */
    companion object {
        /**
         * 单例模式
         */
        @JvmStatic
        val instance: DSPayManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DSPayManager() }
    }

    /**
     * Set only by init, and pay forces it non-null when building PayParam, so pay on the non-wJson
     * path throws if init has not run.
     */
    private var mActivity: Activity? = null
    /**
     * Holds the channels found by the last initPayType run. It is empty until init, so before then
     * fillOrder(null) and queryProduct do nothing.
     */
    private var typeArray: Array<EnumInterface>? = arrayOf()


    /**
     * Loads the channel enum by class name and returns its ALIPAY constant only if that constant
     * also implements EnumInterface. A class that cannot be loaded, a non-enum class or a missing
     * constant each yield null, which callers read as the channel being unavailable. The seven
     * getters below follow the same pattern.
     */
    private fun getAliPayType(): EnumInterface? {
        try {
            val cls = Class.forName("com.obrelin.alipay.AlipayChannelType")
            if (cls.isEnum) {
                 val type = cls?.enumConstants?.firstOrNull {it is Enum<*> && it.name == "ALIPAY"}
                if (type is EnumInterface){
                    return type
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    private fun getGoogleType(): EnumInterface? {
        try {
            val cls = Class.forName("com.obrelin.googlepay.GoogleChannelType")
            if (cls.isEnum) {
                 val type = cls?.enumConstants?.firstOrNull {it is Enum<*> && it.name == "GOOGLE"}
                if (type is EnumInterface){
                    return type
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    private fun getHuaweiType(): EnumInterface? {
        try {
            val cls = Class.forName("com.obrelin.huaweipay.HWChannelType")
            if (cls.isEnum) {
                 val type = cls?.enumConstants?.firstOrNull {it is Enum<*> && it.name == "HUAWEI"}
                if (type is EnumInterface){
                    return type
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    private fun getPaypalType(): EnumInterface? {
        try {
            val cls = Class.forName("com.obrelin.paypal.PaypalChannelType")
            if (cls.isEnum) {
                 val type = cls?.enumConstants?.firstOrNull {it is Enum<*> && it.name == "PAYPAL"}
                if (type is EnumInterface){
                    return type
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    private fun getUppayType(): EnumInterface? {
        try {
            val cls = Class.forName("com.obrelin.uppay.UPPayChannelType")
            if (cls.isEnum) {
                val type = cls?.enumConstants?.firstOrNull {it is Enum<*> && it.name == "UPPAY"}
                if (type is EnumInterface){
                    return type
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    private fun getWxType(): EnumInterface? {
        try {
            val cls = Class.forName("com.obrelin.wx.WxChannelType")
            if (cls.isEnum) {
                val type = cls?.enumConstants?.firstOrNull {it is Enum<*> && it.name == "WX"}
                if (type is EnumInterface){
                    return type
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Uses the same XsollaChannelType class as getXsollaType and differs only in the constant name
     * it looks for.
     */
    private fun getXsollaStoreType(): EnumInterface? {
        try {
            val cls = Class.forName("com.obrelin.xsolla.XsollaChannelType")
            if (cls.isEnum) {
                val type = cls?.enumConstants?.firstOrNull {it is Enum<*> && it.name == "XSOLLA_STORE"}
                if (type is EnumInterface){
                    return type
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    private fun getXsollaType(): EnumInterface? {
        try {
            val cls = Class.forName("com.obrelin.xsolla.XsollaChannelType")
            if (cls.isEnum) {
                val type = cls?.enumConstants?.firstOrNull {it is Enum<*> && it.name == "XSOLLA"}
                if (type is EnumInterface){
                    return type
                }
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Rebuilds typeArray from empty with each channel whose module is present, in this order;
     * absent channels are skipped.
     */
    private fun initPayType(){
        // Resetting first keeps repeated init calls from appending the same channels again.
        typeArray = arrayOf()
        getGoogleType()?.apply { typeArray = typeArray?.plus(this) }
        getXsollaType()?.apply { typeArray = typeArray?.plus(this) }
        getXsollaStoreType()?.apply { typeArray = typeArray?.plus(this) }
        getPaypalType()?.apply { typeArray = typeArray?.plus(this) }
        getUppayType()?.apply { typeArray = typeArray?.plus(this) }
        getAliPayType()?.apply { typeArray = typeArray?.plus(this) }
        getHuaweiType()?.apply { typeArray = typeArray?.plus(this) }
        getWxType()?.apply { typeArray = typeArray?.plus(this) }
    }

    /**
     * Keys match exactly and case-sensitively. An unknown key, or a known key whose class cannot
     * be loaded, gives null. It reflects afresh on each call instead of reading typeArray, so it
     * can return a channel even if init never ran.
     */
    internal fun getPayType(type: String): EnumInterface? {
        return when (type) {
            "google" -> getGoogleType()
            "xsolla_store" -> getXsollaStoreType()
            "xsolla" -> getXsollaType()
            "paypal" -> getPaypalType()
            "uppay" -> getUppayType()
            "alipay" -> getAliPayType()
            "wx" -> getWxType()
            "huawei" -> getHuaweiType()
            else -> null
        }
    }

    /**
     * fillOrder
     */
    override fun fillOrder(params: Any?,session: String) {
        // With no params, every channel registered at init gets fillOrder. A String selects one
        // channel through getPayType. Any other type, or a string that does not resolve, is
        // ignored silently.
        if (params == null){
            typeArray?.forEach { PayComponentManager.getInstance().fillOrder(channelType = it, session = session) }
        }else if (params is String){
            getPayType(params)?.apply {
                PayComponentManager.getInstance().fillOrder(channelType = this, session = session)
            }
        }
    }

    /**
     * init
     */
    override fun init(activity: Activity, params: Any?, payStateCall: PayStateCall) {

        // Kept for pay, which uses it for toasts and for PayParam.setActivity.
        mActivity = activity

        initPayType()

        // typeArray cannot be null here because initPayType just assigned it. It is spread as
        // varargs, so an empty array registers no channel.
        PayComponentManager.getInstance().init(activity,*typeArray!!)

        // Results from every channel pass through this one callback into payStateCall. A null
        // status is dropped without notifying it.
        PayComponentManager.getInstance().setPayCallback {
            payResult { _, status, message ->
                if (status == null) return@payResult
                // 18212 goes through extendFunc with the same code, not as success or failure. Any
                // other status, for example 5, becomes fail(5, message). Because of the string
                // template, a null message reaches payStateCall as the text "null".
                when (status) {
                    18211 -> {
                        payStateCall.succeed()
                    }
                    18212 -> {
                        payStateCall.extendFunc(18212, "$message")
                    }
                    else -> {
                        payStateCall.fail(status, "$message")
                    }
                }
            }
        }

    }

    /**
     * onActivityResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded as is; no request-code filtering happens here.
        PayComponentManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * pay
     */
    override fun pay(params: Any?) {

        if(params == null)
            return

        // Missing keys below fall back to empty strings instead of stopping the payment.
        params.isMap {

            var payType: EnumInterface? = null
            // Debug stays on unless pay_is_debug supplies a Boolean.
            var isDebug = true

            // 接收传入的 参数
            it["pay_type"]?.isString("pay_type"){ pay_type -> payType = getPayType(pay_type) } ?: run {
                // Reached when the whole pay_type expression is null, which happens when the entry
                // is absent or isString yields null. It shows a toast, closes the loading dialog
                // and ends this pay without calling PayComponentManager.
                Toast.makeText(mActivity,"pay_type is null!",Toast.LENGTH_SHORT).show()
                LoadingDialogHelper.stopProgressDialog()
                return@isMap
            }
            // payType stays null when getPayType does not know the string or cannot load its
            // channel class.
            if (payType == null) {
                Toast.makeText(mActivity,"pay_type is wrong!",Toast.LENGTH_SHORT).show()
                LoadingDialogHelper.stopProgressDialog()
                return@isMap
            }
            val amount = it["CHANNEL_AMOUNT"]?.toString()?: ""
            val notifyUrl = it["CHANNEL_NOTIFY_URL"]?.toString()?: ""
            val orderId = it["CHANNEL_APP_ORDER_ID"]?.toString()?: ""
            val productId = it["CHANNEL_PRODUCT_ID"]?.toString()?: ""
            val sign = it["CHANNEL_SIGN"]?.toString()?: ""
            val attach = it["CHANNEL_APP_ATTACH"]?.toString()?: ""
            val productName = it["CHANNEL_PRODUCT_NAME"]?.toString()?: ""
            val currencyCode = it["CHANNEL_CURRENCY_CODE"]?.toString()?: ""
            val skuId = it["skuId"]?.toString()?: ""
            val wjson = it["wJson"]?.toString()?: ""
            var openId = it["openId"]?.toString()?: ""
            val clientId = it["clientId"]?.toString()?: ""
            val productType = it["productType"]?.toString()?: ""
            val payCurrencyCode = it["payCurrencyCode"]?.toString()?: ""
            // Inside this lambda, it is the Boolean value and shadows the order map.
            it["pay_is_debug"]?.isBoolean("pay_is_debug"){ isDebug = it }

            val extensionParams = hashMapOf<String, Any>()
            // Starts as the lowercased toString of the channel constant. If that is "GOOGLE", it
            // becomes "google" and then "googlepay". Values with no case below, such as "paypal",
            // are sent unchanged.
            var payMethod = payType.toString().lowercase()
            when (payMethod) {
                "google" -> payMethod = "googlepay"
                "huawei" -> payMethod = "huaweipay"
                "wx" -> payMethod = "weixin"
                "xsolla_store" -> {
                    // Only xsolla_store adds extension data: a project id, which must parse as an
                    // Int, and a sandbox flag that defaults to true. Other channels send an empty
                    // extensionParams map.
                    val projectId = it["xsolla_project_id"]?.toString()?: ""
                    var isSandbox = true
                    it["xsolla_is_sandbox"]?.isBoolean("xsolla_is_sandbox") { b -> isSandbox = b }
                    if (projectId.isEmpty()){
                        Toast.makeText(mActivity,"xsolla_project_id is null!",Toast.LENGTH_SHORT).show()
                        LoadingDialogHelper.stopProgressDialog()
                        return@isMap
                    }
                    extensionParams["projectId"] = projectId.toInt()
                    extensionParams["isSandbox"] = isSandbox
                }
            }

            // A non-empty openId known to the SDK overrides the one in the order map.
            if (!sdkOpenId.isNullOrEmpty()){
                openId = sdkOpenId.toString()
            }

            // A non-empty wJson takes precedence: only appId, debug and the JSON are set, and
            // every other value read above is ignored. Both branches require appId to be non-null.
            // In the full builder, an empty productType becomes 0, and any other value must parse
            // as an Int.
            val paramBuilder = if (wjson.isEmpty()) {
                PayParam.Builder()
                    .setAppId(appId!!)
                    .setPackId("$packId")
                    .setOrderId(orderId)
                    .setSession(session?:"")
                    .setSign(sign)
                    .setActivity(mActivity!!)
                    .setPayMethod(payMethod)
                    .setSkuId(skuId)
                    .setProductId(productId)
                    .setProductType(if (productType.isEmpty()) 0 else productType.toInt())
                    .setClientId(clientId)
                    .setProductName(productName)
                    .setOpenId(openId)
                    .setExtensionParams(extensionParams)
                    .setDebug(isDebug)
                    .setNotifyUri(notifyUrl)
                    .setAmount(amount)
                    .setAttach(attach)
                    .setCurrencyCode(currencyCode)
                    .setPayCurrencyCode(payCurrencyCode)
            } else {
                PayParam.Builder()
                    .setAppId(appId!!)
                    .setDebug(isDebug)
                    .setWJson(wjson)
            }
            // payType is a var changed inside a lambda, so Kotlin cannot smart-cast it. The null
            // check above already ensures the !! holds.
            PayComponentManager.getInstance().pay(channelType = payType!!, payParam = paramBuilder.build())
        }
    }

    /**
     * queryProduct
     */
    override fun queryProduct(skuIdLists: List<String>) {
        // Queries only the channels registered at the last init, each with the full sku list.
        typeArray?.forEach {
            PayComponentManager.getInstance().queryProduct(channelType = it, skuIdLists)
        }
    }
}
