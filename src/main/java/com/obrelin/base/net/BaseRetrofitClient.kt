/*
 * Builds one OkHttpClient per subclass instance, with header and network-state interceptors and a
 * 20-second connect timeout, and gives it to a new Retrofit with Gson conversion on every
 * getService call.
 */
package com.obrelin.base.net

import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRetrofitClient {
    companion object CLIENT {
        const val TIME_OUT = 20
    }

    abstract val baseUrl: String

    abstract val encryption: Boolean

    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /**
     * The client is built once per instance and shared by every service. encryption and
     * baseUrl are read only on this first use.
     */
    private val client: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val builder = OkHttpClient.Builder()
        builder
            .addInterceptor(BaseHeadInterceptor(encryption, baseUrl))
            .addInterceptor(NetworkInterceptor())
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)

        // This runs after the two interceptors are added, so anything the subclass adds comes
        // later in the chain and can replace the timeout.
        handleBuilder(builder)

        return@lazy builder.build()
    }

    /**
     * The baseUrl argument sets where the service points, and the baseUrl property only reaches
     * BaseHeadInterceptor.
     */
    open fun <Service> getService(serviceClass: Class<Service>, baseUrl: String): Service {
        return Retrofit
            .Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
            .create(serviceClass)
    }
}
