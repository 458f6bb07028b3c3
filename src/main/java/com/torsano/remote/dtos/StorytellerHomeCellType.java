/*
 * Lists two cell shapes and maps them to and from the serialized names "round" and "square" with
 * kotlinx.serialization. The nested $serializer turns a decoded index into a constant by position
 * and writes a constant as its ordinal, so the descriptor's element order must match the
 * declaration order.
 */
package com.torsano.remote.dtos;

import androidx.annotation.Keep;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;

@Serializable
@Keep
public enum StorytellerHomeCellType {

    ROUND,
    SQUARE;

    public static final Companion Companion = new Companion();

    private StorytellerHomeCellType() {
    }

    public static final class $serializer implements GeneratedSerializer<StorytellerHomeCellType> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            INSTANCE = new $serializer();
            // The count of 2 and the names, in order, mirror the constants: index 0 is ROUND and
            // index 1 is SQUARE.
            EnumDescriptor enumDescriptor = new EnumDescriptor("com.torsano.remote.dtos.StorytellerHomeCellType", 2);
            enumDescriptor.addElement("round", false);
            enumDescriptor.addElement("square", false);
            descriptor = enumDescriptor;
        }

        private $serializer() {
            super();
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Enums have no child elements, so the array is empty.
            return new KSerializer<?>[0];
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public StorytellerHomeCellType deserialize(Decoder decoder) {
            // decodeEnum returns the matched element index, which is used directly as a position
            // in values(). For input "square" that index is 1, giving SQUARE.
            return StorytellerHomeCellType.values()[decoder.decodeEnum(getDescriptor())];
        }

        @Override
        public void serialize(Encoder encoder, StorytellerHomeCellType value) {
            // Writes the ordinal, which the encoder maps to the element name at that position.
            encoder.encodeEnum(getDescriptor(), value.ordinal());
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    public static final class Companion {

        public final KSerializer<StorytellerHomeCellType> serializer() {
            return StorytellerHomeCellType.$serializer.INSTANCE;
        }
    }
}
