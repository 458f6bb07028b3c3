/*
 * Two ways of sharing with their kotlinx.serialization mapping, in which the serial names differ
 * from the constant names: LINK travels as "shareLink" and MEDIA as "shareMedia". The $serializer
 * singleton converts by ordinal against its EnumDescriptor, so the constant order and the
 * descriptor's element order must stay aligned.
 */
package com.torsano.remote.dtos;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;

@Serializable
public enum ShareMethodDto {
    /**
     * LINK is ordinal 0 and matches the descriptor's first element; SettingsDto uses it as the
     * default share method.
     */
    LINK,
    MEDIA;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final KSerializer<ShareMethodDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<ShareMethodDto> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            EnumDescriptor enumDescriptor = new EnumDescriptor("com.torsano.remote.dtos.ShareMethodDto", 2);
            enumDescriptor.addElement("shareLink", false);
            enumDescriptor.addElement("shareMedia", false);
            descriptor = enumDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // An enum has no child elements of its own, so the array is empty.
            return new KSerializer[0];
        }

        @Override
        public ShareMethodDto deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            // The decoded descriptor index is used directly as an ordinal; for example,
            // "shareMedia" gives 1 and so MEDIA.
            return ShareMethodDto.values()[decoder.decodeEnum(getDescriptor())];
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, ShareMethodDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            // Writes the ordinal; a text format such as JSON turns it into the descriptor's name
            // at that index, so LINK becomes "shareLink".
            encoder.encodeEnum(getDescriptor(), value.ordinal());
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
