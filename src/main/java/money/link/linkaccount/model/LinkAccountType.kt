/*
 * Account kinds for LinkAccount.type, where UNKNOWN is that property's default.
 */
package money.link.linkaccount.model

enum class LinkAccountType {
    CHECKING,
    SAVINGS,
    UNKNOWN
}
