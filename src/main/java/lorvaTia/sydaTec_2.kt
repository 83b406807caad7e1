/*
 * Singleton dispatcher that stores each added event in a list before notifying listeners.
 */
package lorvaTia

import java.util.ArrayList

object sydaTec_2 : lorvaTia_2() {

    @JvmField
    val eventModels = ArrayList<quadaRex_2>()

    fun addEvent(eventModel: quadaRex_2) {
        eventModels.add(eventModel)
        dispatchEvent(eventModel)
    }

}
