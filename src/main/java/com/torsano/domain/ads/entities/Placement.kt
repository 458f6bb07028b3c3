/*
 * Describes a placement by title and code; either may be omitted when constructing.
 */
package com.torsano.domain.ads.entities

import androidx.annotation.Keep

@Keep
data class Placement(
    val title: String = "",
    val code: String = "",
)
