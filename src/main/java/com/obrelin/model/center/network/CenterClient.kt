/*
 * Provides one shared Retrofit client for the center API, built on BaseRetrofitClient with
 * encryption on and no extra OkHttp builder setup.
 */
package com.obrelin.model.center.network

import com.obrelin.base.net.BaseRetrofitClient
import com.obrelin.provider.common.ProviderConstant
import okhttp3.OkHttpClient

/** UserRepository reaches the service as ApiClient.api(). */
typealias ApiClient = CenterClient

object CenterClient : BaseRetrofitClient() {

    override val baseUrl: String = ProviderConstant.BASE_URL

    /**
     * Built once on first access; the synchronized lazy stops concurrent callers from creating two
     * services.
     */
    val service: CenterApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getService(CenterApi::class.java, ProviderConstant.BASE_URL)
    }

    fun api() = service

    override fun handleBuilder(builder: OkHttpClient.Builder) {}

    override val encryption: Boolean = true
}
