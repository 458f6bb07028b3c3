/*
 * Converts ad event types to and from eight string event names and maps any other string to
 * UNSUPPORTED. The descriptor declares a single string primitive, so each event is one string
 * value.
 */
package com.torsano.remote.api;

import androidx.annotation.Keep;

import com.torsano.domain.entities.UserActivity;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

@Keep
public final class TrackingPixelSerializer implements KSerializer<UserActivity.EventType> {
    public static final TrackingPixelSerializer INSTANCE = new TrackingPixelSerializer();
    private static final SerialDescriptor descriptor = SerialDescriptorsKt.PrimitiveSerialDescriptor("pixelEventSerializer", PrimitiveKind.STRING.INSTANCE);

    private TrackingPixelSerializer() {
    }

    @Override
    public UserActivity.EventType deserialize(Decoder decoder) {
        return deserialize(decoder.decodeString());
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    // Writes the server's name of the event, so that a written pixel reads back the same.
    @Override
    public void serialize(Encoder encoder, UserActivity.EventType eventType) {
        // Each name is decoded and compared with the requested type, so the mapping lives only in
        // deserialize. For example, AD_PAGE_MID fails on impression, videoStart and firstQuartile,
        // then matches midpoint, which is written.
        for (String text : new String[]{"impression", "videoStart", "firstQuartile", "midpoint", "thirdQuartile",
                "videoComplete", "videoPause", "videoResume"}) {
            if (deserialize(text) == eventType) {
                encoder.encodeString(text);
                return;
            }
        }
        // UNSUPPORTED, and any type that none of the eight names produce, fall back to the enum's
        // own serialized value. That value decodes back to UNSUPPORTED unless it equals one of the
        // names.
        encoder.encodeString(eventType.getSerializedValue());
    }

    public final UserActivity.EventType deserialize(String text) {
        // Matching is exact and case-sensitive; a null text makes the String switch throw
        // NullPointerException.
        switch (text) {
            case "midpoint":
                return UserActivity.EventType.AD_PAGE_MID;
            case "videoPause":
                return UserActivity.EventType.PAUSED_AD_PAGE;
            case "videoStart":
                return UserActivity.EventType.AD_PAGE_START;
            case "thirdQuartile":
                return UserActivity.EventType.AD_PAGE_THIRD;
            case "videoComplete":
                return UserActivity.EventType.AD_PAGE_COMPLETE;
            case "impression":
                return UserActivity.EventType.OPENED_AD;
            case "firstQuartile":
                return UserActivity.EventType.AD_PAGE_FIRST_QUARTER;
            case "videoResume":
                return UserActivity.EventType.RESUMED_AD_PAGE;
            default:
                break;
        }
        return UserActivity.EventType.UNSUPPORTED;
    }
}
