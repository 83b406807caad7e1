package com.obrelin.model.center.network

/**
 * Each invoke builds a new CenterHelper; no instance is cached.
 */
internal object CenterHelperProvider : Function0<CenterHelper> {

    override fun invoke(): CenterHelper {
        return CenterHelper()
    }
}
