/*
 * Describes one home element, its display types and its collection.
 */
package com.torsano.remote.dtos

import androidx.annotation.Keep
import java.util.UUID
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class StorytellerHomeElementDto(
    val id: String = UUID.randomUUID().toString(),
    val listType: StorytellerHomeListType,
    val cellType: StorytellerHomeCellType,
    val itemType: StorytellerItemType,
    val title: String?,
    val collectionId: String,
)
