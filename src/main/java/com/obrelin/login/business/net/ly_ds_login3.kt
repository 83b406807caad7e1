/*
 * Singleton client that lazily builds the ly_ds_login2 Retrofit service on
 * ProviderConstant.BASE_URL and returns it from ly_ds_login2(), reporting that URL and an
 * encryption flag of true to BaseRetrofitClient.
 */
package com.obrelin.login.business.net

import com.obrelin.base.net.BaseRetrofitClient
import com.obrelin.provider.common.ProviderConstant

import okhttp3.OkHttpClient

/**
 *Description 网络请求的统一管理类
 */
object ly_ds_login3 : BaseRetrofitClient() {



    override fun handleBuilder(builder: OkHttpClient.Builder){
    }


    /**
     * Built once, on first access; SYNCHRONIZED makes threads that race for it share one instance.
     */
    private val apiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getService(ly_ds_login2::class.java, ProviderConstant.BASE_URL) }

    private val useEncryption: Boolean = true

    private val serverUrl = ProviderConstant.BASE_URL

    override val baseUrl: String get() {
        return serverUrl
    }

    override val encryption: Boolean get() {
        return useEncryption
    }

    fun ly_ds_login2(): ly_ds_login2 {
        return apiService
    }

}
