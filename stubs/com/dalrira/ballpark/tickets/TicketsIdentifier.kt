// Stand-in for the ticket SDK (an outside SDK that no registry serves): only what the app calls.
package com.dalrira.ballpark.tickets

/** Says which tickets the screen shows; the app hands in its own kind. */
interface TicketsIdentifier
