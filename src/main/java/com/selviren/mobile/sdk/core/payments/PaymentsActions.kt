package com.selviren.mobile.sdk.core.payments

/**
 * Null when the map has no "actionType" key; otherwise whatever PaymentsActions.byType returns.
 */
internal fun Map<String, String>.parseActionType(): PaymentsActions? {
    val typeString = this["actionType"] ?: return null
    return PaymentsActions.byType(typeString)
}
