package com.selviren.mobile.sdk.api

/**
 * An event a component sends to the app's [KlarnaEventHandler].
 */
class KlarnaProductEvent(
    val action: String,
    val products: Set<KlarnaProduct>,
    val params: Map<String, Any?>,
    val sessionId: String?
)
