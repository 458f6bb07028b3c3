/*
 * The four values LinkAccount.status can hold, read from accountStatus.
 */
package money.link.linkaccount.model

enum class LinkAccountStatus {
    ACTIVE,
    INACTIVE,
    ABANDON,
    CREATED
}
