/*
 * Holds a clip category as reported in analytics, and maps the clip feed's category DTO into it.
 */
package com.torsano.clips

import androidx.annotation.Keep
import com.torsano.domain.ads.entities.Placement
import com.torsano.remote.dtos.ClipCategoryDto

/** A category of a clip, as the clip player reports it in analytics. */
@Keep
data class ClipCategory(
    val name: String,
    val externalId: String?,
    val type: String,
    val placement: Placement?,
) {
    /**
     * A null placement stays null; otherwise its title and code are copied.
     */
    constructor(dto: ClipCategoryDto) : this(dto.name, dto.externalId, dto.type, dto.placement?.let { Placement(it.title, it.code) })
}
