package com.obrelin.pingFramwork

import android.app.Activity
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * Traceroute by the system ping: one ping per TTL from 1 up to maxHops. The router that answers
 * "time to live exceeded" is that hop; the trace ends when the host itself answers. The result
 * is JSON {"host","ip","hops":[{"ttl","ip","time"}]} (time in ms, -1 and ip "*" for no answer).
 */
class TraceRouteManager private constructor() {
    private var listener: TraceRouteListener? = null

    fun setRouterListener(listener: TraceRouteListener?) {
        this.listener = listener
    }

    /**
     * Runs on a new thread. Null settings take the defaults: 30 hops, 2 s per hop, "ping".
     */
    fun startRouter(activity: Activity?, host: String, maxHops: Int?, timeoutSeconds: Int?, pingCommand: String?) {
        val l = listener
        Thread { trace(l, host, maxHops ?: 30, timeoutSeconds ?: 2, pingCommand ?: "ping") }.start()
    }

    private fun trace(l: TraceRouteListener?, host: String, maxHops: Int, timeout: Int, ping: String) {
        val target = try {
            InetAddress.getByName(host).hostAddress!!
        } catch (e: Exception) {
            l?.OnNetTraceError(ERROR_HOST, "unknown host: $host")
            return
        }
        val hops = JSONArray()
        for (ttl in 1..maxHops) {
            val start = System.nanoTime()
            val output = try {
                val process = ProcessBuilder(ping, "-c", "1", "-W", "$timeout", "-t", "$ttl", target)
                    .redirectErrorStream(true).start()
                try {
                    val text = process.inputStream.bufferedReader().use { it.readText() }
                    process.waitFor(timeout + 1L, TimeUnit.SECONDS)
                    text
                } finally {
                    process.outputStream.close()
                    process.destroy()
                }
            } catch (e: Exception) {
                l?.OnNetTraceError(ERROR_PING, "ping failed: ${e.message}")
                return
            }
            val ip = HOP.find(output)?.groupValues?.get(1) ?: "*"
            val time = if (ip == "*") -1L else TIME.find(output)?.groupValues?.get(1)?.toDouble()?.toLong()
                ?: ((System.nanoTime() - start) / 1_000_000)
            hops.put(JSONObject().put("ttl", ttl).put("ip", ip).put("time", time))
            l?.OnNetTraceUpdated("$ttl $ip ${time}ms")
            if (ip == target) break
        }
        l?.OnNetTraceFinished(JSONObject().put("host", host).put("ip", target).put("hops", hops).toString())
    }

    companion object {
        const val ERROR_HOST = 1
        const val ERROR_PING = 2
        private val HOP = Regex("[Ff]rom\\s+(?:\\S+\\s+\\()?(\\d+\\.\\d+\\.\\d+\\.\\d+)")
        private val TIME = Regex("time=([\\d.]+)")
        val instance: TraceRouteManager by lazy { TraceRouteManager() }
    }
}
