/*
 * Lists the background kinds and serializes each one by ordinal through an enum descriptor with
 * lowercase wire names. Declaration order and descriptor order must stay aligned, since both
 * directions go through the ordinal. BackgroundDto falls back to NONE when its type element is
 * absent.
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

public enum BackgroundType {
    IMAGE,
    VIDEO,
    NONE;

    public static final Companion Companion = new Companion();

    public static final class $serializer implements GeneratedSerializer<BackgroundType> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // Three elements are registered in declaration order; for example, index 1, "video",
            // maps to VIDEO.
            PluginGeneratedSerialDescriptor enumDescriptor = new EnumDescriptor("com.torsano.remote.dtos.BackgroundType", 3);
            enumDescriptor.addElement("image", false);
            enumDescriptor.addElement("video", false);
            enumDescriptor.addElement("none", false);
            descriptor = enumDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[0];
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public BackgroundType deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            // The decoded element index is used directly as the position in values().
            return BackgroundType.values()[decoder.decodeEnum(getDescriptor())];
        }

        @Override
        public void serialize(Encoder encoder, BackgroundType value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            // Writes the element at the ordinal's position, so NONE goes out as "none".
            encoder.encodeEnum(getDescriptor(), value.ordinal());
        }
    }

    public static final class Companion {
        public final KSerializer<BackgroundType> serializer() {
            return $serializer.INSTANCE;
        }
    }
}
