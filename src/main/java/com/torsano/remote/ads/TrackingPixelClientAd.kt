package com.torsano.remote.ads

import androidx.annotation.Keep

import com.torsano.domain.entities.UserActivity
import com.torsano.remote.api.TrackingPixelSerializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TrackingPixelClientAd(
    @Serializable(with = PixelEventSerializer::class) val eventType: UserActivity.EventType,
    val url: String
)

/** The Java pixel event serializer, as the Kotlin plugin takes it: by the server's event names. */
object PixelEventSerializer : KSerializer<UserActivity.EventType> by TrackingPixelSerializer.INSTANCE
