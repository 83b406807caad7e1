package com.obrelin.payframework.business

/**
 * A core business that follows the activity's lifecycle (forwarded by life.ProxyFragment).
 * It extends InnerCoreBusiness, so BuilderEntity registers a class that declares only this one.
 */
interface LifeInnerCoreBusiness : InnerCoreBusiness {
    fun onResume()
}
