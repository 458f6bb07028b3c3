/*
 * Holds one answer option with its image URL, vote count, id and title, and carries a
 * kotlinx.serialization serializer that reads and writes these four as a structure. Decoding
 * records which elements arrived in a bit mask and passes it to the mask constructor. That
 * constructor throws MissingFieldException for any absent element, so all four keys are required
 * even where the value may be null. Equality, hashing and toString cover the same four fields.
 */
package com.torsano.remote.dtos;

import com.torsano.hashing.IntHashCombiner;
import com.torsano.hashing.StringHashCombiner;
import com.torsano.util.ToStringHelper;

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
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class AnswersItemDto {
    public static final Companion Companion = new Companion();

    /**
     * May be null, but its key must still be present in the input.
     */
    public final String imageUrl;

    /**
     * The only primitive field; in the decoder loop it stays 0 until its element arrives.
     */
    public final int voteCount;

    /**
     * Non-null, read with decodeStringElement rather than the nullable variant.
     */
    public final String id;

    public final String title;

    public static final class $serializer implements GeneratedSerializer<AnswersItemDto> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            $serializer $serializer = new $serializer();
            INSTANCE = $serializer;
            // All four elements are registered as non-optional (false). Their order fixes the
            // indices 0 to 3 that the decode and encode code use.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.AnswersItemDto", $serializer, 4);
            pluginDescriptor.addElement("imageUrl", false);
            pluginDescriptor.addElement("voteCount", false);
            pluginDescriptor.addElement("id", false);
            pluginDescriptor.addElement("title", false);
            descriptor = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Slot positions match element indices: imageUrl and title take the nullable string
            // serializer, voteCount the int serializer and id the plain string serializer.
            KSerializer<?>[] serializers = new KSerializer[4];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[1] = IntSerializer.INSTANCE;
            serializers[2] = stringSerializer;
            serializers[3] = BuiltinSerializersKt.getNullable(stringSerializer);
            return serializers;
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
        public AnswersItemDto deserialize(Decoder decoder) {
            int mask;
            String imageUrl;
            int voteCount;
            String id;
            String title;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // When the format promises elements in declared order, each one is read once by index.
            // The mask is then set to 15, all four bits, without checking which elements were
            // really present.
            if (input.decodeSequentially()) {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                imageUrl = input.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
                voteCount = input.decodeIntElement(descriptor, 1);
                id = input.decodeStringElement(descriptor, 2);
                title = input.decodeNullableSerializableElement(descriptor, 3, stringSerializer, null);
                mask = 15;
            } else {
                // Otherwise the fields start empty and the mask starts at 0. Each element the
                // decoder reports sets its bit: 1 for imageUrl, 2 for voteCount, 4 for id and 8
                // for title.
                imageUrl = null;
                id = null;
                title = null;
                mask = 0;
                voteCount = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.decodeElementIndex(descriptor);
                    // -1 is the decoder's signal that the structure has no more elements.
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        // The previous value is passed in so the format can merge or replace a
                        // repeated key; the bit is set either way.
                        imageUrl = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, imageUrl);
                        mask |= 1;
                    } else if (index == 1) {
                        voteCount = input.decodeIntElement(descriptor, 1);
                        mask |= 2;
                    } else if (index == 2) {
                        id = input.decodeStringElement(descriptor, 2);
                        mask |= 4;
                    } else if (index == 3) {
                        title = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, title);
                        mask |= 8;
                    } else {
                        // An index outside 0 to 3 does not belong to this descriptor, so decoding
                        // stops with an exception.
                        throw new UnknownFieldException(index);
                    }
                }
            }
            // The structure is closed before construction, and the constructor may still throw.
            // For example, input with only id and title gives mask 12, which fails on imageUrl.
            input.endStructure(descriptor);
            return new AnswersItemDto(mask, imageUrl, voteCount, id, title);
        }

        @Override
        public void serialize(Encoder encoder, AnswersItemDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // All four elements are always written, nulls included, which meets the required-field
            // rule on the decode side.
            output.encodeNullableSerializableElement(descriptor, 0, stringSerializer, value.imageUrl);
            output.encodeIntElement(descriptor, 1, value.voteCount);
            output.encodeStringElement(descriptor, 2, value.id);
            output.encodeNullableSerializableElement(descriptor, 3, stringSerializer, value.title);
            output.endStructure(descriptor);
        }
    }

    public static final class Companion {
        public final KSerializer<AnswersItemDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Each bit of mask tells whether the matching field was present in the input
    public AnswersItemDto(int mask, String imageUrl, int voteCount, String id, String title) {
        // The checks run in element order, so the first missing field in that order is the one
        // reported.
        if ((mask & 1) == 0) {
            throw new MissingFieldException("imageUrl");
        }
        this.imageUrl = imageUrl;
        if ((mask & 2) == 0) {
            throw new MissingFieldException("voteCount");
        }
        this.voteCount = voteCount;
        if ((mask & 4) == 0) {
            throw new MissingFieldException("id");
        }
        this.id = id;
        if ((mask & 8) == 0) {
            throw new MissingFieldException("title");
        }
        this.title = title;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getVoteCount() {
        return this.voteCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnswersItemDto)) {
            return false;
        }
        AnswersItemDto answersItemDto = (AnswersItemDto) obj;
        if (!Intrinsics.areEqual(this.imageUrl, answersItemDto.imageUrl) || this.voteCount != answersItemDto.voteCount || !Intrinsics.areEqual(this.id, answersItemDto.id) || !Intrinsics.areEqual(this.title, answersItemDto.title)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String imageUrl = this.imageUrl;
        int titleHash = 0;
        // Builds the hash in element order. imageUrl's hash (0 when null) times 31 is combined
        // with voteCount and then id using multiplier 31. Title's hash, or 0 when it is null, is
        // added last.
        int partial = StringHashCombiner.combine(this.id, IntHashCombiner.combine(this.voteCount, (imageUrl == null ? 0 : imageUrl.hashCode()) * 31, 31), 31);
        String title = this.title;
        if (title != null) {
            titleHash = title.hashCode();
        }
        return partial + titleHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AnswersItemDto(imageUrl=");
        sb.append(this.imageUrl);
        sb.append(", voteCount=");
        sb.append(this.voteCount);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", title=");
        return ToStringHelper.finish(sb, this.title, ')');
    }
}
