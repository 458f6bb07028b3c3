package com.selviren.mobile.sdk.core.action

import com.selviren.mobile.sdk.core.webview.WebViewRole
import kotlinx.serialization.Serializable

/**
 * The web view an [ActionMessage] came from, told by its role.
 */
@Serializable
internal data class ActionMessageSource(val role: WebViewRole? = null)
