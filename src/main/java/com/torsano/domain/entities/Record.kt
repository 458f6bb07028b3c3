/*
 * Module-internal value pairing a story ID with a page ID.
 */
package com.torsano.domain.entities

import androidx.annotation.Keep

@Keep
internal data class Record(val storyId: String, val pageId: String)
