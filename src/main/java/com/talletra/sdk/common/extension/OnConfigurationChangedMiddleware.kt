/*
 * A single hook that is handed an Android Configuration through config.
 */
package com.talletra.sdk.common.extension

import android.content.res.Configuration

interface OnConfigurationChangedMiddleware {
    fun config(configuration: Configuration)
}
