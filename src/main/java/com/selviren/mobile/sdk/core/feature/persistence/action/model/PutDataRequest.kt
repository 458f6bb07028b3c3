package com.selviren.mobile.sdk.core.feature.persistence.action.model

/**
 * Represents the data required to save a key-value pair in a persistence store.
 */
internal data class PutDataRequest(val key: String, val value: String?)
