/*
 * Holds two text values, serialized under the names default and email, both optional with the
 * empty string as their fallback. The nested $serializer reads either element in fixed or keyed
 * order and marks each arrival in a two-bit mask. The mask-taking constructor then replaces any
 * unmarked field with "". Encoding mirrors this by skipping a field equal to "" unless the format
 * asks for defaults, so an all-empty value encodes as an empty structure and decodes back to the
 * same value. Companion.serializer() returns the one shared serializer.
 */
package com.torsano.remote.dtos;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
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

public final class ClipSharingInstructionsDto {
    /**
     * Serialized under the name default, as registered in the descriptor, not under the field
     * name.
     */
    public final String defaultValue;
    public final String email;

    public static final Companion Companion = new Companion();

    /**
     * Delegates to the two-string constructor and gives the same state as decoding an input that
     * has neither key.
     */
    public ClipSharingInstructionsDto() {
        this("", "");
    }

    // Used by the serializer; seenMask has one bit per decoded property.
    public ClipSharingInstructionsDto(int seenMask, String defaultValue, String email) {
        // Bit 1 marks default and bit 2 marks email. Example: input with only email gives mask 2,
        // so defaultValue becomes "" and email keeps its decoded text.
        this.defaultValue = (seenMask & 1) == 0 ? "" : defaultValue;
        this.email = (seenMask & 2) == 0 ? "" : email;
    }

    public ClipSharingInstructionsDto(String defaultValue, String email) {
        // The null check for the first argument reports the serialized name default, so that is
        // the name a failure message carries.
        Intrinsics.checkNotNullParameter(defaultValue, "default");
        Intrinsics.checkNotNullParameter(email, "email");
        this.defaultValue = defaultValue;
        this.email = email;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipSharingInstructionsDto)) {
            return false;
        }
        ClipSharingInstructionsDto clipSharingInstructionsDto = (ClipSharingInstructionsDto) other;
        if (Intrinsics.areEqual(this.defaultValue, clipSharingInstructionsDto.defaultValue) && Intrinsics.areEqual(this.email, clipSharingInstructionsDto.email)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Worked: hash = defaultValue.hashCode()*31 + email.hashCode(). For the all-empty
        // instance, both string hashes are 0, so the result is 0.
        return this.email.hashCode() + (this.defaultValue.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ClipSharingInstructionsDto(default=");
        builder.append(this.defaultValue);
        builder.append(", email=");
        return ToStringHelper.finish(builder, this.email, ')');
    }

    public static final class Companion {
        public final KSerializer<ClipSharingInstructionsDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<ClipSharingInstructionsDto> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.ClipSharingInstructionsDto", INSTANCE, 2);
            // The true flag on both elements makes them optional, so an empty structure decodes
            // without MissingFieldException. The order assigns default to index 0 and email to
            // index 1.
            pluginGeneratedSerialDescriptor.addElement("default", true);
            pluginGeneratedSerialDescriptor.addElement("email", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer};
        }

        @Override
        public ClipSharingInstructionsDto deserialize(Decoder decoder) {
            Object email;
            Object defaultValue;
            int seenMask;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            // Sequential formats supply both strings in order, so the mask is set to 3.
            if (input.decodeSequentially()) {
                defaultValue = input.decodeStringElement(serialDescriptor, 0);
                email = input.decodeStringElement(serialDescriptor, 1);
                seenMask = 3;
            } else {
                Object decodedEmail = null;
                boolean reading = true;
                defaultValue = null;
                int seen = 0;
                while (reading) {
                    // Runs until -1 is returned. A repeated key overwrites the earlier string, and
                    // an index other than 0 or 1 throws UnknownFieldException.
                    int index = input.decodeElementIndex(serialDescriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        defaultValue = input.decodeStringElement(serialDescriptor, 0);
                        seen |= 1;
                    } else if (index == 1) {
                        decodedEmail = input.decodeStringElement(serialDescriptor, 1);
                        seen |= 2;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                seenMask = seen;
                email = decodedEmail;
            }
            input.endStructure(serialDescriptor);
            return new ClipSharingInstructionsDto(seenMask, (String) defaultValue, (String) email);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, ClipSharingInstructionsDto clipSharingInstructionsDto) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(clipSharingInstructionsDto, "value");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Intrinsics.checkNotNullParameter(clipSharingInstructionsDto, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            boolean encodeDefault = false;
            // A field equal to "" is written only when the format asks for defaults. Otherwise it
            // is left out, and decoding restores it as "" through its unset mask bit.
            if (output.shouldEncodeElementDefault(serialDescriptor, 0) || !Intrinsics.areEqual(clipSharingInstructionsDto.defaultValue, "")) {
                encodeDefault = true;
            }
            if (encodeDefault) {
                output.encodeStringElement(serialDescriptor, 0, clipSharingInstructionsDto.defaultValue);
            }
            // Same rule for email: it is written when non-empty or when the format requests
            // defaults.
            if (output.shouldEncodeElementDefault(serialDescriptor, 1) || !Intrinsics.areEqual(clipSharingInstructionsDto.email, "")) {
                output.encodeStringElement(serialDescriptor, 1, clipSharingInstructionsDto.email);
            }
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
