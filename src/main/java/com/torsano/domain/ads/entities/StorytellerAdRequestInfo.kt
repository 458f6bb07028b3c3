/*
 * Models the two kinds of ad request, one for clips in a collection and one for stories in a
 * placement, so a `when` over the sealed parent covers both.
 */
package com.torsano.domain.ads.entities

import androidx.annotation.Keep
import com.torsano.remote.dtos.StoryCategory

@Keep
sealed class StorytellerAdRequestInfo {

    @Keep
    data class ClipsAdRequestInfo(
        val collection: String,
        val clips: List<ClipInfo>,
    ) : StorytellerAdRequestInfo() {

        @Keep
        data class ClipInfo(
            val id: String,
            val categories: List<ClipCategory>,
        )
    }

    @Keep
    data class StoriesAdRequestInfo(
        val placement: String,
        val categories: List<String>,
        val stories: List<StoryInfo>,
    ) : StorytellerAdRequestInfo() {

        @Keep
        data class StoryInfo(
            val id: String,
            val pageIds: List<String>,
            val categories: List<StoryCategory>,
        )
    }
}
