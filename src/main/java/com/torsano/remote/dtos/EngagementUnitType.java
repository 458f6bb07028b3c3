/*
 * Lists the engagement unit kinds and serializes them as enum values with the wire names poll,
 * none and triviaQuiz. The $serializer converts between a constant and its position: decoding asks
 * the decoder for an index into the descriptor's names and picks the constant with that ordinal,
 * and encoding hands over the ordinal.
 */
package com.torsano.remote.dtos;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public enum EngagementUnitType {
    /**
     * Constant order must match the descriptor's name order, because decoding indexes values() and
     * encoding sends ordinal(); reordering either side would swap meanings on the wire.
     */
    POLL,
    NONE,
    QUIZ;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final KSerializer<EngagementUnitType> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<EngagementUnitType> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new EnumDescriptor("com.torsano.remote.dtos.EngagementUnitType", 3);
            pluginGeneratedSerialDescriptor.addElement("poll", false);
            pluginGeneratedSerialDescriptor.addElement("none", false);
            // Index 2, serialized as triviaQuiz, maps to QUIZ by position, not by name.
            pluginGeneratedSerialDescriptor.addElement("triviaQuiz", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[0];
        }

        @Override
        public EngagementUnitType deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            // decodeEnum resolves the input against the descriptor and returns a position, which
            // selects the constant at that same position in values().
            return EngagementUnitType.values()[decoder.decodeEnum(getDescriptor())];
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, EngagementUnitType engagementUnitType) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(engagementUnitType, "value");
            encoder.encodeEnum(getDescriptor(), engagementUnitType.ordinal());
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
