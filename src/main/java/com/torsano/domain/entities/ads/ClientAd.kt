package com.torsano.domain.entities.ads

import androidx.annotation.Keep
import com.torsano.remote.ads.TrackingPixelClientAd
import com.torsano.remote.dtos.PageType
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A representation of a client-provided ad.
 *
 * @property id A unique ID for the ad.
 * @property duration How long the ad should be displayed.
 * @property playcardUrl The playcard URL for this ad.
 * @property clientAction The action to perform on clicking the ad.
 */
@Keep
@Serializable
data class ClientAd(
    val id: String,
    val advertiserName: String? = null,
    @Transient
    val trackingPixels: List<TrackingPixelClientAd> = emptyList(),
    val image: String? = null,
    val video: String? = null,
    val duration: Int = 5,
    val playcardUrl: String? = null,
    val clientAction: ClientAction?
) {

    /**
     * The type depends on video alone, so a non-empty video makes a VIDEO page even when image is
     * also set. A null or empty video gives IMAGE, even if image is null too.
     */
    internal fun getType(): PageType = if (video.isNullOrEmpty()) PageType.IMAGE else PageType.VIDEO

    /**
     * The URL always follows getType(), so a set image is ignored whenever video is non-empty.
     */
    internal fun getUrl(): String =
        when (getType()) {
            // With no image this returns an empty string, so an ad with neither image nor video
            // yields an IMAGE page with an empty URL.
            PageType.IMAGE -> image.orEmpty()
            PageType.VIDEO -> video.orEmpty()
            else -> ""
        }

    /**
     * Kept from shrinking so that createImageAd and createVideoAd stay callable by their names.
     */
    @Keep
    companion object {
        /**
         * @param id A unique ID for the ad.
         * @param advertiserName The advertiser name.
         * @param image The URL for an image ad.
         * @param duration How long the ad should be displayed.
         * @param playcardUrl The playcard URL for this ad. Leave `null` to use [image].
         * @param clientAction The action to perform on clicking the ad.
         */
        fun createImageAd(
            id: String,
            advertiserName: String? = null,
            trackingPixels: List<TrackingPixelClientAd> = emptyList(),
            image: String,
            duration: Int = 5,
            playcardUrl: String? = null,
            clientAction: ClientAction? = null
        ): ClientAd = ClientAd(
            id = id,
            advertiserName = advertiserName,
            trackingPixels = trackingPixels,
            image = image,
            video = null,
            duration = duration,
            playcardUrl = playcardUrl ?: image,
            clientAction = clientAction
        )

        /**
         * @param id A unique ID for the ad.
         * @param advertiserName The advertiser name.
         * @param video The URL for a video ad.
         * @param duration How long the ad should be displayed.
         * @param playcardUrl The playcard URL for this ad.
         * @param clientAction The action to perform on clicking the ad.
         */
        fun createVideoAd(
            id: String,
            advertiserName: String? = null,
            trackingPixels: List<TrackingPixelClientAd> = emptyList(),
            video: String,
            duration: Int = 0,
            playcardUrl: String? = null,
            clientAction: ClientAction? = null
        ): ClientAd = ClientAd(
            id = id,
            advertiserName = advertiserName,
            trackingPixels = trackingPixels,
            image = null,
            video = video,
            duration = duration,
            playcardUrl = playcardUrl,
            clientAction = clientAction
        )
    }
}
