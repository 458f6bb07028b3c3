/*
 * Holds one ad tracking pixel: a url tied to an event type, plus an id. Instances are built in
 * code, where a random numeric id is drawn when none is given. They can also be read from
 * serialized input through the nested $serializer, or passed between Android components as a
 * Parcelable. The serializer maps eventType through TrackingPixelSerializer and records which
 * elements were present in a bitmask. It hands that mask to the mask constructor, which fills in a
 * missing id and throws for a missing eventType or url.
 */
package com.torsano.remote.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsano.domain.entities.UserActivity;
import com.torsano.parcel.TrackingPixelCreator;
import com.torsano.remote.api.TrackingPixelSerializer;
import com.torsano.util.ToStringHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class TrackingPixel implements Parcelable {

    public static final Companion Companion = new Companion();
    public static final Creator<TrackingPixel> CREATOR = new TrackingPixelCreator();
    /**
     * Identifies the pixel; when none is supplied it is a random int written in decimal, so it can
     * be negative, such as "-42".
     */
    public final String id;
    /**
     * Goes into a Parcel as the enum name, but into serialized output as one of
     * TrackingPixelSerializer's string names.
     */
    public final UserActivity.EventType eventType;
    public final String url;

    /**
     * Entry point that returns the single shared generated serializer.
     */
    public static final class Companion {
        public final KSerializer<TrackingPixel> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<TrackingPixel> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // Declares three elements in index order: 0 id, 1 eventType, 2 url. Those indices are
            // the cases deserialize switches on, and they are also the bit positions of the
            // presence mask.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.ads.TrackingPixel", serializer, 3);
            // True marks id as optional, so its bit value 1 may be missing from the mask;
            // eventType and url are required.
            pluginGeneratedSerialDescriptor.addElement("id", true);
            pluginGeneratedSerialDescriptor.addElement("eventType", false);
            pluginGeneratedSerialDescriptor.addElement("url", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The order matches the descriptor indices: eventType uses the custom string mapping,
            // while id and url are plain strings.
            return new KSerializer[]{stringSerializer, TrackingPixelSerializer.INSTANCE, stringSerializer};
        }

        @Override
        public TrackingPixel deserialize(Decoder decoder) {
            int seen;
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            boolean decodeSequentially = input.decodeSequentially();
            int seenInLoop = 0;
            String id = null;
            String url = null;
            Object eventType = null;
            // In sequential mode the format supplies every element in order, so all three are read
            // directly and the mask is set to 7 (1|2|4), meaning all elements are present.
            if (decodeSequentially) {
                String decodedId = input.decodeStringElement(serialDescriptor, 0);
                Object decodedEventType = input.decodeSerializableElement(serialDescriptor, 1, TrackingPixelSerializer.INSTANCE, null);
                id = decodedId;
                url = input.decodeStringElement(serialDescriptor, 2);
                eventType = decodedEventType;
                seen = 7;
            } else {
                boolean reading = true;
                seen = 0;
                while (reading) {
                    int index = input.decodeElementIndex(serialDescriptor);
                    // -1 is the decoder's signal that the structure has no more elements.
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        id = input.decodeStringElement(serialDescriptor, 0);
                        seenInLoop |= 1;
                    } else if (index == 1) {
                        // If eventType appears more than once, the value read last is kept.
                        eventType = input.decodeSerializableElement(serialDescriptor, 1, TrackingPixelSerializer.INSTANCE, eventType);
                        seenInLoop |= 2;
                    } else if (index == 2) {
                        url = input.decodeStringElement(serialDescriptor, 2);
                        seenInLoop |= 4;
                    } else {
                        // Any index outside 0 to 2 fails the whole decode instead of being
                        // skipped.
                        throw new UnknownFieldException(index);
                    }
                }
                seen = seenInLoop;
            }
            input.endStructure(serialDescriptor);
            // The missing-field checks happen in the mask constructor; for example, input holding
            // only eventType and url gives mask 6, so a random id is generated.
            return new TrackingPixel(seen, id, (UserActivity.EventType) eventType, url);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, TrackingPixel value) {
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            // The id is written when the format asks for default values, or when it differs from a
            // newly drawn random number string; it is left out only if neither holds.
            if (output.shouldEncodeElementDefault(serialDescriptor, 0) || !Intrinsics.areEqual(value.id, String.valueOf(Random.Default.nextInt()))) {
                output.encodeStringElement(serialDescriptor, 0, value.id);
            }
            output.encodeSerializableElement(serialDescriptor, 1, TrackingPixelSerializer.INSTANCE, value.eventType);
            output.encodeStringElement(serialDescriptor, 2, value.url);
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    // Used by the serializer; bit n of the mask is set when element n was present in the input.
    public TrackingPixel(int i, String id, UserActivity.EventType eventType, String url) {
        // A clear bit value 1 means id was absent, so a fresh random id is drawn instead of
        // storing null.
        if ((i & 1) == 0) {
            this.id = String.valueOf(Random.Default.nextInt());
        } else {
            this.id = id;
        }
        // Without bit value 2 the decode fails with MissingFieldException for eventType, which is
        // checked before url; mask 1 (id only) reports eventType, and mask 3 reports url.
        if ((i & 2) != 0) {
            this.eventType = eventType;
            if ((i & 4) != 0) {
                this.url = url;
            } else {
                throw new MissingFieldException("url");
            }
        } else {
            throw new MissingFieldException("eventType");
        }
    }

    /**
     * Draws a random int as the id, so two pixels with the same event type and url normally
     * compare unequal.
     */
    public TrackingPixel(UserActivity.EventType eventType, String url) {
        this(String.valueOf(Random.Default.nextInt()), eventType, url);
    }

    /**
     * Takes only the event type and url from the client ad and gives the pixel a new random id.
     */
    public TrackingPixel(TrackingPixelClientAd trackingPixelClientAd) {
        this(trackingPixelClientAd.getEventType(), trackingPixelClientAd.getUrl());
    }

    /**
     * Callers must pass non-null values, because hashCode dereferences all three fields and
     * writeToParcel calls eventType.name().
     */
    public TrackingPixel(String id, UserActivity.EventType eventType, String url) {
        this.id = id;
        this.eventType = eventType;
        this.url = url;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackingPixel)) {
            return false;
        }
        TrackingPixel trackingPixel = (TrackingPixel) obj;
        // eventType is an enum, so comparing by identity is enough; id takes part in the
        // comparison, so pixels that differ only in id are unequal.
        return Intrinsics.areEqual(this.id, trackingPixel.id) && this.eventType == trackingPixel.eventType && Intrinsics.areEqual(this.url, trackingPixel.url);
    }

    @Override
    public final int hashCode() {
        // Computes (id.hashCode() * 31 + eventType.hashCode()) * 31 + url.hashCode(), with int
        // overflow wrapping; for example, hashes 1, 2 and 3 give (31 + 2) * 31 + 3 = 1026.
        return this.url.hashCode() + ((this.eventType.hashCode() + (this.id.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TrackingPixel(id=");
        sb.append(this.id);
        sb.append(", eventType=");
        sb.append(this.eventType);
        sb.append(", url=");
        return ToStringHelper.finish(sb, this.url, ')');
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Fields are written in the order id, eventType name, url, and a reader of this Parcel
        // must read them back in that same order.
        out.writeString(this.id);
        out.writeString(this.eventType.name());
        out.writeString(this.url);
    }
}
