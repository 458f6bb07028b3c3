// Stand-in for the ticket SDK (an outside SDK that no registry serves): only what the app calls.
package com.dalrira.ballpark.tickets

/** One answer of the app's data provider; the screen reads its body. */
interface DataResponse {
    suspend fun body(): String
}
