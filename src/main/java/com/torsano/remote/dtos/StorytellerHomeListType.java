/*
 * Lists four home list layouts, two of them for clips, and converts them to and from the
 * serialized names "row", "grid", "clipsRow" and "clipsGrid" with kotlinx.serialization. Decoding
 * picks the constant by the element index the decoder returns, and encoding writes the ordinal, so
 * the constant order and the descriptor's element order must stay identical.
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
public enum StorytellerHomeListType {

    ROW,
    GRID,
    CLIPS_ROW,
    CLIPS_GRID;

    public static final Companion Companion = new Companion();

    private StorytellerHomeListType() {
    }

    public static final class $serializer implements GeneratedSerializer<StorytellerHomeListType> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            INSTANCE = new $serializer();
            // There are four elements, and the camel-case names differ from the constant names.
            // For example, "clipsRow" decodes to index 2, which is CLIPS_ROW.
            EnumDescriptor enumDescriptor = new EnumDescriptor("com.torsano.remote.dtos.StorytellerHomeListType", 4);
            enumDescriptor.addElement("row", false);
            enumDescriptor.addElement("grid", false);
            enumDescriptor.addElement("clipsRow", false);
            enumDescriptor.addElement("clipsGrid", false);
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
        public StorytellerHomeListType deserialize(Decoder decoder) {
            // The index from decodeEnum selects the constant by position, so reordering the
            // constants without reordering the descriptor would swap values.
            return StorytellerHomeListType.values()[decoder.decodeEnum(getDescriptor())];
        }

        @Override
        public void serialize(Encoder encoder, StorytellerHomeListType value) {
            // Writes the ordinal. CLIPS_GRID, ordinal 3, is written as the name at element 3,
            // "clipsGrid".
            encoder.encodeEnum(getDescriptor(), value.ordinal());
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    public static final class Companion {

        public final KSerializer<StorytellerHomeListType> serializer() {
            return StorytellerHomeListType.$serializer.INSTANCE;
        }
    }
}
