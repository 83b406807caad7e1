/*
 * Timer task that replays the stored event on the handler as one verify retry.
 */
package com.talletra.sdk.common.event

import java.util.TimerTask

class RealNameRetryTask(val handler: RealNameQuestHandler, val eventModel: lorvaTia.quadaRex_2) : TimerTask() {
    override fun run() {
        handler.onEvent(eventModel)
    }
}
