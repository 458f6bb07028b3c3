/*
 * Holds five pieces of sharing text for different kinds of content and converts them to and from a
 * serialized form with kotlinx.serialization. The nested $serializer reads elements either in
 * fixed order or by reported index, records which ones appeared in a bitmask, and passes that mask
 * to the mask-taking constructor, which fills absent fields with defaults. When writing, the
 * serializer skips any field equal to what the no-argument constructor would give, unless the
 * encoder asks for defaults. Companion.serializer() exposes the single serializer instance.
 */
package com.torsano.remote.dtos;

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

public final class SharingInstructionsDto {

    public static final Companion Companion = new Companion();

    /**
     * Serialized under the key "default", and labeled that way in toString too.
     */
    public final String defaultInstruction;

    public final String email;

    public final PollSharingInstructionsDto poll;

    /**
     * Serialized under the key "triviaQuiz", not "quiz".
     */
    public final String quiz;

    public final ClipSharingInstructionsDto clips;

    /**
     * Builds the all-default instance: empty strings and new nested DTOs. These are the same
     * values the mask constructor uses for absent fields and the values serialize compares
     * against.
     */
    public SharingInstructionsDto() {
        this("", "", new PollSharingInstructionsDto(), "", new ClipSharingInstructionsDto());
    }

    // Used by the serializer: each bit of seen1 marks a field that was present in the input.
    public SharingInstructionsDto(int seen1, String defaultInstruction, String email, PollSharingInstructionsDto poll, String quiz, ClipSharingInstructionsDto clips) {
        // Bit 1 stands for element 0. A clear bit means the key was absent, so the empty-string
        // default replaces the null the decoder left in the argument.
        if ((seen1 & 1) == 0) {
            this.defaultInstruction = "";
        } else {
            this.defaultInstruction = defaultInstruction;
        }
        if ((seen1 & 2) == 0) {
            this.email = "";
        } else {
            this.email = email;
        }
        // Absent nested objects get a new default instance rather than null, because hashCode
        // dereferences every field.
        if ((seen1 & 4) == 0) {
            this.poll = new PollSharingInstructionsDto();
        } else {
            this.poll = poll;
        }
        if ((seen1 & 8) == 0) {
            this.quiz = "";
        } else {
            this.quiz = quiz;
        }
        // Bit 16 stands for element 4, the last of the five, so a full mask of 31 keeps every
        // argument.
        if ((seen1 & 16) == 0) {
            this.clips = new ClipSharingInstructionsDto();
        } else {
            this.clips = clips;
        }
    }

    /**
     * Stores the values exactly as given, with no defaulting. Because hashCode dereferences each
     * field, every argument must be non-null.
     */
    public SharingInstructionsDto(String defaultInstruction, String email, PollSharingInstructionsDto poll, String quiz, ClipSharingInstructionsDto clips) {
        super();
        this.defaultInstruction = defaultInstruction;
        this.email = email;
        this.poll = poll;
        this.quiz = quiz;
        this.clips = clips;
    }

    @Override
    public final String toString() {
        return ((((((((("SharingInstructionsDto(default=" + defaultInstruction) + ", email=") + email) + ", poll=") + poll) + ", quiz=") + quiz) + ", clips=") + clips) + ')';
    }

