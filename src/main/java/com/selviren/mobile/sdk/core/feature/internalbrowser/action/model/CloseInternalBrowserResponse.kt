package com.selviren.mobile.sdk.core.feature.internalbrowser.action.model

/**
 * Defines the structure of the object sent in response
 * when managing request to close internal browser
 */
internal data class CloseInternalBrowserResponse(val cause: String)
