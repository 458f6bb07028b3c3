package com.torsano.domain.entities.theme.builders;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

@Serializable
public final class ThemeBuilder {

    public static final class Companion {
        private Companion() {}

        /**
         * Returns the single shared serializer; no new one is made per call.
         */
        public final KSerializer<ThemeBuilder> serializer() {
            return ThemeBuilder.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<ThemeBuilder> {
        /**
         * INSTANCE is assigned before the static block runs, so the descriptor built there can
         * refer to it.
         */
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;
        static {
            // The serial name is the fully qualified class name. The count 8 must equal the number
            // of addElement calls below, or the descriptor's indices will not match the elements.
            PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor(
                    "com.torsano.domain.entities.theme.builders.ThemeBuilder", INSTANCE, 8);
            // Element order fixes the index of each name. childSerializers, deserialize and
            // writeSelf must use the same order. Each element is added as optional, so input may
            // leave out any of them.
            descriptorBuilder.addElement("colors", true);
            descriptorBuilder.addElement("primitives", true);
            descriptorBuilder.addElement("lists", true);
            descriptorBuilder.addElement("storyTiles", true);
            descriptorBuilder.addElement("player", true);
            descriptorBuilder.addElement("buttons", true);
            descriptorBuilder.addElement("instructions", true);
            descriptorBuilder.addElement("engagementUnits", true);
            descriptor = descriptorBuilder;
        }

        private $serializer() {}

        @Override
        public KSerializer<?>[] childSerializers() {
            // Entries must follow the descriptor's element order index for index. Entry i is the
            // serializer for element i.
            return new KSerializer[] {
                ColorsBuilder.$serializer.INSTANCE,
                PrimitivesBuilder.$serializer.INSTANCE,
                ListsBuilder.$serializer.INSTANCE,
                StoryTilesBuilder.$serializer.INSTANCE,
                PlayerBuilder.$serializer.INSTANCE,
                ButtonsBuilder.$serializer.INSTANCE,
                InstructionsBuilder.$serializer.INSTANCE,
                EngagementUnitsBuilder.$serializer.INSTANCE
            };
        }

        @Override
        public ThemeBuilder deserialize(Decoder decoder) {
            // A null decoder passed from Java fails here, naming the parameter, instead of failing
            // later inside the decoder.
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder composite = decoder.beginStructure(descriptor);
            Object colors = null;
            Object primitives = null;
            Object lists = null;
            Object storyTiles = null;
            Object player = null;
            Object buttons = null;
            Object instructions = null;
            Object engagementUnits = null;
            // One bit per element, in descriptor order, where bit i is 1 << i. For example, colors
            // is 1, buttons is 32 and engagementUnits is 128. The mask is handed to the
            // constructor with the values, so absent elements can be told apart from decoded ones.
            int seen = 0;
            if (composite.decodeSequentially()) {
                colors = composite.decodeSerializableElement(descriptor, 0, ColorsBuilder.$serializer.INSTANCE, null);
                primitives = composite.decodeSerializableElement(descriptor, 1, PrimitivesBuilder.$serializer.INSTANCE, null);
                lists = composite.decodeSerializableElement(descriptor, 2, ListsBuilder.$serializer.INSTANCE, null);
                storyTiles = composite.decodeSerializableElement(descriptor, 3, StoryTilesBuilder.$serializer.INSTANCE, null);
                player = composite.decodeSerializableElement(descriptor, 4, PlayerBuilder.$serializer.INSTANCE, null);
                buttons = composite.decodeSerializableElement(descriptor, 5, ButtonsBuilder.$serializer.INSTANCE, null);
                instructions = composite.decodeSerializableElement(descriptor, 6, InstructionsBuilder.$serializer.INSTANCE, null);
                engagementUnits = composite.decodeSerializableElement(descriptor, 7, EngagementUnitsBuilder.$serializer.INSTANCE, null);
                // Sequential decoding reads every element in order, so all eight bits are set: 1 +
                // 2 + 4 + ... + 128 = 255.
                seen = 255;
            } else {
                boolean reading = true;
                while (reading) {
                    int index = composite.decodeElementIndex(descriptor);
                    switch (index) {
                        // -1 is the decoder's signal that no elements remain, which ends the loop.
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            // The value already held is passed as the previous value. If the same
                            // key appears twice, the decoder gets to update it rather than start
                            // over. The bit is set either way.
                            colors = composite.decodeSerializableElement(descriptor, 0, ColorsBuilder.$serializer.INSTANCE, colors);
                            seen |= 1;
                            break;
                        case 1:
                            primitives = composite.decodeSerializableElement(descriptor, 1, PrimitivesBuilder.$serializer.INSTANCE, primitives);
                            seen |= 2;
                            break;
                        case 2:
                            lists = composite.decodeSerializableElement(descriptor, 2, ListsBuilder.$serializer.INSTANCE, lists);
                            seen |= 4;
                            break;
                        case 3:
                            storyTiles = composite.decodeSerializableElement(descriptor, 3, StoryTilesBuilder.$serializer.INSTANCE, storyTiles);
                            seen |= 8;
                            break;
                        case 4:
                            player = composite.decodeSerializableElement(descriptor, 4, PlayerBuilder.$serializer.INSTANCE, player);
                            seen |= 16;
                            break;
                        case 5:
                            buttons = composite.decodeSerializableElement(descriptor, 5, ButtonsBuilder.$serializer.INSTANCE, buttons);
                            seen |= 32;
                            break;
                        case 6:
                            instructions = composite.decodeSerializableElement(descriptor, 6, InstructionsBuilder.$serializer.INSTANCE, instructions);
                            seen |= 64;
                            break;
                        case 7:
                            engagementUnits = composite.decodeSerializableElement(descriptor, 7, EngagementUnitsBuilder.$serializer.INSTANCE, engagementUnits);
                            seen |= 128;
                            break;
                        default:
                            // Any index outside 0..7 aborts the whole decode instead of being
                            // skipped.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // endStructure runs only after every element has been read. If an element fails, the
            // exception propagates and this line is not reached.
            composite.endStructure(descriptor);
            // The Object locals are cast here. An element that was never read is still null, and
            // its bit in seen is clear.
            return new ThemeBuilder(seen, (ColorsBuilder) colors, (PrimitivesBuilder) primitives,
                    (ListsBuilder) lists, (StoryTilesBuilder) storyTiles, (PlayerBuilder) player,
                    (ButtonsBuilder) buttons, (InstructionsBuilder) instructions,
                    (EngagementUnitsBuilder) engagementUnits, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, ThemeBuilder value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // Fields are written between beginStructure and endStructure. writeSelf must not open
            // or close the structure itself.
            ThemeBuilder.writeSelf(value, output, descriptor);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // ThemeBuilder has no type parameters, so the library's default result applies.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    @Serializable
    public static final class EngagementUnitsBuilder {

        /**
         * Both sub-builders start as fresh instances, so getPoll and getTriviaQuiz never return
         * null.
         */
        public EngagementUnitsBuilder() {
            this.poll = new PollBuilder();
            this.triviaQuiz = new TriviaQuizBuilder();
        }

        public static final void write(EngagementUnitsBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
            // poll is written when the encoder asks for defaults, or when it differs by equals
            // from a newly built PollBuilder. Otherwise it is left out, and on decoding the
            // missing bit makes the constructor build a fresh default.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.poll, new PollBuilder())) {
                output.encodeSerializableElement(serialDesc, 0, PollBuilder.$serializer.INSTANCE, self.poll);
            }
            // Same rule for triviaQuiz: it is written when defaults are requested or when it
            // differs by equals from a new TriviaQuizBuilder.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.triviaQuiz, new TriviaQuizBuilder())) {
                output.encodeSerializableElement(serialDesc, 1, TriviaQuizBuilder.$serializer.INSTANCE, self.triviaQuiz);
            }
        }

        public final PollBuilder getPoll() {
            return this.poll;
        }

        public final TriviaQuizBuilder getTriviaQuiz() {
            return this.triviaQuiz;
        }

        /**
         * The block changes the existing poll in place. poll is final, so it can be altered but
         * never replaced.
         */
        public final void configurePoll(Function1<? super PollBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(this.poll);
        }

        /**
         * As with configurePoll, the block mutates the held triviaQuiz in place.
         */
        public final void configureTriviaQuiz(Function1<? super TriviaQuizBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(this.triviaQuiz);
        }

        public static final class Companion {
            private Companion() {}

            public final KSerializer<EngagementUnitsBuilder> serializer() {
                return EngagementUnitsBuilder.$serializer.INSTANCE;
            }
        }

        public static final class $serializer implements GeneratedSerializer<EngagementUnitsBuilder> {
            public static final $serializer INSTANCE = new $serializer();
            public static final SerialDescriptor descriptor;
            static {
                // Two elements. Their order gives poll bit 1 and triviaQuiz bit 2 in seen.
                PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor(
                        "com.torsano.domain.entities.theme.builders.ThemeBuilder.EngagementUnitsBuilder", INSTANCE, 2);
                descriptorBuilder.addElement("poll", true);
                descriptorBuilder.addElement("triviaQuiz", true);
                descriptor = descriptorBuilder;
            }

            private $serializer() {}

            @Override
            public KSerializer<?>[] childSerializers() {
                return new KSerializer[] {
                    PollBuilder.$serializer.INSTANCE,
                    TriviaQuizBuilder.$serializer.INSTANCE
                };
            }

            @Override
            public EngagementUnitsBuilder deserialize(Decoder decoder) {
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor descriptor = getDescriptor();
                CompositeDecoder composite = decoder.beginStructure(descriptor);
                Object poll = null;
                Object triviaQuiz = null;
                int seen = 0;
                // In sequential mode both elements are read in order, and there is no previous
                // value to merge into, so null is passed.
                if (composite.decodeSequentially()) {
                    poll = composite.decodeSerializableElement(descriptor, 0, PollBuilder.$serializer.INSTANCE, null);
                    triviaQuiz = composite.decodeSerializableElement(descriptor, 1, TriviaQuizBuilder.$serializer.INSTANCE, null);
                    // Both elements were read, so bits 0 and 1 are set: 1 + 2 = 3.
                    seen = 3;
                } else {
                    boolean reading = true;
                    while (reading) {
                        int index = composite.decodeElementIndex(descriptor);
                        if (index == -1) {
                            reading = false;
                        } else if (index == 0) {
                            poll = composite.decodeSerializableElement(descriptor, 0, PollBuilder.$serializer.INSTANCE, poll);
                            seen |= 1;
                        } else if (index == 1) {
                            triviaQuiz = composite.decodeSerializableElement(descriptor, 1, TriviaQuizBuilder.$serializer.INSTANCE, triviaQuiz);
                            seen |= 2;
                        } else {
                            // Any index other than 0, 1 or the end signal aborts decoding.
                            throw new UnknownFieldException(index);
                        }
                    }
                }
                composite.endStructure(descriptor);
                // The casts keep nulls as null. The constructor replaces any element whose bit is
                // clear with a default instance.
                return new EngagementUnitsBuilder(seen, (PollBuilder) poll, (TriviaQuizBuilder) triviaQuiz, null);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            @Override
            public void serialize(Encoder encoder, EngagementUnitsBuilder value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
                SerialDescriptor descriptor = getDescriptor();
                CompositeEncoder output = encoder.beginStructure(descriptor);
                EngagementUnitsBuilder.write(value, output, descriptor);
                output.endStructure(descriptor);
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }
        }

        @Serializable
        public static final class PollBuilder {

            public PollBuilder() {}

            public static final void write(PollBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                // Null means the color is unset. A null is left out of the output unless the
                // encoder is set to write defaults, in which case an explicit null is written.
                if (output.shouldEncodeElementDefault(serialDesc, 0) || self.answerTextColor != null) {
                    output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE, self.answerTextColor);
                }
                if (output.shouldEncodeElementDefault(serialDesc, 1) || self.percentBarColor != null) {
                    output.encodeNullableSerializableElement(serialDesc, 1, ColorSerializer.INSTANCE, self.percentBarColor);
                }
                if (output.shouldEncodeElementDefault(serialDesc, 2) || self.selectedAnswerBorderColor != null) {
                    output.encodeNullableSerializableElement(serialDesc, 2, ColorSerializer.INSTANCE, self.selectedAnswerBorderColor);
                }
                if (output.shouldEncodeElementDefault(serialDesc, 3) || self.answeredMessageTextColor != null) {
                    output.encodeNullableSerializableElement(serialDesc, 3, ColorSerializer.INSTANCE, self.answeredMessageTextColor);
                }
                // showVoteCount follows the same rule: null is omitted unless defaults are
                // requested.
                if (output.shouldEncodeElementDefault(serialDesc, 4) || self.showVoteCount != null) {
                    output.encodeNullableSerializableElement(serialDesc, 4, BooleanSerializer.INSTANCE, self.showVoteCount);
                }
            }

            public final Integer getAnswerTextColor() {
                return this.answerTextColor;
            }

            public final Integer getAnsweredMessageTextColor() {
                return this.answeredMessageTextColor;
            }

            public final Integer getPercentBarColor() {
                return this.percentBarColor;
            }

            public final Integer getSelectedAnswerBorderColor() {
                return this.selectedAnswerBorderColor;
            }

            public final Drawable getDrawable() {
                return this.drawable;
            }

            public final Boolean getShowVoteCount() {
                return this.showVoteCount;
            }

            public final void setAnswerTextColor(Integer answerTextColor) {
                this.answerTextColor = answerTextColor;
            }

            public final void setAnsweredMessageTextColor(Integer answeredMessageTextColor) {
                this.answeredMessageTextColor = answeredMessageTextColor;
            }

            public final void setPercentBarColor(Integer percentBarColor) {
                this.percentBarColor = percentBarColor;
            }

            public final void setSelectedAnswerBorderColor(Integer selectedAnswerBorderColor) {
                this.selectedAnswerBorderColor = selectedAnswerBorderColor;
            }

            public final void setDrawable(Drawable drawable) {
                this.drawable = drawable;
            }

            public final void setShowVoteCount(Boolean showVoteCount) {
                this.showVoteCount = showVoteCount;
            }

            public static final class Companion {
                private Companion() {}

                public final KSerializer<PollBuilder> serializer() {
                    return PollBuilder.$serializer.INSTANCE;
                }
            }

            public static final class $serializer implements GeneratedSerializer<PollBuilder> {
                public static final $serializer INSTANCE = new $serializer();
                public static final SerialDescriptor descriptor;
                static {
                    // Five elements. Their order is the bit order used by seen and the index order
                    // used by write.
                    PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor(
                            "com.torsano.domain.entities.theme.builders.ThemeBuilder.EngagementUnitsBuilder.PollBuilder", INSTANCE, 5);
                    descriptorBuilder.addElement("answerTextColor", true);
                    descriptorBuilder.addElement("percentBarColor", true);
                    descriptorBuilder.addElement("selectedAnswerBorderColor", true);
                    descriptorBuilder.addElement("answeredMessageTextColor", true);
                    descriptorBuilder.addElement("showVoteCount", true);
                    descriptor = descriptorBuilder;
                }

                private $serializer() {}

                @Override
                public KSerializer<?>[] childSerializers() {
                    // Every element is wrapped as nullable, so an explicit null in the input is
                    // accepted and kept as null.
                    return new KSerializer[] {
                        BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE),
                        BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE),
                        BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE),
                        BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE),
                        BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE)
                    };
                }

                @Override
                public PollBuilder deserialize(Decoder decoder) {
                    Intrinsics.checkNotNullParameter(decoder, "decoder");
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeDecoder composite = decoder.beginStructure(descriptor);
                    Object answerTextColor = null;
                    Object percentBarColor = null;
                    Object selectedAnswerBorderColor = null;
                    Object answeredMessageTextColor = null;
                    Object showVoteCount = null;
                    int seen = 0;
                    if (composite.decodeSequentially()) {
                        // Sequential mode reads each element once in order, so no previous value
                        // exists and null is passed.
                        answerTextColor = composite.decodeNullableSerializableElement(descriptor, 0, ColorSerializer.INSTANCE, null);
                        percentBarColor = composite.decodeNullableSerializableElement(descriptor, 1, ColorSerializer.INSTANCE, null);
                        selectedAnswerBorderColor = composite.decodeNullableSerializableElement(descriptor, 2, ColorSerializer.INSTANCE, null);
                        answeredMessageTextColor = composite.decodeNullableSerializableElement(descriptor, 3, ColorSerializer.INSTANCE, null);
                        showVoteCount = composite.decodeNullableSerializableElement(descriptor, 4, BooleanSerializer.INSTANCE, null);
                        // All five elements were read, so bits 0 to 4 are set: 1 + 2 + 4 + 8 + 16
                        // = 31.
                        seen = 31;
                    } else {
                        boolean reading = true;
                        while (reading) {
                            int index = composite.decodeElementIndex(descriptor);
                            if (index == -1) {
                                reading = false;
                            } else if (index == 0) {
                                answerTextColor = composite.decodeNullableSerializableElement(descriptor, 0, ColorSerializer.INSTANCE, answerTextColor);
                                seen |= 1;
                            } else if (index == 1) {
                                percentBarColor = composite.decodeNullableSerializableElement(descriptor, 1, ColorSerializer.INSTANCE, percentBarColor);
                                seen |= 2;
                            } else if (index == 2) {
                                selectedAnswerBorderColor = composite.decodeNullableSerializableElement(descriptor, 2, ColorSerializer.INSTANCE, selectedAnswerBorderColor);
                                seen |= 4;
                            } else if (index == 3) {
                                answeredMessageTextColor = composite.decodeNullableSerializableElement(descriptor, 3, ColorSerializer.INSTANCE, answeredMessageTextColor);
                                seen |= 8;
                            } else if (index == 4) {
                                showVoteCount = composite.decodeNullableSerializableElement(descriptor, 4, BooleanSerializer.INSTANCE, showVoteCount);
                                seen |= 16;
                            } else {
                                // Any index outside 0..4 aborts the whole decode.
                                throw new UnknownFieldException(index);
                            }
                        }
                    }
                    composite.endStructure(descriptor);
                    return new PollBuilder(seen, (Integer) answerTextColor, (Integer) percentBarColor,
                            (Integer) selectedAnswerBorderColor, (Integer) answeredMessageTextColor,
                            (Boolean) showVoteCount, null);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                @Override
                public void serialize(Encoder encoder, PollBuilder value) {
                    Intrinsics.checkNotNullParameter(encoder, "encoder");
                    Intrinsics.checkNotNullParameter(value, "value");
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(descriptor);
                    PollBuilder.write(value, output, descriptor);
                    output.endStructure(descriptor);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }
            }

            /**
             * Used only by the deserializer; the marker argument keeps it apart from the public
             * no-arg constructor. Bit i of seen says whether element i was read. A clear bit
             * leaves the field null even if a value was passed. For seen = 5 (bits 0 and 2), only
             * answerTextColor and selectedAnswerBorderColor take their arguments.
             */
            public PollBuilder(int seen, @Serializable(with = ColorSerializer.class) Integer answerTextColor,
                    @Serializable(with = ColorSerializer.class) Integer percentBarColor,
                    @Serializable(with = ColorSerializer.class) Integer selectedAnswerBorderColor,
                    @Serializable(with = ColorSerializer.class) Integer answeredMessageTextColor,
                    Boolean showVoteCount, SerializationConstructorMarker marker) {
                if ((seen & 1) == 0) {
                    this.answerTextColor = null;
                } else {
                    this.answerTextColor = answerTextColor;
                }
                if ((seen & 2) == 0) {
                    this.percentBarColor = null;
                } else {
                    this.percentBarColor = percentBarColor;
                }
                if ((seen & 4) == 0) {
                    this.selectedAnswerBorderColor = null;
                } else {
                    this.selectedAnswerBorderColor = selectedAnswerBorderColor;
                }
                if ((seen & 8) == 0) {
                    this.answeredMessageTextColor = null;
                } else {
                    this.answeredMessageTextColor = answeredMessageTextColor;
                }
                // The drawable is not part of the serialized form.
                this.drawable = null;
                // showVoteCount is element 4, so it is bit 16. drawable has no bit because it is
                // not an element.
                if ((seen & 16) == 0) {
                    this.showVoteCount = null;
                } else {
                    this.showVoteCount = showVoteCount;
                }
            }

            private Integer answerTextColor;
            private Integer percentBarColor;
            private Integer selectedAnswerBorderColor;
            private Integer answeredMessageTextColor;
            /**
             * drawable is not in the descriptor. A value set through setDrawable is lost on a
             * serialize-then-deserialize round trip, and comes back null.
             */
            private Drawable drawable;
            private Boolean showVoteCount;

            public static final Companion Companion = new Companion();
        }

        @Serializable
        public static final class TriviaQuizBuilder {

            public TriviaQuizBuilder() {}

            public static final void write(TriviaQuizBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                // A null color is omitted unless the encoder writes defaults. A set color is
                // always written.
                if (output.shouldEncodeElementDefault(serialDesc, 0) || self.correctColor != null) {
                    output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE, self.correctColor);
                }
                if (output.shouldEncodeElementDefault(serialDesc, 1) || self.incorrectColor != null) {
                    output.encodeNullableSerializableElement(serialDesc, 1, ColorSerializer.INSTANCE, self.incorrectColor);
                }
            }

            public final Integer getCorrectColor() {
                return this.correctColor;
            }

            public final Integer getIncorrectColor() {
                return this.incorrectColor;
            }

            public final void setCorrectColor(Integer correctColor) {
                this.correctColor = correctColor;
            }

            public final void setIncorrectColor(Integer incorrectColor) {
                this.incorrectColor = incorrectColor;
            }

            public static final class Companion {
                private Companion() {}

                public final KSerializer<TriviaQuizBuilder> serializer() {
                    return TriviaQuizBuilder.$serializer.INSTANCE;
                }
            }

            public static final class $serializer implements GeneratedSerializer<TriviaQuizBuilder> {
                public static final $serializer INSTANCE = new $serializer();
                public static final SerialDescriptor descriptor;
                static {
                    // Two elements: correctColor is bit 1 and incorrectColor is bit 2 in seen.
                    PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor(
                            "com.torsano.domain.entities.theme.builders.ThemeBuilder.EngagementUnitsBuilder.TriviaQuizBuilder", INSTANCE, 2);
                    descriptorBuilder.addElement("correctColor", true);
                    descriptorBuilder.addElement("incorrectColor", true);
                    descriptor = descriptorBuilder;
                }

                private $serializer() {}

                @Override
                public KSerializer<?>[] childSerializers() {
                    return new KSerializer[] {
                        BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE),
                        BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE)
                    };
                }

                @Override
                public TriviaQuizBuilder deserialize(Decoder decoder) {
                    Intrinsics.checkNotNullParameter(decoder, "decoder");
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeDecoder composite = decoder.beginStructure(descriptor);
                    Object correctColor = null;
                    Object incorrectColor = null;
                    int seen = 0;
                    if (composite.decodeSequentially()) {
                        correctColor = composite.decodeNullableSerializableElement(descriptor, 0, ColorSerializer.INSTANCE, null);
                        incorrectColor = composite.decodeNullableSerializableElement(descriptor, 1, ColorSerializer.INSTANCE, null);
                        // Both elements were read in sequential mode, so bits 0 and 1 are set: 1 +
                        // 2 = 3.
                        seen = 3;
                    } else {
                        boolean reading = true;
                        while (reading) {
                            int index = composite.decodeElementIndex(descriptor);
                            if (index == -1) {
                                reading = false;
                            } else if (index == 0) {
                                // The current value is passed as the previous one, so a repeated
                                // key lets the decoder update it. The bit is set either way.
                                correctColor = composite.decodeNullableSerializableElement(descriptor, 0, ColorSerializer.INSTANCE, correctColor);
                                seen |= 1;
                            } else if (index == 1) {
                                incorrectColor = composite.decodeNullableSerializableElement(descriptor, 1, ColorSerializer.INSTANCE, incorrectColor);
                                seen |= 2;
                            } else {
                                throw new UnknownFieldException(index);
                            }
                        }
                    }
                    composite.endStructure(descriptor);
                    return new TriviaQuizBuilder(seen, (Integer) correctColor, (Integer) incorrectColor, null);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                @Override
                public void serialize(Encoder encoder, TriviaQuizBuilder value) {
                    Intrinsics.checkNotNullParameter(encoder, "encoder");
                    Intrinsics.checkNotNullParameter(value, "value");
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(descriptor);
                    TriviaQuizBuilder.write(value, output, descriptor);
                    output.endStructure(descriptor);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }
            }

            /**
             * Used only by the deserializer. Bit 0 covers correctColor and bit 1 covers
             * incorrectColor; an element whose bit is clear stays null.
             */
            public TriviaQuizBuilder(int seen, @Serializable(with = ColorSerializer.class) Integer correctColor,
                    @Serializable(with = ColorSerializer.class) Integer incorrectColor,
                    SerializationConstructorMarker marker) {
                if ((seen & 1) == 0) {
                    this.correctColor = null;
                } else {
                    this.correctColor = correctColor;
                }
                if ((seen & 2) == 0) {
                    this.incorrectColor = null;
                } else {
                    this.incorrectColor = incorrectColor;
                }
            }

            private Integer correctColor;
            private Integer incorrectColor;

            public static final Companion Companion = new Companion();
        }

