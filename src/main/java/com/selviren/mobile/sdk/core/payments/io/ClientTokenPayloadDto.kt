package com.selviren.mobile.sdk.core.payments.io

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The payload part of a payments client token (a JWT).
 */
@Serializable
internal data class ClientTokenPayloadDto(
    @SerialName("session_id")
    val sessionId: String? = null
)
