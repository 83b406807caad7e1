/*
 * Sends custom events to Firebase Analytics through one shared, lazily created instance. init must
 * be called first to get the FirebaseAnalytics object. reportCustomEvent then copies map params
 * into a Bundle and logs it under the event name.
 */
package com.talletra.union.firebase

import android.content.Context
import android.os.Bundle
import com.talletra.sdk.common.callback.LYFirebaseCallBack
import com.talletra.sdk.common.utils.isMap
import com.google.firebase.analytics.FirebaseAnalytics

class DSFirebaseManager :LYFirebaseCallBack{

    companion object {
        @JvmStatic
        val instance: DSFirebaseManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DSFirebaseManager()
        }
    }

    private val TAG = "DSFirebaseManager"

    /**
     * Assigned by init, so calling reportCustomEvent before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun init(context: Context, params: Any?) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    override fun firebaseExtension(funcName: String?, params: Any?, extensionMap: Any?) {

    }

    override fun reportCustomEvent(eventName: String?, params: Any?) {
        // With null params, nothing is logged.
        if (params != null) {
            params.isMap{
                val bundle =Bundle()
                // Unlike the Facebook manager, this one keeps Float typed. Other unmatched values,
                // including null, become strings, so 7L is stored as a long and a list as its
                // toString text.
                for ((k, v) in it) {
                    when (v) {
                        is Int -> {
                            bundle.putInt("$k", (v))
                        }
                        is Boolean -> {
                            bundle.putBoolean("$k", (v))
                        }
                        is Float -> {
                            bundle.putFloat("$k", (v))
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
                firebaseAnalytics.logEvent("$eventName", bundle)
            }
        }
    }
}
