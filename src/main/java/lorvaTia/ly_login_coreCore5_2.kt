/*
 * Callback a listener implements to receive each dispatched event.
 */
package lorvaTia

interface ly_login_coreCore5_2 {

fun onEvent(eventModel: quadaRex_2)

}
