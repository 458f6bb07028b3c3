/*
 * Pairs a customer id with that customer's list of linked accounts.
 */
package money.link.linkaccount.model

 data class LinkAccountEnvelope(
    val customerId: String,
    val accountDetails: List<LinkAccount>
)
