/*
 * Callback that Observable.notifyObservers calls with the event key and an optional payload.
 */
package com.obrelin.base.design

/**
 * Observer抽象接口
 */
interface Observer {
    fun notifyUpdate(eventKey: String, data: Any?)
}
