/*
 * Event record holding a name, an optional string map and an optional payload.
 */
package lorvaTia

import java.util.HashMap

data class quadaRex_2(
    val event: String,
    val map: HashMap<String, String>? = null,
    val any: Any? = null
){

    override fun toString(): String {
        return "EventModel(event=$event, map=$map, any=$any)"
    }

}
