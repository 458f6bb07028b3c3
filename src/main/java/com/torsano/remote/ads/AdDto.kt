package com.torsano.remote.ads

import androidx.annotation.Keep
import com.torsano.remote.dtos.ActionTypeDto
import com.torsano.remote.dtos.PageType
import com.torsano.remote.dtos.StoryCategory

/** An ad that the player shows as a one-page story. */
@Keep
data class AdDto(
    val id: String,
    val type: PageType,
    val url: String,
    val playcardUrl: String?,
    val swipeUpUrl: String,
    val swipeUpText: String?,
    val actionType: ActionTypeDto,
    val playStoreId: String,
    val showSwipeUpUi: Boolean,
    val duration: Int,
    val trackingPixels: List<TrackingPixel>,
    val title: String,
    val profilePictureUrl: String?,
    val categories: List<StoryCategory>,
    val adId: String?,
    val adIndex: Int?,
)
