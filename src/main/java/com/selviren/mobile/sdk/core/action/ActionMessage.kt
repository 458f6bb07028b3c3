package com.selviren.mobile.sdk.core.action

import kotlinx.serialization.Serializable

/**
 * One message of the web views' action bridge: a request from a page, or the native reply to it.
 */
@Serializable
internal data class ActionMessage(
    val action: String,
    val messageId: String? = null,
    val sender: String,
    val receiver: String? = null,
    val params: Map<String, String?> = emptyMap(),
    val source: ActionMessageSource = ActionMessageSource()
)
