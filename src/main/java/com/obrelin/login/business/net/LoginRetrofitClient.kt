/*
 * Singleton Retrofit client for login requests against the provider base URL, with no extra OkHttp
 * setup and unencrypted requests.
 */
package com.obrelin.login.business.net

import com.obrelin.base.net.BaseRetrofitClient
import com.obrelin.provider.common.ProviderConstant
import okhttp3.OkHttpClient

object LoginRetrofitClient : BaseRetrofitClient() {

    override val baseUrl: String = ProviderConstant.BASE_URL

    override fun handleBuilder(builder: OkHttpClient.Builder) {
    }

    /**
     * 是否需要请求加密
     */
    override val encryption: Boolean = false

    /**
     * Built on the first loginService() call and reused afterwards.
     */
    private val service by lazy {
        getService(ly_ds_login2::class.java, ProviderConstant.BASE_URL)
    }

    fun loginService() = service
}
