/*
 * Builds one serializable category record from either a clip or a story category, with each
 * constructor copying name, id and type and taking the placement's title.
 */
package com.torsano.domain.entities

import androidx.annotation.Keep
import com.torsano.domain.ads.entities.Placement
import com.torsano.clips.ClipCategory
import com.torsano.remote.dtos.StoryCategory
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CategoryDetail(
    val name: String,
    val id: String?,
    val type: String,
    val placement: String?,
){
    /**
     * This `ClipCategory` comes from `com.torsano.clips`, not from the ads entity of the same
     * name; a null placement leaves `placement` null.
     */
    constructor(clipCategory: ClipCategory) : this(
        clipCategory.name,
        clipCategory.externalId,
        clipCategory.type,
        clipCategory.placement?.title
    )

    constructor(storyCategory: StoryCategory) : this(
        storyCategory.name,
        storyCategory.externalId,
        storyCategory.type,
        storyCategory.placement?.title
    )

}
