/*
 * Wraps the list of home elements decoded from a serialized payload.
 */
package com.torsano.remote.dtos

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class StorytellerHomeCollectionDto(
    val collections: List<StorytellerHomeElementDto>,
)
