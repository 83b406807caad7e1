/*
 * Turns a throwable's stack trace into text and logs it as errors between start and end marker
 * lines.
 */
package quadaRex

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

object quadaRex_2 {

    /**
     * Returns the stack trace of the given error as a String
     */
    fun getStackTraceString(throwable: Throwable): String {
        val stringWriter = StringWriter()
        // Captures the trace as text rather than printing to stderr.
        throwable.printStackTrace(PrintWriter(stringWriter))
        return stringWriter.toString()

    }

    fun printExceptionInfo(throwable: Throwable) {
        Log.e("http_error", "=>printExceptionInfo")
        Log.e("http_error",getStackTraceString(throwable))
        Log.e("http_error", "<=printExceptionInfo")
    }
}
