package com.obrelin.login.business.net

/**
 * Each invoke hands out the one login network client.
 */
internal object LoginNetworkFactory : () -> ly_ds_login3 {
    override fun invoke(): ly_ds_login3 = ly_ds_login3
}
