package com.obrelin.model.center.network

/**
 * Each invoke builds a new UserRepository; no instance is cached.
 */
internal object CenterHelperProvider : Function0<UserRepository> {

    override fun invoke(): UserRepository {
        return UserRepository()
    }
}
