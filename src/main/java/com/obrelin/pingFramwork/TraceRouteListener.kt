package com.obrelin.pingFramwork

/**
 * Progress of a trace: one line per hop, the whole trace as JSON at the end, or an error.
 * Called on the trace's own thread.
 */
interface TraceRouteListener {
    fun OnNetTraceFinished(result: String)
    fun OnNetTraceUpdated(result: String)
    fun OnNetTraceError(errorno: Int, result: String)
}
