package com.selviren.mobile.sdk.core.feature.internalbrowser.action.model

/**
 * Defines the structure of the object sent in the request
 * when managing request to hide internal browser
 */
internal data class HideInternalBrowserRequest(val source: String)
