/*
 * Holds four text fields tied to a poll and converts them through kotlinx.serialization; every
 * field is optional and defaults to the empty string. The $serializer singleton's deserialize
 * records which of the four element indices arrived in a bitmask. The seenFields constructor then
 * substitutes "" for each absent one, so a missing key never makes decoding fail. serialize skips
 * any field equal to "" unless the format asks for defaults, and the decode side turns a skipped
 * field back into "", so such values survive a round trip.
 */
package com.torsano.remote.dtos;

import com.torsano.hashing.StringHashCombiner;
import com.torsano.util.ToStringHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class PollSharingInstructionsDto {
    public static final Companion Companion = new Companion();

    public final String unanswered;

    public final String answered;

    public final String emailUnanswered;

    public final String emailAnswered;

    public static final class Companion {
        public final KSerializer<PollSharingInstructionsDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Stateless singleton; the descriptor built in its static block is shared by every call.
     */
    public static final class $serializer implements GeneratedSerializer<PollSharingInstructionsDto> {
        private $serializer() {
        }

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // All four elements are flagged optional (true). The addElement order gives unanswered
            // index 0 through emailAnswered index 3, matching bits 1, 2, 4 and 8.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.PollSharingInstructionsDto", serializer, 4);
            pluginDescriptor.addElement("unanswered", true);
            pluginDescriptor.addElement("answered", true);
            pluginDescriptor.addElement("emailUnanswered", true);
            pluginDescriptor.addElement("emailAnswered", true);
            descriptor = pluginDescriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Each slot reuses the single StringSerializer instance, one slot per element index.
            KSerializer<?>[] serializers = new KSerializer[4];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            serializers[2] = stringSerializer;
            serializers[3] = stringSerializer;
            return serializers;
        }

        @Override
        public PollSharingInstructionsDto deserialize(Decoder decoder) {
            String unanswered;
            String answered;
            String emailUnanswered;
            String emailAnswered;
            int seenFields;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // decoding only drives the loop in the out-of-order branch below.
            boolean decoding = true;
            // A sequential decoder supplies all four elements in order, so every bit is set: 15 is
            // binary 1111.
            if (input.decodeSequentially()) {
                unanswered = input.decodeStringElement(descriptor, 0);
                answered = input.decodeStringElement(descriptor, 1);
                emailUnanswered = input.decodeStringElement(descriptor, 2);
                emailAnswered = input.decodeStringElement(descriptor, 3);
                seenFields = 15;
            } else {
                unanswered = null;
                answered = null;
                emailUnanswered = null;
                emailAnswered = null;
                seenFields = 0;
                // Reads index after index until -1, and each string read ORs in its bit. The
                // else-if chain sends any index other than 0 to 3 to UnknownFieldException before
                // index 3 is handled.
                while (decoding) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index != -1) {
                        if (index == 0) {
                            unanswered = input.decodeStringElement(descriptor, 0);
                            seenFields |= 1;
                        } else if (index == 1) {
                            answered = input.decodeStringElement(descriptor, 1);
                            seenFields |= 2;
                        } else if (index == 2) {
                            emailUnanswered = input.decodeStringElement(descriptor, 2);
                            seenFields |= 4;
                        } else if (index != 3) {
                            throw new UnknownFieldException(index);
                        } else {
                            emailAnswered = input.decodeStringElement(descriptor, 3);
                            seenFields |= 8;
                        }
                    } else {
                        decoding = false;
                    }
                }
            }
            input.endStructure(descriptor);
            // For example, input holding only answered gives seenFields 2, so the constructor
            // keeps answered and sets the other three fields to "".
            return new PollSharingInstructionsDto(seenFields, unanswered, answered, emailUnanswered, emailAnswered);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, PollSharingInstructionsDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // Each field is written only if the format wants defaults or the value differs from
            // "". For example, new PollSharingInstructionsDto("a", "", "", "") writes just
            // unanswered, and decoding that yields seenFields 1 and the same four values.
            if (output.shouldEncodeElementDefault(descriptor, 0) || !Intrinsics.areEqual(value.unanswered, "")) {
                output.encodeStringElement(descriptor, 0, value.unanswered);
            }
            if (output.shouldEncodeElementDefault(descriptor, 1) || !Intrinsics.areEqual(value.answered, "")) {
                output.encodeStringElement(descriptor, 1, value.answered);
            }
            if (output.shouldEncodeElementDefault(descriptor, 2) || !Intrinsics.areEqual(value.emailUnanswered, "")) {
                output.encodeStringElement(descriptor, 2, value.emailUnanswered);
            }
            if (output.shouldEncodeElementDefault(descriptor, 3) || !Intrinsics.areEqual(value.emailAnswered, "")) {
                output.encodeStringElement(descriptor, 3, value.emailAnswered);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    // Used by the serializer: fields whose bit is missing in seenFields fall back to "".
    public PollSharingInstructionsDto(int seenFields, String unanswered, String answered, String emailUnanswered, String emailAnswered) {
        if ((seenFields & 1) == 0) {
            this.unanswered = "";
        } else {
            this.unanswered = unanswered;
        }
        if ((seenFields & 2) == 0) {
            this.answered = "";
        } else {
            this.answered = answered;
        }
        if ((seenFields & 4) == 0) {
            this.emailUnanswered = "";
        } else {
            this.emailUnanswered = emailUnanswered;
        }
        if ((seenFields & 8) == 0) {
            this.emailAnswered = "";
        } else {
            this.emailAnswered = emailAnswered;
        }
    }

    /**
     * Yields the all-defaults value, the same field values that decoding a structure with no
     * elements produces.
     */
    public PollSharingInstructionsDto() {
        this("", "", "", "");
    }

    public PollSharingInstructionsDto(String unanswered, String answered, String emailUnanswered, String emailAnswered) {
        // Each argument is checked for null before assignment, so an object built here never holds
        // a null field.
        Intrinsics.checkNotNullParameter(unanswered, "unanswered");
        Intrinsics.checkNotNullParameter(answered, "answered");
        Intrinsics.checkNotNullParameter(emailUnanswered, "emailUnanswered");
        Intrinsics.checkNotNullParameter(emailAnswered, "emailAnswered");
        this.unanswered = unanswered;
        this.answered = answered;
        this.emailUnanswered = emailUnanswered;
        this.emailAnswered = emailAnswered;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PollSharingInstructionsDto)) {
            return false;
        }
        PollSharingInstructionsDto pollSharingInstructionsDto = (PollSharingInstructionsDto) obj;
        // Compares all four strings with null-safe equals, in declaration order.
        if (!Intrinsics.areEqual(this.unanswered, pollSharingInstructionsDto.unanswered)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.answered, pollSharingInstructionsDto.answered)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.emailUnanswered, pollSharingInstructionsDto.emailUnanswered)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.emailAnswered, pollSharingInstructionsDto.emailAnswered)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from unanswered's hash times 31, folds in answered and then emailUnanswered
        // through StringHashCombiner with multiplier 31, and adds emailAnswered's hash. unanswered
        // and emailAnswered are dereferenced directly, so they must be non-null.
        return this.emailAnswered.hashCode() + StringHashCombiner.combine(this.emailUnanswered, StringHashCombiner.combine(this.answered, this.unanswered.hashCode() * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // Appends the fields in declaration order, then hands the builder, emailAnswered and the
        // closing parenthesis to ToStringHelper.finish for the final text.
        StringBuilder builder = new StringBuilder("PollSharingInstructionsDto(unanswered=");
        builder.append(this.unanswered);
        builder.append(", answered=");
        builder.append(this.answered);
        builder.append(", emailUnanswered=");
        builder.append(this.emailUnanswered);
        builder.append(", emailAnswered=");
        return ToStringHelper.finish(builder, this.emailAnswered, ')');
    }
}
