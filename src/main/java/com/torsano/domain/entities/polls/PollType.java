/*
 * Defines the two poll kinds and a kotlinx.serialization serializer for them. The serializer
 * describes the enum with the serial names "image" and "text", so formats that write enum names,
 * such as JSON, emit those lowercase strings. It maps each constant to its descriptor index on
 * output and back on input. Callers obtain the single shared serializer through
 * Companion.serializer().
 */
package com.torsano.domain.entities.polls;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;

public enum PollType {
    IMAGE,
    TEXT;
    
    /**
     * Static entry point that hands out the singleton serializer below.
     */
    public static final Companion Companion = new Companion();

    // Serializes the enum by its ordinal.
    public static final class $serializer implements GeneratedSerializer<PollType> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        @Override
        public KSerializer<?>[] childSerializers() {
            // An enum carries no fields, so there are no child serializers to report.
            return new KSerializer[0];
        }

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // Element order must follow declaration order because serialize and deserialize use
            // the ordinal as the descriptor index: IMAGE is 0 and maps to "image", TEXT is 1 and
            // maps to "text"; reordering the constants alone would swap names.
            EnumDescriptor enumDescriptor = new EnumDescriptor("com.torsano.domain.entities.polls.PollType", 2);
            enumDescriptor.addElement("image", false);
            enumDescriptor.addElement("text", false);
            descriptor = enumDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, PollType pollType) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(pollType, "value");
            encoder.encodeEnum(getDescriptor(), pollType.ordinal());
        }

        @Override
        public PollType deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            // decodeEnum returns a descriptor index, which is used directly into values(), e.g.
            // "text" gives 1 and yields TEXT.
            return PollType.values()[decoder.decodeEnum(getDescriptor())];
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    public static final class Companion {
        public final KSerializer<PollType> serializer() {
            return $serializer.INSTANCE;
        }
    }
}
