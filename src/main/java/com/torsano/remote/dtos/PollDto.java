/*
 * Holds one poll as exchanged with a remote service and converts it through kotlinx.serialization.
 * Companion.serializer hands out the single $serializer, whose descriptor lists seven elements by
 * index. Its deserialize collects the decoded values plus a bitmask of the indices it saw, then
 * passes both to the seenFields constructor. That constructor fills the optional sideBySideLayout
 * with false and throws MissingFieldException for any other absent element. serialize writes the
 * elements in the same index order, leaving out sideBySideLayout only when it is false and the
 * format skips defaults. equals, hashCode and toString cover all seven fields.
 */
package com.torsano.remote.dtos;

import com.torsano.hashing.StringHashCombiner;
import com.torsano.hashing.ListHashCombiner;
import com.torsano.util.ToStringHelper;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class PollDto {
    /**
     * Shared entry point for looking up the serializer; it holds no state.
     */
    public static final Companion Companion = new Companion();

    public final boolean sideBySideLayout;

    public final String backgroundUrl;

    public final String backgroundVideoUrl;

    public final String engagementUnitId;

    public final String question;

    /**
     * Decoded and encoded with an ArrayListSerializer over AnswersItemDto, so its elements are
     * AnswersItemDto values even though the declared type is a raw List.
     */
    public final List answers;

    public final String id;

    public static final class Companion {
        public final KSerializer<PollDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Stateless singleton that maps PollDto to and from any kotlinx.serialization format; its
     * descriptor is built once in the static block and shared by every call.
     */
    public static final class $serializer implements GeneratedSerializer<PollDto> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            // INSTANCE is assigned before the descriptor is built because
            // PluginGeneratedSerialDescriptor takes the serializer itself as an argument.
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // The order of the addElement calls fixes each field's index, and decode, encode and
            // the seenFields bit (1 shifted left by the index) all rely on it; for example id is
            // index 6 and bit 64.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.PollDto", serializer, 7);
            // The true flag marks sideBySideLayout as optional, so input may omit it; the false
            // flags below make the other six required.
            pluginDescriptor.addElement("sideBySideLayout", true);
            pluginDescriptor.addElement("backgroundUrl", false);
            pluginDescriptor.addElement("backgroundVideoUrl", false);
            pluginDescriptor.addElement("engagementUnitId", false);
            pluginDescriptor.addElement("question", false);
            pluginDescriptor.addElement("answers", false);
            pluginDescriptor.addElement("id", false);
            descriptor = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One serializer per element, in descriptor index order; index 5 wraps the
            // AnswersItemDto serializer in a list serializer.
            return new KSerializer[]{BooleanSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, new ArrayListSerializer<>(AnswersItemDto.$serializer.INSTANCE), StringSerializer.INSTANCE};
        }

        @Override
        public PollDto deserialize(Decoder decoder) {
            int seenFields;
            List answers;
            boolean sideBySideLayout;
            String id;
            String backgroundUrl;
            String backgroundVideoUrl;
            String question;
            String engagementUnitId;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // When the decoder promises every element in index order, each is read directly and
            // all seven bits are set at once: 127 is binary 1111111.
            if (input.decodeSequentially()) {
                sideBySideLayout = input.decodeBooleanElement(descriptor, 0);
                backgroundUrl = input.decodeStringElement(descriptor, 1);
                backgroundVideoUrl = input.decodeStringElement(descriptor, 2);
                engagementUnitId = input.decodeStringElement(descriptor, 3);
                question = input.decodeStringElement(descriptor, 4);
                answers = input.decodeSerializableElement(descriptor, 5, new ArrayListSerializer<>(AnswersItemDto.$serializer.INSTANCE), null);
                id = input.decodeStringElement(descriptor, 6);
                seenFields = 127;
            } else {
                answers = null;
                sideBySideLayout = false;
                question = null;
                backgroundUrl = null;
                backgroundVideoUrl = null;
                engagementUnitId = null;
                id = null;
                seenFields = 0;
                boolean decoding = true;
                while (decoding) {
                    // Returns -1 once the structure has no more elements, which ends the loop; an
                    // index outside 0 to 6 throws UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    switch (index) {
                        case -1:
                            decoding = false;
                            break;
                        case 0:
                            sideBySideLayout = input.decodeBooleanElement(descriptor, 0);
                            seenFields |= 1;
                            break;
                        case 1:
                            backgroundUrl = input.decodeStringElement(descriptor, 1);
                            seenFields |= 2;
                            break;
                        case 2:
                            backgroundVideoUrl = input.decodeStringElement(descriptor, 2);
                            seenFields |= 4;
                            break;
                        case 3:
                            engagementUnitId = input.decodeStringElement(descriptor, 3);
                            seenFields |= 8;
                            break;
                        case 4:
                            question = input.decodeStringElement(descriptor, 4);
                            seenFields |= 16;
                            break;
                        case 5:
                            // The list decoded so far is passed as the previous value, so a
                            // repeated answers key is handed the earlier list rather than null.
                            answers = input.decodeSerializableElement(descriptor, 5, new ArrayListSerializer<>(AnswersItemDto.$serializer.INSTANCE), answers);
                            seenFields |= 32;
                            break;
                        case 6:
                            id = input.decodeStringElement(descriptor, 6);
                            seenFields |= 64;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // endStructure must follow the last element read and come before the object is built.
            input.endStructure(descriptor);
            // Missing required fields are caught in the constructor: for example, input without
            // question leaves seenFields at 111 (127 minus 16), and the constructor throws
            // MissingFieldException for question.
            return new PollDto(seenFields, sideBySideLayout, backgroundUrl, backgroundVideoUrl, engagementUnitId, question, answers, id);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, PollDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // sideBySideLayout is written only if the format asks for defaults or the value is
            // true; a skipped false decodes back to false through the seenFields constructor.
            if (output.shouldEncodeElementDefault(descriptor, 0) || value.sideBySideLayout) {
                output.encodeBooleanElement(descriptor, 0, value.sideBySideLayout);
            }
            // The six required elements are written unconditionally, in the index order the
            // descriptor declares.
            output.encodeStringElement(descriptor, 1, value.backgroundUrl);
            output.encodeStringElement(descriptor, 2, value.backgroundVideoUrl);
            output.encodeStringElement(descriptor, 3, value.engagementUnitId);
            output.encodeStringElement(descriptor, 4, value.question);
            output.encodeSerializableElement(descriptor, 5, (KSerializer) new ArrayListSerializer<>(AnswersItemDto.$serializer.INSTANCE), value.answers);
            output.encodeStringElement(descriptor, 6, value.id);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // PollDto takes no type parameters, so the interface's default implementation is used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    // Used by the serializer: each bit of seenFields marks a field present in the input.
    public PollDto(int seenFields, boolean sideBySideLayout, String backgroundUrl, String backgroundVideoUrl, String engagementUnitId, String question, List answers, String id) {
        // The checks run in index order, so when several required bits are clear the exception
        // names the lowest index; for example, seenFields 61 lacks bits 2 and 64 and throws for
        // backgroundUrl.
        if ((seenFields & 1) == 0) {
            this.sideBySideLayout = false;
        } else {
            this.sideBySideLayout = sideBySideLayout;
        }
        if ((seenFields & 2) == 0) {
            throw new MissingFieldException("backgroundUrl");
        }
        this.backgroundUrl = backgroundUrl;
        if ((seenFields & 4) == 0) {
            throw new MissingFieldException("backgroundVideoUrl");
        }
        this.backgroundVideoUrl = backgroundVideoUrl;
        if ((seenFields & 8) == 0) {
            throw new MissingFieldException("engagementUnitId");
        }
        this.engagementUnitId = engagementUnitId;
        if ((seenFields & 16) == 0) {
            throw new MissingFieldException("question");
        }
        this.question = question;
        if ((seenFields & 32) == 0) {
            throw new MissingFieldException("answers");
        }
        this.answers = answers;
        if ((seenFields & 64) == 0) {
            throw new MissingFieldException("id");
        }
        this.id = id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares all seven fields: sideBySideLayout by value, and the strings and the answers
        // list with null-safe equals through Intrinsics.areEqual.
        if (!(obj instanceof PollDto)) {
            return false;
        }
        PollDto pollDto = (PollDto) obj;
        if (this.sideBySideLayout != pollDto.sideBySideLayout) {
            return false;
        }
        if (!Intrinsics.areEqual(this.backgroundUrl, pollDto.backgroundUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.backgroundVideoUrl, pollDto.backgroundVideoUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.engagementUnitId, pollDto.engagementUnitId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.question, pollDto.question)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.answers, pollDto.answers)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.id, pollDto.id)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int layoutFlag = this.sideBySideLayout ? 1 : 0;
        // result is 31 when sideBySideLayout is true and 0 when it is false; it seeds a chain of
        // combine calls over the fields in declaration order, and id's own hash is added last.
        int result = (layoutFlag != 0 ? 1 : layoutFlag) * 31;
        // id's hashCode is called directly, so id must be non-null here.
        return this.id.hashCode() + ListHashCombiner.combine(this.answers, StringHashCombiner.combine(this.question, StringHashCombiner.combine(this.engagementUnitId, StringHashCombiner.combine(this.backgroundVideoUrl, StringHashCombiner.combine(this.backgroundUrl, result, 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Appends the fields in declaration order, then hands the builder, id and the closing
        // parenthesis to ToStringHelper.finish for the final text.
        StringBuilder builder = new StringBuilder("PollDto(sideBySideLayout=");
        builder.append(this.sideBySideLayout);
        builder.append(", backgroundUrl=");
        builder.append(this.backgroundUrl);
        builder.append(", backgroundVideoUrl=");
        builder.append(this.backgroundVideoUrl);
        builder.append(", engagementUnitId=");
        builder.append(this.engagementUnitId);
        builder.append(", question=");
        builder.append(this.question);
        builder.append(", answers=");
        builder.append(this.answers);
        builder.append(", id=");
        return ToStringHelper.finish(builder, this.id, ')');
    }
}
