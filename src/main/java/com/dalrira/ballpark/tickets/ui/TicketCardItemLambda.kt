package com.dalrira.ballpark.tickets.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/** Grid item content for the ticket card grid; it emits nothing. */
class TicketCardItemLambda {

    companion object {
        /**
         * One shared instance is enough because the class holds no state.
         */
        val instance = TicketCardItemLambda()
    }

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        return Unit
    }
}
