/*
 * Holds one clip feed as read from or written to a kotlinx.serialization format: an optional
 * title, an optional title image URL and a required list of ClipDto entries. The nested
 * $serializer reads the three properties either in fixed order or by element index. It records
 * which ones arrived in a bit mask and passes that mask to the mask-taking constructor, which
 * fills absent optional properties with null and rejects a missing clip list. Encoding walks the
 * same three indexes and leaves out null optionals unless the format asks for defaults, and
 * Companion.serializer() returns the one shared serializer instance.
 */
package com.torsano.remote.dtos;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class ClipFeedDto {
    public static final Companion Companion = new Companion();
    /**
     * Shared empty feed with no title, no image URL and an empty clip list; it equals any other
     * feed that has both strings null and an empty list.
     */
    public static final ClipFeedDto EMPTY = new ClipFeedDto(CollectionsKt.emptyList());

    public final String feedTitle;
    public final String feedTitleImageUrl;
    public final List<ClipDto> clips;

    // Used by the serializer; seenMask has one bit per decoded property.
    public ClipFeedDto(int seenMask, String feedTitle, String feedTitleImageUrl, List clips) {
        // Bit 1 is the feedTitle element at index 0; when the input had no feedTitle key, the
        // field falls back to null.
        if ((seenMask & 1) == 0) {
            this.feedTitle = null;
        } else {
            this.feedTitle = feedTitle;
        }
        if ((seenMask & 2) == 0) {
            this.feedTitleImageUrl = null;
        } else {
            this.feedTitleImageUrl = feedTitleImageUrl;
        }
        // Bit 4 marks clips, the only element the descriptor declares non-optional, so input
        // without it fails here instead of producing a feed with no list.
        if ((seenMask & 4) == 0) {
            throw new MissingFieldException("clips");
        }
        this.clips = clips;
    }

    public ClipFeedDto(List<ClipDto> clips) {
        // Rejects a null list up front, because hashCode and serialize use clips without a null
        // check.
        Intrinsics.checkNotNullParameter(clips, "clips");
        this.feedTitle = null;
        this.feedTitleImageUrl = null;
        this.clips = clips;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipFeedDto)) {
            return false;
        }
        ClipFeedDto clipFeedDto = (ClipFeedDto) other;
        if (Intrinsics.areEqual(this.feedTitle, clipFeedDto.feedTitle) && Intrinsics.areEqual(this.feedTitleImageUrl, clipFeedDto.feedTitleImageUrl) && Intrinsics.areEqual(this.clips, clipFeedDto.clips)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String title = this.feedTitle;
        int imageUrlHash = 0;
        // Worked: hash = (titleHash*31 + imageUrlHash)*31 + clips.hashCode(), with 0 for each null
        // string; when both strings are null, as in EMPTY, the result reduces to clips.hashCode().
        int hashCode = (title == null ? 0 : title.hashCode()) * 31;
        String imageUrl = this.feedTitleImageUrl;
        if (imageUrl != null) {
            imageUrlHash = imageUrl.hashCode();
        }
        return this.clips.hashCode() + ((hashCode + imageUrlHash) * 31);
    }

    @Override
    public final String toString() {
        return "ClipFeedDto(feedTitle=" + this.feedTitle + ", feedTitleImageUrl=" + this.feedTitleImageUrl + ", clips=" + this.clips + ')';
    }

    public static final class Companion {
        public final KSerializer<ClipFeedDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<ClipFeedDto> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            // The element order here fixes indexes 0, 1 and 2, which deserialize, serialize and
            // childSerializers all rely on. The true flag marks the two title properties as
            // optional, so their keys may be absent, while clips is required.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.ClipFeedDto", INSTANCE, 3);
            pluginGeneratedSerialDescriptor.addElement("feedTitle", true);
            pluginGeneratedSerialDescriptor.addElement("feedTitleImageUrl", true);
            pluginGeneratedSerialDescriptor.addElement("clips", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer<?>[] serializers = new KSerializer[3];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The title elements use nullable string serializers, so an explicit null in the input
            // is accepted as well as an absent key.
            serializers[0] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[1] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[2] = new ArrayListSerializer<>(ClipDto.$serializer.INSTANCE);
            return serializers;
        }

        @Override
        public ClipFeedDto deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            Object feedTitle;
            Object feedTitleImageUrl;
            Object clips;
            int seenMask = 0;
            // Formats that report sequential decoding supply every element in index order, so all
            // three are read directly and the mask is set to 7, which is bits 1, 2 and 4.
            if (input.decodeSequentially()) {
                feedTitle = input.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, null);
                feedTitleImageUrl = input.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, null);
                clips = input.decodeSerializableElement(serialDescriptor, 2, new ArrayListSerializer<>(ClipDto.$serializer.INSTANCE), null);
                seenMask = 7;
            } else {
                boolean reading = true;
                Object decodedTitle = null;
                Object decodedImageUrl = null;
                clips = null;
                while (reading) {
                    // decodeElementIndex returns -1 once the structure has no more elements. Keys
                    // may arrive in any order, and each branch stores its value and sets its own
                    // bit.
                    int index = input.decodeElementIndex(serialDescriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        decodedTitle = input.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, decodedTitle);
                        seenMask |= 1;
                    } else if (index == 1) {
                        decodedImageUrl = input.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, decodedImageUrl);
                        seenMask |= 2;
                    } else if (index == 2) {
                        clips = input.decodeSerializableElement(serialDescriptor, 2, new ArrayListSerializer<>(ClipDto.$serializer.INSTANCE), clips);
                        seenMask |= 4;
                    } else {
                        // Any index other than -1, 0, 1 or 2 stops decoding with an exception.
                        throw new UnknownFieldException(index);
                    }
                }
                feedTitle = decodedTitle;
                feedTitleImageUrl = decodedImageUrl;
            }
            // endStructure must follow the last element read and come before the object is built,
            // pairing with the beginStructure call above.
            input.endStructure(serialDescriptor);
            // Example: input with only clips gives mask 4, so both titles become null and the list
            // is kept. Input with only feedTitle gives mask 1, and the constructor throws
            // MissingFieldException for clips.
            return new ClipFeedDto(seenMask, (String) feedTitle, (String) feedTitleImageUrl, (List) clips);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, ClipFeedDto clipFeedDto) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(clipFeedDto, "value");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Intrinsics.checkNotNullParameter(clipFeedDto, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            // A null title is left out of the output unless the format asks for default values to
            // be encoded; a non-null title is always written.
            if (output.shouldEncodeElementDefault(serialDescriptor, 0) || clipFeedDto.feedTitle != null) {
                output.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, clipFeedDto.feedTitle);
            }
            if (output.shouldEncodeElementDefault(serialDescriptor, 1) || clipFeedDto.feedTitleImageUrl != null) {
                output.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, clipFeedDto.feedTitleImageUrl);
            }
            // Written unconditionally because the descriptor marks clips as required.
            output.encodeSerializableElement(serialDescriptor, 2, new ArrayListSerializer<>(ClipDto.$serializer.INSTANCE), clipFeedDto.clips);
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
