package com.selviren.mobile.sdk.core.feature.persistence.action.model

/**
 * Represents the response to a put data request.
 */
internal data class PutDataResponse(val data: String?)
