/*
 * Defines the page kinds and their serializer, which reads and writes a page type as an enum
 * index. The index is taken against a descriptor whose element names are the constants'
 * serializedValue strings. A format that writes enums by name, such as JSON, therefore uses
 * "image", "video", "poll", "empty" and "triviaQuiz" rather than the constant names.
 */
package com.torsano.remote.dtos;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;

/**
 * Kinds of story page. Serialized by ordinal against the descriptor names, which are the
 * serializedValue of each constant in declaration order.
 */
@Serializable
public enum PageType {
    IMAGE("image"),
    VIDEO("video"),
    POLL("poll"),
    EMPTY("empty"),
    /**
     * Declaration order sets both the ordinal and the descriptor's element order, so "triviaQuiz"
     * decodes to index 4, which is QUIZ.
     */
    QUIZ("triviaQuiz");

    public static final Companion Companion = new Companion();
    public final String serializedValue;

    PageType(String serializedValue) {
        this.serializedValue = serializedValue;
    }

    public static final class Companion {
        public final KSerializer<PageType> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<PageType> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            // The 5 must equal the number of constants, because the loop adds one element for each
            // constant.
            EnumDescriptor enumDescriptor = new EnumDescriptor("com.torsano.remote.dtos.PageType", 5);
            for (PageType type : PageType.values()) {
                enumDescriptor.addElement(type.serializedValue, false);
            }
            descriptor = enumDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[0];
        }

        @Override
        public PageType deserialize(Decoder decoder) {
            // decodeEnum returns the index of the matching name, used directly as the ordinal; a
            // name not in the descriptor throws from the decoder.
            return PageType.values()[decoder.decodeEnum(descriptor)];
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, PageType value) {
            // The ordinal goes out, and the format maps it to the descriptor name at that index.
            encoder.encodeEnum(descriptor, value.ordinal());
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
