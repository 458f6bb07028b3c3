/*
 * Pairs a clip category's display name with its external identifier.
 */
package com.torsano.domain.ads.entities

import androidx.annotation.Keep

@Keep
data class ClipCategory(
    val name: String,
    val externalId: String,
    )
