/*
 * Declares one conversion from an untyped payment argument to string-keyed, string-valued
 * parameters.
 */
package com.talletra.sdk.common.extension

import java.util.HashMap

interface ChannelPayMiddleware {
    fun channelPayParams(params: Any): HashMap<String, String>
}
