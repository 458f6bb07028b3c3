package com.torsano.remote.ads

import androidx.annotation.Keep

import com.torsano.domain.entities.UserActivity

import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TrackingPixelClientAd(
    val eventType: UserActivity.EventType,
    val url: String
)