        /**
         * Used only by the deserializer; the marker argument keeps it apart from the public no-arg
         * constructor. A clear bit means the element was absent, and a fresh default builder takes
         * its place. So poll and triviaQuiz are never null after decoding. For seen = 2, poll is
         * new and triviaQuiz is the decoded one.
         */
        public EngagementUnitsBuilder(int seen, PollBuilder pollBuilder,
                TriviaQuizBuilder triviaQuizBuilder, SerializationConstructorMarker marker) {
            if ((seen & 1) == 0) {
                this.poll = new PollBuilder();
            } else {
                this.poll = pollBuilder;
            }
            if ((seen & 2) == 0) {
                this.triviaQuiz = new TriviaQuizBuilder();
            } else {
                this.triviaQuiz = triviaQuizBuilder;
            }
        }

        /**
         * Final, so the configure methods can only mutate these builders, never swap them.
         */
        private final PollBuilder poll;
        private final TriviaQuizBuilder triviaQuiz;

        public static final Companion Companion = new Companion();
    }

    /**
     * Holds serializer(), which returns the shared $serializer instance.
     */
    public static final Companion Companion = new Companion();
    /**
     * typeface is not an element of the descriptor, so the serializer never writes or reads it.
     */
    private Typeface typeface;
    private final ColorsBuilder colors;
    private final PrimitivesBuilder primitives;
    private final ListsBuilder lists;
    private final StoryTilesBuilder storyTiles;
    private final PlayerBuilder player;
    private final ButtonsBuilder buttons;
    private final InstructionsBuilder instructions;
    private final EngagementUnitsBuilder engagementUnits;
}
