/*
 * Lists the advertising setups and serializes each one by ordinal through an enum descriptor whose
 * wire names are camel-case. The wire name for CLIENT is "integratingApp", not a form of its
 * constant name. Any matching on wire text must therefore go through the descriptor rather than
 * name().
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

public enum AdConfigurationDto {
    NO_ADS,
    STORYTELLER,
    CLIENT;

    public static final Companion Companion = new Companion();

    public static final class $serializer implements GeneratedSerializer<AdConfigurationDto> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // Element order mirrors declaration order, and both deserialize and serialize rely on
            // that: index 2, "integratingApp", is CLIENT.
            PluginGeneratedSerialDescriptor enumDescriptor = new EnumDescriptor("com.torsano.remote.dtos.AdConfigurationDto", 3);
            enumDescriptor.addElement("noAds", false);
            enumDescriptor.addElement("storyteller", false);
            enumDescriptor.addElement("integratingApp", false);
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
        public AdConfigurationDto deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            // The index returned by decodeEnum is used directly as the ordinal; wire "noAds" at
            // index 0 yields NO_ADS.
            return AdConfigurationDto.values()[decoder.decodeEnum(getDescriptor())];
        }

        @Override
        public void serialize(Encoder encoder, AdConfigurationDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            // CLIENT has ordinal 2, so it is written as element 2, whose wire text is
            // "integratingApp".
            encoder.encodeEnum(getDescriptor(), value.ordinal());
        }
    }

    public static final class Companion {
        public final KSerializer<AdConfigurationDto> serializer() {
            // Returns the shared singleton, which holds only static descriptor state and no
            // per-call state.
            return $serializer.INSTANCE;
        }
    }
}
