package com.torsano.interaction

import com.torsano.domain.entities.InteractionSession

/** Holds the user's current interaction session (time spent and pages seen). */
class InteractionSessionHolder {
    var session: InteractionSession = InteractionSession.EMPTY
}

interface InteractionService {
    fun clear()
}

class InteractionServiceImpl : InteractionService {
    val sessionHolder = InteractionSessionHolder()

    override fun clear() {
        sessionHolder.session = InteractionSession.EMPTY
    }
}
