package com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model

import com.selviren.mobile.sdk.core.natives.fullscreen.separate.FullscreenConfiguration

/**
 * A dataclass which describes the request to show the Fullscreen views with an instance of
 * FullscreenConfiguration.
 *
 * Wraps the configuration the messenger assembles from fullscreenShow params, defaults included.
 */
internal data class ShowFullscreenRequest(
    /** The configuration of type FullscreenConfiguration */
    val configuration: FullscreenConfiguration,
)
