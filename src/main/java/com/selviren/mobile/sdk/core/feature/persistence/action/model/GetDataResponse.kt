package com.selviren.mobile.sdk.core.feature.persistence.action.model

/**
 * Represents the response to a get data request.
 */
internal data class GetDataResponse(val data: String?)
