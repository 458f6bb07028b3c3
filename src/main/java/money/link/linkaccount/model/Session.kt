/*
 * Serializable customer session whose payment id and status default to null.
 */
package money.link.linkaccount.model

import java.io.Serializable

data class Session(val customerId: String, val paymentId: String? = null, val paymentStatus: PaymentStatus? = null) : Serializable
