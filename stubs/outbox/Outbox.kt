// Stand-in for the SMS and mail gateways the account servers send verification codes through, which cannot be
// had here: the stand-in servers hand each code to send(), and whoever listens (the start runner prints them)
// reads it as the player would on the phone or in the mailbox.
package outbox

import java.util.concurrent.CopyOnWriteArrayList

object Outbox {
    /** (channel "SMS" or "mail", recipient, code) */
    val listeners = CopyOnWriteArrayList<(String, String, String) -> Unit>()

    @JvmStatic
    fun send(channel: String, to: String, code: String) = listeners.forEach { it(channel, to, code) }
}
