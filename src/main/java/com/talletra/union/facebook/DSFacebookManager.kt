/*
 * Forwards custom analytics events to the Facebook app events logger through one shared instance.
 * init must run first to create the logger. reportCustomEvent then copies map params into a Bundle
 * and takes one of three paths: a purchase with amount and currency, an event with a summed value,
 * or a plain event.
 */
package com.talletra.union.facebook

import android.content.Context
import android.os.Bundle
import com.talletra.sdk.common.callback.LYFacebookCallBack
import com.talletra.sdk.common.utils.isMap
import com.talletra.sdk.common.utils.isString
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

class DSFacebookManager :LYFacebookCallBack{

    private val TAG ="DSFacebookManager"

    companion object {

        /**
         * Created once on first access, and the synchronized lazy gives concurrent first callers
         * the same object.
         */
        @JvmStatic
        val instance: DSFacebookManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DSFacebookManager()
        }
    }

    /**
     * Set only by init, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var logger: AppEventsLogger

    override fun init(context: Context, params: Any?) {
        logger = AppEventsLogger.newLogger(context)
    }

    override fun facebookExtension(funcName: String?, params: Any?, extensionMap: Any?) {
    }

    override fun reportCustomEvent(eventName: String?, params: Any?) {
        if (params != null) {
            params.isMap{
                val bundle =Bundle()
                // Int, Boolean, Double and Long keep their types, and anything else, including
                // Float and null, is stored as its string form, so {"level": 3, "rate": 1.5f}
                // gives an int level and the string "1.5".
                for ((k, v) in it) {
                    when (v) {
                        is Int -> {
                            bundle.putInt("$k", (v))
                        }
                        is Boolean -> {
                            bundle.putBoolean("$k", (v))
                        }
                        is Double -> {
                            bundle.putDouble("$k", (v))
                        }
                        is Long -> {
                            bundle.putLong("$k", (v))
                        }
                        else -> {
                            bundle.putString("$k", "$v")
                        }
                    }
                }
                // Purchases are reported through logPurchase with amount and currency taken from the params
                if (eventName == FACEBOOK_PURCHASE) {
                    var amount:String? = null
                    var currencyCode:String? = null
                    // Amount and currency also stay in the bundle, and here they are read back
                    // only when isString accepts them.
                    it[FACEBOOK_AMOUNT]?.run {
                       this.isString(FACEBOOK_AMOUNT){ amount = it}
                    }
                    it[FACEBOOK_CURRENCY_CODE]?.run {
                        this.isString(FACEBOOK_CURRENCY_CODE){ currencyCode = it}
                    }
                    logger.logPurchase(BigDecimal(amount), Currency.getInstance(currencyCode), bundle)
                } else {
                    // valueToSum also stays in the bundle, so the string "12.5" both sums as 12.5
                    // and appears as a string parameter.
                    if(it.containsKey(FACEBOOK_VALUE_TO_SUM)){
                        // Any number or numeric string is accepted and read as a Double.
                        val valueToSum = it[FACEBOOK_VALUE_TO_SUM].let { v -> if (v is Number) v.toDouble() else "$v".toDouble() }
                        logger.logEvent("$eventName", valueToSum, bundle)
                    }else{
                        logger.logEvent("$eventName",bundle)
                    }
                }
            }

        } else {
            // With no params, the event name goes to the logger unchanged, without the string
            // conversion used above.
            logger.logEvent(eventName)
        }
    }
}
