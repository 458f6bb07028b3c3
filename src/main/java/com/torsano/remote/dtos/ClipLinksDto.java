/*
 * Carries a single required string property, android, for kotlinx.serialization. The nested
 * $serializer decodes that one element either directly or through an index loop and records its
 * arrival in a one-bit mask. It passes the mask to a constructor that throws when the key was
 * missing, and encoding always writes the string. The no-argument constructor supplies an empty
 * string instead, and equality, hashing and the text form all depend on that one field.
 */
package com.torsano.remote.dtos;

import kotlin.jvm.internal.Intrinsics;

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

import com.torsano.util.ToStringHelper;

public final class ClipLinksDto {
    public final String android;
    public static final Companion Companion = new Companion();

    /**
     * Decoding does not go through this constructor, so an absent android key still fails rather
     * than defaulting to the empty string set here.
     */
    public ClipLinksDto() {
        Intrinsics.checkNotNullParameter("", "android");
        this.android = "";
    }

    // Used by the serializer; seenMask has one bit per decoded property.
    public ClipLinksDto(int seenMask, String android) {
        // Bit 1 is the android element; if it is unset, the descriptor's only element, which is
        // required, was never read and construction fails.
        if ((seenMask & 1) == 0) {
            throw new MissingFieldException("android");
        }
        this.android = android;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipLinksDto)) {
            return false;
        }
        return Intrinsics.areEqual(this.android, ((ClipLinksDto) other).android);
    }

    @Override
    public final int hashCode() {
        // Hashes android directly, so the field must not be null here.
        return this.android.hashCode();
    }

    @Override
    public final String toString() {
        return ToStringHelper.finish(new StringBuilder("ClipLinksDto(android="), this.android, ')');
    }

    public static final class Companion {
        public final KSerializer<ClipLinksDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<ClipLinksDto> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.ClipLinksDto", INSTANCE, 1);
            // The false flag makes android required; the index 0 it receives is the one
            // deserialize and serialize use.
            pluginGeneratedSerialDescriptor.addElement("android", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{StringSerializer.INSTANCE};
        }

        @Override
        public ClipLinksDto deserialize(Decoder decoder) {
            Object android;
            int seenMask;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            // Sequential formats deliver the single element at once, so the mask is set straight
            // to 1.
            if (input.decodeSequentially()) {
                android = input.decodeStringElement(serialDescriptor, 0);
                seenMask = 1;
            } else {
                Object decodedAndroid = null;
                boolean reading = true;
                int seen = 0;
                while (reading) {
                    // Loops until decodeElementIndex returns -1. A repeated key overwrites the
                    // earlier string, and any index other than 0 throws UnknownFieldException.
                    int index = input.decodeElementIndex(serialDescriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        decodedAndroid = input.decodeStringElement(serialDescriptor, 0);
                        seen |= 1;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                android = decodedAndroid;
                seenMask = seen;
            }
            input.endStructure(serialDescriptor);
            // Example: an empty structure ends the loop with mask 0, and the constructor throws
            // MissingFieldException naming android.
            return new ClipLinksDto(seenMask, (String) android);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, ClipLinksDto clipLinksDto) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(clipLinksDto, "value");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Intrinsics.checkNotNullParameter(clipLinksDto, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            // Written with no default check, since the element is required.
            output.encodeStringElement(serialDescriptor, 0, clipLinksDto.android);
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
