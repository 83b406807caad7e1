/*
 * Creates optional integration managers for Adjust, AppsFlyer, Facebook, Firebase, payment and
 * Singular by class name at runtime, so the SDK runs whether or not each module is packaged. Each
 * function follows one pattern and returns null when its class cannot be built or does not
 * implement the expected callback interface. Nothing is cached, so every call builds a new object.
 */
@file:JvmName("LoadManagerKt")

package com.talletra.sdk.common.ex

import com.talletra.sdk.common.callback.LYAdjustCallBack
import com.talletra.sdk.common.callback.LYAppsFlyerCallBack
import com.talletra.sdk.common.callback.LYFacebookCallBack
import com.talletra.sdk.common.callback.LYFirebaseCallBack
import com.talletra.sdk.common.callback.LYPayCallBack
import com.talletra.sdk.common.callback.LYSingularCallBack

/**
 * Any Throwable from lookup or construction becomes null, such as a missing class, no accessible
 * no-argument constructor, or a constructor that throws. Callers therefore see either null or a
 * usable manager.
 */
fun loadAdjustManager(): LYAdjustCallBack? {
    val adjust = try {
        Class.forName("com.talletra.union.adjust.DSAdjustManager").newInstance()
    } catch (e: Throwable) {
        null
    }
    //检测当前类是否继承于 LYAdjustCallBack 接口
    return if (adjust is LYAdjustCallBack) adjust else null
}

fun loadAppsFlyerManager(): LYAppsFlyerCallBack? {
    val appsFlyer = try {
        Class.forName("com.talletra.union.appsFlyer.DSAppsFlyerManager").newInstance()
    } catch (e: Throwable) {
        null
    }
    //检测当前类是否继承于 LYAppsFlyerCallBack 接口
    return if (appsFlyer is LYAppsFlyerCallBack) appsFlyer else null
}

fun loadFacebookManager(): LYFacebookCallBack? {
    val facebook = try {
        Class.forName("com.talletra.union.facebook.DSFacebookManager").newInstance()
    } catch (e: Throwable) {
        null
    }
    //检测当前类是否继承于 LYFacebookCallBack 接口
    return if (facebook is LYFacebookCallBack) facebook else null
}

fun loadFirebaseManager(): LYFirebaseCallBack? {
    val firebase = try {
        Class.forName("com.talletra.union.firebase.DSFirebaseManager").newInstance()
    } catch (e: Throwable) {
        null
    }
    //检测当前类是否继承于 LYFirebaseCallBack 接口
    return if (firebase is LYFirebaseCallBack) firebase else null
}

/**
 * A class that loads but does not implement LYPayCallBack is also dropped and gives null, the same
 * as a missing class.
 */
fun loadPayManager(): LYPayCallBack? {
    val pay = try {
        Class.forName("com.talletra.union.pay.DSPayManager").newInstance()
    } catch (e: Throwable) {
        null
    }
    //检测当前类是否继承于 LYPayCallBack 接口
    return if (pay is LYPayCallBack) pay else null
}

fun loadSingularManager(): LYSingularCallBack? {
    val singular = try {
        Class.forName("com.talletra.union.singular.DSSingularManager").newInstance()
    } catch (e: Throwable) {
        null
    }
    //检测当前类是否继承于 LYSingularCallBack 接口
    return if (singular is LYSingularCallBack) singular else null
}
