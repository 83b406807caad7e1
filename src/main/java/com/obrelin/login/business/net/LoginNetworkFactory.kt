package com.obrelin.login.business.net

/**
 * Each invoke builds a new LoginNetwork, and no instance is kept.
 */
internal object LoginNetworkFactory : () -> LoginNetwork {
    override fun invoke(): LoginNetwork = LoginNetwork()
}
