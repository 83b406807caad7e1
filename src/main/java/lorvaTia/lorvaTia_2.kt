/*
 * Holds listeners in a Vector and hands each event to all of them in registration order.
 */
package lorvaTia

import java.util.Vector

abstract class lorvaTia_2 {

    @JvmField
    val observers = Vector<ly_login_coreCore5_2>()

    open fun addObserver(obs: ly_login_coreCore5_2) {
        observers.add(obs)
    }

    open fun dispatchEvent(eventModel: quadaRex_2) {
        for (observer in observers) {
            observer.onEvent(eventModel)
        }
    }
}
