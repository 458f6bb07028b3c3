package money.link.linkaccount.model

/**
 * Gson matches customerStatus by constant name; other strings become null.
 */
internal enum class LinkCustomerStatus {
    ACTIVE,
    CREATED
}
