/*
 * Keeps registered observers in a Vector and sends each event key and payload to every one in the
 * order they were added. An observer added twice is notified twice.
 */
package com.obrelin.base.design

import java.util.Vector

/**
 * Observable抽象类
 */
abstract class Observable {
    private val vector: Vector<Observer>
    fun addObserver(observer: Observer) {
        vector.add(observer)
    }

    fun deleteObserver(observer: Observer) {
        vector.remove(observer)
    }

    fun notifyObservers(eventKey: String, data: Any?) {
        for (observer in vector) {
            observer.notifyUpdate(eventKey, data)
        }
    }

    init {
        vector = Vector()
    }
}
