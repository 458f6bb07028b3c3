package com.syrafen.ceobrien.tickpick.mlb

import com.dalrira.ballpark.tickets.TicketsIdentifier

/** The tickets that JS hands to the ticket view, as it sent them. */
data class TicketsData(val ticketdata: String) : TicketsIdentifier
