package com.torsano.clips

import androidx.annotation.Keep
import com.torsano.domain.ads.entities.Placement

/** A category of a clip, as the clip player reports it in analytics. */
@Keep
data class ClipCategory(
    val name: String,
    val externalId: String?,
    val type: String,
    val placement: Placement?,
)
