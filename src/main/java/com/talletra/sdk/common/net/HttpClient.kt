package com.talletra.sdk.common.net

import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.innerCall.HttpCodeCallback

import quadaRex.sydaTec_2

import org.json.JSONObject

/**
 * Each method returns right away and the request runs on the shared pool. If the pool rejects the
 * task, the callback is never handed on and never fires.
 */
class HttpClient {
    companion object {
        /**
         * 获取实例
         */
        val instance: HttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HttpClient() }
    }

    /**
     * Post
     *
     * @param url
     * @param params
     * @param httpCallback
     */
    fun doPost(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        ThreadPoolUtils.instance.execute {
            // Passed as Any to select the generic overload rather than the Map one
            sydaTec_2.sydaTec(
                url,
                params as Any,
                httpCallback
            )
        }
    }

    /**
     * Post
     *
     * @param url
     * @param params
     * @param httpCallback
     */
    fun doPost(url: String, params: JSONObject, httpCallback: HttpCallback) {
        // A JSONObject selects the JSON overload of sydaTec.
        ThreadPoolUtils.instance.execute {
            sydaTec_2.sydaTec(
                url,
                params,
                httpCallback
            )
        }
    }

    /**
     * Get
     *
     * @param url
     * @param params
     * @param httpCallback
     */
    fun doGet(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        // Unlike doPost, the Map keeps its static type here, so the Map overload of
        // sydaTec is chosen.
        ThreadPoolUtils.instance.execute {
            sydaTec_2.sydaTec(
                url,
                params,
                httpCallback
            )
        }
    }

    /**
     * Get
     *
     * @param url
     * @param params
     * @param httpCallback
     */
    fun doGetResult(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        ThreadPoolUtils.instance.execute {
            // Uses quadaRex instead of sydaTec.
            sydaTec_2.quadaRex(
                url,
                params,
                httpCallback
            )
        }
    }

    /**
     * Post
     *
     * @param url
     * @param params
     * @param httpCallback
     */
    fun doPostCode(url: String, params: JSONObject, httpCallback: HttpCodeCallback) {
        ThreadPoolUtils.instance.execute {
            // The HttpCodeCallback type selects a different sydaTec overload than
            // HttpCallback would.
            sydaTec_2.sydaTec(
                url,
                params,
                httpCallback
            )
        }
    }

    /**
     * Post
     *
     * @param url
     * @param params
     * @param httpCallback
     */
    fun doPostResult(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        ThreadPoolUtils.instance.execute {
            // Uses lorvaTia, unlike the other Map-based calls.
            sydaTec_2.lorvaTia(
                url,
                params,
                httpCallback
            )
        }
    }
}
