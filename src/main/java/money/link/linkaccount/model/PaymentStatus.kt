/*
 * Payment outcomes that can be looked up from an integer.
 */
package money.link.linkaccount.model

enum class PaymentStatus(value: Int) {
    AUTHORIZED(0),
    FAILED(1),
    PENDING(2);

    companion object {
        /**
         * Looks up by declaration order and ignores the unstored constructor argument, so
         * fromInt(2) gives PENDING and fromInt(5) gives null.
         */
        fun fromInt(value: Int) = values().getOrNull(value)
    }
}
