package com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model

/**
 * The messenger builds this only after rejecting a null or blank url.
 */
internal data class LoadFullscreenRequest(
    val url: String
)
