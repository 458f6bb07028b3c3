package com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model

import com.selviren.mobile.sdk.core.natives.fullscreen.separate.FullscreenConfiguration

/**
 * Wraps the configuration the messenger assembles from fullscreenShow params, defaults included.
 */
internal data class ShowFullscreenRequest(
    val configuration: FullscreenConfiguration
)
