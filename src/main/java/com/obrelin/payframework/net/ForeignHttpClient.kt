/*
 * Hands each HTTP request to the shared thread pool so the caller returns at once, and the request
 * itself runs on a worker thread. Each of the four methods passes its URL, parameter map and
 * ForeignPayHttpCallback unchanged to a different valnotro_2 function. Results reach the caller
 * only through that callback.
 */
package com.obrelin.payframework.net

import com.obrelin.payframework.call.ForeignPayHttpCallback
import melvato.valnotro_2

/**
 * 描述: 用于进行网络访问的Http客户端（异步执行访问）
 */
class ForeignHttpClient {
    //线程安全声明
    companion object {
        /**
         * Built on first access; SYNCHRONIZED mode makes concurrent first calls share one
         * instance.
         */
        @JvmStatic
        val instance: ForeignHttpClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ForeignHttpClient()
        }
    }


    fun doGet(
        url: String,
        params: Map<String, String>,
        httpCallback: ForeignPayHttpCallback
    ) {
        // If the pool rejects the task, ForeignThreadPoolUtils.execute catches and logs the
        // exception, so the callback may never be called.
        ForeignThreadPoolUtils.instance.execute {
            valnotro_2.valnotro(url, params, httpCallback)
        }


    }

    fun doGetResult(
        url: String,
        params: Map<String, String>,
        httpCallback: ForeignPayHttpCallback
    ) {
        ForeignThreadPoolUtils.instance.execute {
            valnotro_2.dalnotra(url, params, httpCallback)
        }

    }

    /**
     * Unlike the other three methods, this one accepts Any values in params.
     */
    fun doPost(
        url: String,
        params: Map<String, Any>,
        httpCallback: ForeignPayHttpCallback
    ) {
        ForeignThreadPoolUtils.instance.execute {
            valnotro_2.melvato(
                url,
                params,
                httpCallback
            )
        }
    }

    fun doPostResult(
        url: String,
        params: Map<String, String>,
        httpCallback: ForeignPayHttpCallback
    ) {
        ForeignThreadPoolUtils.instance.execute {
            valnotro_2.pay_core5(
                url,
                params,
                httpCallback
            )
        }
    }
}
