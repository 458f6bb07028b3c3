/*
 * Serializable holder for three thumbnail image strings, kept from code shrinking.
 */
package com.torsano.remote.dtos

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ThumbnailsDto(
    val small: String,
    val medium: String,
    val large: String
)
