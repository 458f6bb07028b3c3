/*
 * Network error body read from the JSON keys error_code and error_message.
 */
package com.selviren.mobile.sdk.core.io.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class NetworkErrorResponse(
    @SerialName("error_code")
    val errorCode: String?,
    @SerialName("error_message")
    val errorMessage: String?
)
