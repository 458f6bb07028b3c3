package com.selviren.mobile.sdk.core.feature.persistence.action.model

/**
 * Represents the data required to get a key-value pair from a persistence.
 */
internal data class GetDataRequest(val key: String)
