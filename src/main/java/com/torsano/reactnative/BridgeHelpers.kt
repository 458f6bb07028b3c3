/*
 * Converts between React Native bridge values and SDK types. It reads optional strings, builds
 * arrays of category names, and parses the ads object JavaScript returns into ClientAd values
 * under the same keys. Required fields are read with non-null assertions, so a missing ad map, id,
 * pixel eventType or pixel url throws instead of producing a partial ad.
 */
package com.torsano.reactnative

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.torsano.domain.settings.entities.ActionType
import com.torsano.domain.entities.ads.ClientAction
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.remote.ads.TrackingPixelClientAd
import com.torsano.remote.api.TrackingPixelSerializer
import com.torsano.remote.dtos.StoryCategory

/** Reading JavaScript maps and making new ones. */
object BridgeHelpers {
    /**
     * An absent key and a JavaScript null both come back as null, and neither case reaches
     * getString.
     */
    fun getStringOrNull(map: ReadableMap, key: String): String? =
        if (map.hasKey(key) && !map.isNull(key)) map.getString(key) else null

    fun createMap(): WritableMap = Arguments.createMap()

    fun createArray(): WritableArray = Arguments.createArray()
}

/**
 * Both extensions take a List and would have the same JVM signature, so this one needs its own JVM
 * name to sit beside the other.
 */
@JvmName("clipCategoriesToWritableArray")
fun List<com.torsano.domain.ads.entities.ClipCategory>.toWritableArray(): WritableArray =
    Arguments.createArray().also { array -> forEach { array.pushString(it.name) } }

fun List<StoryCategory>.toWritableArray(): WritableArray =
    Arguments.createArray().also { array -> forEach { array.pushString(it.name) } }

/**
 * Reads the ads that JavaScript answers an ads request with: `{ads: {<key>: {id, image|video, ...,
 * trackingPixels: [{eventType, url}]}}}`, each pixel's event by the pixel's own name (`impression`, `firstQuartile`, ...).
 */
object AdResponseParser {
    fun parse(value: ReadableMap): Map<String, ClientAd>? {
        // A response with no ads object gives null, while an empty ads object gives an empty map.
        val ads = value.getMap("ads") ?: return null
        return ads.toHashMap().keys.associateWith { key ->
            val ad = ads.getMap(key)!!
            ClientAd(
                id = ad.getString("id")!!,
                advertiserName = BridgeHelpers.getStringOrNull(ad, "advertiserName"),
                trackingPixels = ad.getArray("trackingPixels")?.let { pixels ->
                    List(pixels.size()) { i ->
                        val pixel = pixels.getMap(i)!!
                        TrackingPixelClientAd(TrackingPixelSerializer.INSTANCE.deserialize(pixel.getString("eventType")!!), pixel.getString("url")!!)
                    }
                }.orEmpty(),
                image = BridgeHelpers.getStringOrNull(ad, "image"),
                video = BridgeHelpers.getStringOrNull(ad, "video"),
                duration = if (ad.hasKey("duration")) ad.getInt("duration") else 5,
                playcardUrl = BridgeHelpers.getStringOrNull(ad, "playcardUrl"),
                clientAction = ad.getMap("clientAction")?.let { action ->
                    ClientAction(
                        ActionType.valueOf(action.getString("type")!!.uppercase()),
                        BridgeHelpers.getStringOrNull(action, "text"),
                        BridgeHelpers.getStringOrNull(action, "urlOrStoreId"),
                    )
                },
            )
        }
    }
}
