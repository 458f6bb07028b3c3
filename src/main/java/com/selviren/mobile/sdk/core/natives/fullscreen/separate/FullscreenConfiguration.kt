/*
 * Serialized into failedToShowSeparateFullscreen analytics events, it holds a placement and
 * nullable height, background, scroll and dismiss options.
 */
package com.selviren.mobile.sdk.core.natives.fullscreen.separate

import kotlinx.serialization.Serializable

@Serializable
internal class FullscreenConfiguration(
    val placement: String,
    val initialHeight: Float?,
    val background: String?,
    val canScroll: Boolean?,
    val canDismiss: Boolean?,
)
