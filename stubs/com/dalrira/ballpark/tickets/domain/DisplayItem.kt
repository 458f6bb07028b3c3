// Stand-in for the ticket SDK (an outside SDK that no registry serves): only what the app calls.
package com.dalrira.ballpark.tickets.domain

/** One label/value row of a ticket's back. */
data class DisplayItem(val label: String, val value: String)