    @Override
    public final int hashCode() {
        // Combines the field hashes in declaration order with the usual 31 multiplier. It covers
        // the same five fields that equals compares, so equal objects hash alike.
        int result = defaultInstruction.hashCode();
        result = result * 31 + email.hashCode();
        result = result * 31 + poll.hashCode();
        result = result * 31 + quiz.hashCode();
        result = result * 31 + clips.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof SharingInstructionsDto))
            return false;
        SharingInstructionsDto sharingInstructionsDto = (SharingInstructionsDto) other;
        // Compares fields one by one in declaration order and returns false at the first mismatch.
        // The nested DTOs are compared with their own equals.
        if (!Intrinsics.areEqual(this.defaultInstruction, sharingInstructionsDto.defaultInstruction))
            return false;
        if (!Intrinsics.areEqual(this.email, sharingInstructionsDto.email))
            return false;
        if (!Intrinsics.areEqual(this.poll, sharingInstructionsDto.poll))
            return false;
        if (!Intrinsics.areEqual(this.quiz, sharingInstructionsDto.quiz))
            return false;
        if (!Intrinsics.areEqual(this.clips, sharingInstructionsDto.clips))
            return false;
        return true;
    }

    /**
     * Singleton serializer. The descriptor's element indices 0 to 4, the bit positions in the seen
     * mask and the constructor's argument order all line up, so they must change together.
     */
    public static final class $serializer implements GeneratedSerializer<SharingInstructionsDto> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            // The instance is created first because the descriptor is given it and uses it to
            // reach childSerializers for element descriptors.
            $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.SharingInstructionsDto", instance, 5);
            // The true flag marks each element optional, so the decoder accepts input in which it
            // is missing.
            pluginGeneratedSerialDescriptor.addElement("default", true);
            pluginGeneratedSerialDescriptor.addElement("email", true);
            pluginGeneratedSerialDescriptor.addElement("poll", true);
            pluginGeneratedSerialDescriptor.addElement("triviaQuiz", true);
            pluginGeneratedSerialDescriptor.addElement("clips", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
            super();
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Returned in element-index order. Each entry must match the type decoded at that
            // index in deserialize.
            return new KSerializer<?>[] { StringSerializer.INSTANCE, StringSerializer.INSTANCE, PollSharingInstructionsDto.$serializer.INSTANCE, StringSerializer.INSTANCE, ClipSharingInstructionsDto.$serializer.INSTANCE };
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public SharingInstructionsDto deserialize(Decoder decoder) {
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            String defaultInstruction;
            String email;
            PollSharingInstructionsDto poll;
            String quiz;
            ClipSharingInstructionsDto clips;
            int seen;
            // Sequential mode reads all five elements directly in order, so the mask is set to 31,
            // binary 11111.
            if (input.decodeSequentially()) {
                defaultInstruction = input.decodeStringElement(serialDesc, 0);
                email = input.decodeStringElement(serialDesc, 1);
                poll = input.decodeSerializableElement(serialDesc, 2, PollSharingInstructionsDto.$serializer.INSTANCE, null);
                quiz = input.decodeStringElement(serialDesc, 3);
                clips = input.decodeSerializableElement(serialDesc, 4, ClipSharingInstructionsDto.$serializer.INSTANCE, null);
                seen = 31;
            } else {
                // Otherwise each element is read as the decoder reports its index, in whatever
                // order it arrives.
                seen = 0;
                defaultInstruction = null;
                email = null;
                poll = null;
                quiz = null;
                clips = null;
                boolean reading = true;
                while (reading) {
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        // Minus one is the decoder's signal that the structure has no more
                        // elements.
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            defaultInstruction = input.decodeStringElement(serialDesc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            email = input.decodeStringElement(serialDesc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            // The value decoded so far is passed as the previous value. If the key
                            // repeats, the later result replaces the local.
                            poll = input.decodeSerializableElement(serialDesc, 2, PollSharingInstructionsDto.$serializer.INSTANCE, poll);
                            seen |= 4;
                            break;
                        case 3:
                            quiz = input.decodeStringElement(serialDesc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            clips = input.decodeSerializableElement(serialDesc, 4, ClipSharingInstructionsDto.$serializer.INSTANCE, clips);
                            seen |= 16;
                            break;
                        default:
                            // An index outside 0 to 4 is an element this descriptor does not
                            // declare.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // endStructure must follow the last read so the decoder finishes the structure before
            // the object is built.
            input.endStructure(serialDesc);
            // Example: input containing only "email" gives seen 2, so email is kept and the other
            // four fields take their defaults.
            return new SharingInstructionsDto(seen, defaultInstruction, email, poll, quiz, clips);
        }

        @Override
        public void serialize(Encoder encoder, SharingInstructionsDto value) {
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // Each field is written only if the encoder asks for defaults or the value differs
            // from its default. Otherwise an empty defaultInstruction is left out.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(value.defaultInstruction, "")) {
                output.encodeStringElement(serialDesc, 0, value.defaultInstruction);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(value.email, "")) {
                output.encodeStringElement(serialDesc, 1, value.email);
            }
            // Builds a fresh default poll object and relies on its equals to decide whether the
            // field is at its default.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(value.poll, new PollSharingInstructionsDto())) {
                output.encodeSerializableElement(serialDesc, 2, PollSharingInstructionsDto.$serializer.INSTANCE, value.poll);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || !Intrinsics.areEqual(value.quiz, "")) {
                output.encodeStringElement(serialDesc, 3, value.quiz);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(value.clips, new ClipSharingInstructionsDto())) {
                output.encodeSerializableElement(serialDesc, 4, ClipSharingInstructionsDto.$serializer.INSTANCE, value.clips);
            }
            // Closes the structure after all five optional checks, whether or not anything was
            // written.
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The type has no type parameters, so this uses the library default.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    public static final class Companion {

        /**
         * Returns the shared singleton rather than a new serializer on each call.
         */
        public final KSerializer<SharingInstructionsDto> serializer() {
            return SharingInstructionsDto.$serializer.INSTANCE;
        }
    }
}
