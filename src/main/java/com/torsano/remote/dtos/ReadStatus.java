/*
 * Two read states with their kotlinx.serialization mapping: the $serializer singleton writes a
 * value as its ordinal against an EnumDescriptor whose element names are "read" and "unread", and
 * reads it back by indexing values() with the decoded ordinal.
 */
package com.torsano.remote.dtos;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.StringSerializer;

public enum ReadStatus {
    /**
     * Declaration order sets the ordinals (READ 0, UNREAD 1), which must line up with the
     * descriptor's element order or decoding returns the other constant.
     */
    READ("read"),
    UNREAD("unread");

    public static final Companion Companion = new Companion();
    /**
     * Set at construction from the constant's argument; the serializer's wire names come from the
     * descriptor, not from this field.
     */
    public final String label;

    public static final class Companion {
        public final KSerializer<ReadStatus> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<ReadStatus> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            EnumDescriptor enumDescriptor = new EnumDescriptor("com.torsano.remote.dtos.ReadStatus", 2);
            enumDescriptor.addElement("read", false);
            enumDescriptor.addElement("unread", false);
            descriptor = enumDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{StringSerializer.INSTANCE};
        }

        @Override
        public ReadStatus deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            // decodeEnum yields an index into the descriptor's elements; for example, the text
            // "unread" decodes to 1 and so to UNREAD.
            return ReadStatus.values()[decoder.decodeEnum(getDescriptor())];
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, ReadStatus value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            encoder.encodeEnum(getDescriptor(), value.ordinal());
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    ReadStatus(String label) {
        this.label = label;
    }
}
