/*
 * Holds one tracking event: an event type, an external id, a long id and a tracking pixel URL. Its
 * equals, hashCode and toString cover all four fields. The nested generated serializer writes only
 * the event type, as "activityItemType", and the external id. Decoding goes through the seenFields
 * constructor, which draws a fresh random id and leaves the pixel URL empty. An encode and decode
 * round trip therefore keeps the type and external id but not the id or the URL.
 */
package com.torsano.domain.entities;

import com.torsano.entity.TrackingEntity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class TrackingActivity implements TrackingEntity {
    public final UserActivity.EventType eventType;
    public final String externalId;
    /**
     * Drawn from Random.Default unless the four-argument constructor supplies it. Two activities
     * built from identical arguments through the other constructors therefore almost always
     * compare unequal.
     */
    public final long id;
    public final String trackingPixelUrl;

    // Used by the generated serializer; seenFields marks which properties were read.
    public TrackingActivity(int seenFields, UserActivity.EventType activityItemType, String externalId) {
        // Bit 1 marks activityItemType. The descriptor marks that element required, so its absence
        // throws.
        if ((seenFields & 1) == 0) {
            throw new MissingFieldException("activityItemType");
        } else {
            this.eventType = activityItemType;
            // Bit 2 marks externalId. When it is absent the id becomes "", the same value
            // serialize may leave out.
            if ((seenFields & 2) == 0) {
                this.externalId = "";
            } else {
                this.externalId = externalId;
            }

            // Neither the id nor the pixel URL is part of the serial form, so a decoded instance
            // gets a random id and an empty URL.
            this.id = Random.Default.nextLong();
            this.trackingPixelUrl = "";
        }
    }

    public TrackingActivity(UserActivity.EventType type, String trackingPixelUrl) {
        // Leaves the external id empty and draws a random id.
        this(type, "", Random.Default.nextLong(), trackingPixelUrl);
    }

    /**
     * Stores every argument as given, without null checks.
     */
    public TrackingActivity(UserActivity.EventType type, String externalId, long id, String trackingPixelUrl) {
        this.eventType = type;
        this.externalId = externalId;
        this.id = id;
        this.trackingPixelUrl = trackingPixelUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TrackingActivity)) {
            return false;
        } else {
            TrackingActivity activity = (TrackingActivity)other;
            // Enum constants are compared by identity; the strings are compared with null-safe
            // equality.
            if (this.eventType != activity.eventType) {
                return false;
            } else if (!Intrinsics.areEqual(this.externalId, activity.externalId)) {
                return false;
            } else if (this.id != activity.id) {
                return false;
            } else {
                return Intrinsics.areEqual(this.trackingPixelUrl, activity.trackingPixelUrl);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.eventType.hashCode();
        String externalId = this.externalId;
        // Folds the fields in order as ((h(type)*31 + h(externalId))*31 + h(id))*31 + h(url). A
        // null externalId adds 0.
        result = (result * 31 + (externalId == null ? 0 : externalId.hashCode())) * 31 + Long.hashCode(this.id);
        result = result * 31 + trackingPixelUrl.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The event type is printed under the label "type", not "eventType".
        sb.append("TrackingActivity(type=");
        sb.append(this.eventType);
        sb.append(", externalId=");
        sb.append(this.externalId);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", trackingPixelUrl=");
        sb = sb.append(this.trackingPixelUrl);
        sb.append(')');
        return sb.toString();
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {}

        public final KSerializer<TrackingActivity> serializer() {
            // Returns the shared serializer singleton.
            return TrackingActivity.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<TrackingActivity> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        private $serializer() {}

        @Override
        public TrackingActivity deserialize(Decoder decoder) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String externalId = null;
            UserActivity.EventType eventType;
            int seenFields;
            // When the format decodes sequentially, both elements are read in descriptor order and
            // marked seen together: 3 is bit 1 plus bit 2.
            if (input.decodeSequentially()) {
                eventType = input.decodeSerializableElement(descriptor, 0, UserActivity.EventType.$serializer.INSTANCE, null);
                externalId = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, null);
                seenFields = 3;
            } else {
                eventType = null;
                seenFields = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.decodeElementIndex(descriptor);
                    // -1 is CompositeDecoder.DECODE_DONE, which ends the keyed read.
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        // The value read so far is passed back in. A repeated index is read again
                        // and sets the same bit again.
                        eventType = input.decodeSerializableElement(descriptor, 0, UserActivity.EventType.$serializer.INSTANCE, eventType);
                        seenFields |= 1;
                    } else if (index == 1) {
                        externalId = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, externalId);
                        seenFields |= 2;
                    } else {
                        // An index outside 0 and 1 means the input names an element this
                        // descriptor does not declare.
                        throw new UnknownFieldException(index);
                    }
                }
            }

            // The structure is closed before the constructor runs, so a MissingFieldException from
            // the constructor comes after the decoder has finished.
            input.endStructure(descriptor);
            return new TrackingActivity(seenFields, eventType, externalId);
        }

        @Override
        public void serialize(Encoder encoder, TrackingActivity value) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            output.encodeSerializableElement(descriptor, 0, UserActivity.EventType.$serializer.INSTANCE, value.eventType);
            // externalId is written when the format asks for defaults or when it is not "". For
            // example, with default skipping an id of "" is left out, and decoding restores ""
            // through bit 2.
            if (output.shouldEncodeElementDefault(descriptor, 1) || !Intrinsics.areEqual(value.externalId, "")) {
                output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, value.externalId);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The order must match the descriptor indexes: index 0 is the event type and index 1
            // is a nullable string.
            return new KSerializer[]{UserActivity.EventType.$serializer.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so the default empty result applies.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        static {
            // The serial name is the fully qualified class name, and the descriptor has two
            // elements. The boolean passed to addElement marks whether an element is optional:
            // activityItemType is required and externalId may be omitted.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.TrackingActivity", INSTANCE, 2);
            serialDescriptor.addElement("activityItemType", false);
            serialDescriptor.addElement("externalId", true);
            descriptor = serialDescriptor;
        }
    }
}
