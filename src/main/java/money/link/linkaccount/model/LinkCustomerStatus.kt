/*
 * The two values LinkCustomer.status can hold, read from customerStatus.
 */
package money.link.linkaccount.model

enum class LinkCustomerStatus {
    ACTIVE,
    CREATED
}
