package com.selviren.mobile.sdk.core.payments

/**
 * The payments wrapper's actions, by the "actionType" the bridge names them with.
 */
internal enum class PaymentsActions(val type: String) {
    Initialize("initialize"),
    Load("load"),
    LoadPaymentReview("loadPaymentReview"),
    Authorize("authorize"),
    Reauthorize("reauthorize"),
    Finalize("finalize");

    companion object {
        /**
         * Every action whose state is tracked, in the order a payment goes through them.
         */
        val inOrder: List<PaymentsActions> = entries.toList()

        fun byType(type: String): PaymentsActions? = entries.firstOrNull { it.type.equals(type, ignoreCase = true) }
    }
}

/**
 * Null when the map has no "actionType" key; otherwise whatever PaymentsActions.byType returns.
 */
internal fun Map<String, String?>.parseActionType(): PaymentsActions? {
    val typeString = this["actionType"] ?: return null
    return PaymentsActions.byType(typeString)
}
