package com.torsano.domain.entities.theme.builders;

import android.graphics.Typeface;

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
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Serializable
public final class ThemeBuilder {
    @NotNull
    public static final Companion Companion = new Companion();
    @NotNull
    private final ColorsBuilder colors;
    @NotNull
    private final ListsBuilder lists;
    @NotNull
    private final StoryTilesBuilder storyTiles;
    @NotNull
    private final PlayerBuilder player;
    @NotNull
    private final ButtonsBuilder buttons;
    @NotNull
    private final InstructionsBuilder instructions;
    @NotNull
    private final EngagementUnitsBuilder engagementUnits;
    @Nullable
    private Typeface typeface;

    /**
     * Gives access to the generated serializer of ThemeBuilder.
     */
    public static final class Companion {
        private Companion() {
            super();
        }

        @NotNull
        public final KSerializer<ThemeBuilder> serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Serializable
    public final static class ColorsBuilder {
        public final static Companion Companion = new Companion();
        /**
         * A null color means unset. That is also what decoding leaves when the key is absent.
         */
        @Nullable
        private Integer primary;
        @Nullable
        private Integer success;
        @Nullable
        private Integer alert;
        @NotNull
        private final TextColorsBuilder white;
        @NotNull
        private final TextColorsBuilder black;

        /**
         * Both text color builders start empty and with all values null. The three top-level
         * colors start null.
         */
        public ColorsBuilder() {
            white = new TextColorsBuilder();
            black = new TextColorsBuilder();
        }

        // Used by the generated serializer: each bit of seen0 marks a field that was present in the input.
        public ColorsBuilder(int seen0,
                             @Serializable(with = ColorSerializer.class) @Nullable Integer primary,
                             @Serializable(with = ColorSerializer.class) @Nullable Integer success,
                             @Serializable(with = ColorSerializer.class) @Nullable Integer alert,
                             TextColorsBuilder textWhite,
                             TextColorsBuilder textBlack, SerializationConstructorMarker serializationConstructorMarker) {
            // Bit n of seen0 matches element index n: 1, 2, 4, 8 and 16 stand for primary,
            // success, alert, white and black. An absent color stays null.
            if ((seen0 & 1) == 0) {
                this.primary = null;
            } else {
                this.primary = primary;
            }
            if ((seen0 & 2) == 0) {
                this.success = null;
            } else {
                this.success = success;
            }
            if ((seen0 & 4) == 0) {
                this.alert = null;
            } else {
                this.alert = alert;
            }
            // Absent nested builders get a fresh empty instance rather than null, so white and
            // black are never null after decoding.
            if ((seen0 & 8) == 0) {
                this.white = new TextColorsBuilder();
            } else {
                this.white = textWhite;
            }
            if ((seen0 & 16) == 0) {
                this.black = new TextColorsBuilder();
            } else {
                this.black = textBlack;
            }
        }

        @Nullable
        public final Integer getPrimary() {
            return primary;
        }

        public final void setPrimary(@Nullable Integer value) {
            primary = value;
        }

        @Nullable
        public final Integer getSuccess() {
            return success;
        }

        public final void setSuccess(@Nullable Integer value) {
            success = value;
        }

        @Nullable
        public final Integer getAlert() {
            return alert;
        }

        public final void setAlert(@Nullable Integer value) {
            alert = value;
        }

        @NotNull
        public final TextColorsBuilder getWhite() {
            return white;
        }

        /**
         * The block changes the existing white builder in place. The field is final, so it cannot
         * be swapped for another instance.
         */
        public final void configureWhite(@NotNull Function1<? super TextColorsBuilder, Unit> block) {
            block.invoke(white);
        }

        @NotNull
        public final TextColorsBuilder getBlack() {
            return black;
        }

        /**
         * The block changes the existing black builder in place, and it runs only once, right
         * away.
         */
        public final void configureBlack(@NotNull Function1<? super TextColorsBuilder, Unit> block) {
            block.invoke(black);
        }

        public final static class $serializer implements GeneratedSerializer<ColorsBuilder> {
            public final static $serializer INSTANCE;
            public static final SerialDescriptor descriptor;

            private $serializer() {
                super();
            }

            @Override
            @NotNull
            public KSerializer<?>[] childSerializers() {
                KSerializer<?>[] serializers = new KSerializer<?>[5];
                ColorSerializer colorSerializer = ColorSerializer.INSTANCE;
                serializers[0] = BuiltinSerializersKt.getNullable(colorSerializer);
                serializers[1] = BuiltinSerializersKt.getNullable(colorSerializer);
                serializers[2] = BuiltinSerializersKt.getNullable(colorSerializer);
                // Slots 3 and 4 share one serializer and are not wrapped in getNullable, because
                // white and black always hold an instance.
                serializers[4] = serializers[3] = TextColorsBuilder.$serializer.INSTANCE;
                return serializers;
            }

            @Override
            @NotNull
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            @NotNull
            public ColorsBuilder deserialize(@NotNull Decoder decoder) {
                // Each holder starts null and is passed back as the previous value whenever its
                // element is decoded.
                Integer primaryValue = null;
                Integer successValue = null;
                Integer alertValue = null;
                TextColorsBuilder whiteValue = null;
                TextColorsBuilder blackValue = null;
                SerialDescriptor serialDescriptor = this.getDescriptor();
                CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
                int index;
                int seen0;
                // When the format promises every element in declaration order, indices are not
                // asked for and each field is read once.
                if (compositeDecoder.decodeSequentially()) {
                    primaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 0, ColorSerializer.INSTANCE, primaryValue);
                    successValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, ColorSerializer.INSTANCE, successValue);
                    alertValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, ColorSerializer.INSTANCE, alertValue);
                    whiteValue = compositeDecoder.decodeSerializableElement(serialDescriptor, 3, TextColorsBuilder.$serializer.INSTANCE, whiteValue);
                    blackValue = compositeDecoder.decodeSerializableElement(serialDescriptor, 4, TextColorsBuilder.$serializer.INSTANCE, blackValue);
                    // In sequential mode every element is read in order, so all five presence bits
                    // are set: 31 is 0b11111, one bit for each index 0 through 4.
                    seen0 = 31;
                } else {
                    seen0 = 0;
                    int decodeElementIndex = 1;
                    // The loop runs until decodeElementIndex returns DECODE_DONE. Elements may
                    // come in any order, and any element may be missing.
                    while (decodeElementIndex != 0) {
                        // A decoded element is recorded in seen0, so the constructor can tell a
                        // value that was absent from one given as null.
                        index = compositeDecoder.decodeElementIndex(serialDescriptor);
                        switch (index) {
                            case CompositeDecoder.DECODE_DONE -> decodeElementIndex = 0;
                            case 0 -> {
                                primaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 0, ColorSerializer.INSTANCE, primaryValue);
                                seen0 |= 1;
                            }
                            case 1 -> {
                                successValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, ColorSerializer.INSTANCE, successValue);
                                seen0 |= 2;
                            }
                            case 2 -> {
                                alertValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, ColorSerializer.INSTANCE, alertValue);
                                seen0 |= 4;
                            }
                            case 3 -> {
                                whiteValue = compositeDecoder.decodeSerializableElement(serialDescriptor, 3, TextColorsBuilder.$serializer.INSTANCE, whiteValue);
                                seen0 |= 8;
                            }
                            case 4 -> {
                                blackValue = compositeDecoder.decodeSerializableElement(serialDescriptor, 4, TextColorsBuilder.$serializer.INSTANCE, blackValue);
                                seen0 |= 16;
                            }
                            // Any index outside 0 through 4 aborts decoding with
                            // UnknownFieldException.
                            default -> throw new UnknownFieldException(index);
                        }
                    }
                }
                compositeDecoder.endStructure(serialDescriptor);
                // seen0 decides which arguments the constructor keeps. The marker argument is only
                // null here.
                return new ColorsBuilder(seen0,
                        primaryValue,
                        successValue,
                        alertValue,
                        whiteValue,
                        blackValue,
                        null);
            }

            @Override
            public void serialize(@NotNull Encoder encoder, @NotNull ColorsBuilder value) {
                SerialDescriptor serialDescriptor = this.getDescriptor();
                CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
                // Fields must be written between beginStructure and endStructure, using the
                // indices of this descriptor.
                ColorsBuilder.writeSelf(value, compositeEncoder, serialDescriptor);
                compositeEncoder.endStructure(serialDescriptor);
            }

            @Override
            @NotNull
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            static {
                // INSTANCE is assigned first because the descriptor constructor takes it as an
                // argument.
                INSTANCE = new $serializer();

                // The element count 5 must equal the length of the childSerializers array and the
                // number of addElement calls below.
                PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.ColorsBuilder", INSTANCE, 5);

                // The order of addElement defines the element indices 0 through 4 used in
                // childSerializers, deserialize and writeSelf, so these must stay in step. The
                // true flag marks each element optional, which lets input omit it.
                serialDesc.addElement("primary", true);
                serialDesc.addElement("success", true);
                serialDesc.addElement("alert", true);
                serialDesc.addElement("white", true);
                serialDesc.addElement("black", true);

                descriptor = serialDesc;
            }
        }

        /**
         * Gives access to the generated serializer of ColorsBuilder, a single shared instance.
         */
        public final static class Companion {
            private Companion() {
                super();
            }

            @NotNull
            public final KSerializer<ColorsBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }

        @Serializable
        public final static class TextColorsBuilder {
            public final static Companion Companion = new Companion();
            @Nullable
            private Integer primary;
            @Nullable
            private Integer secondary;
            @Nullable
            private Integer tertiary;

            /**
             * All three text colors start null, the same state decoding produces when every key is
             * missing.
             */
            public TextColorsBuilder() { }

            // Used by the generated serializer: each bit of seen0 marks a field that was present in the input.
            public TextColorsBuilder(int seen0,
                                     @Serializable(with = ColorSerializer.class) @Nullable Integer primary,
                                     @Serializable(with = ColorSerializer.class) @Nullable Integer secondary,
                                     @Serializable(with = ColorSerializer.class) @Nullable Integer tertiary, SerializationConstructorMarker serializationConstructorMarker) {
                // Bits 1, 2 and 4 of seen0 match elements primary, secondary and tertiary. A color
                // that is absent or missing stays null.
                if ((seen0 & 1) == 0) {
                    this.primary = null;
                } else {
                    this.primary = primary;
                }
                if ((seen0 & 2) == 0) {
                    this.secondary = null;
                } else {
                    this.secondary = secondary;
                }
                if ((seen0 & 4) == 0) {
                    this.tertiary = null;
                } else {
                    this.tertiary = tertiary;
                }
            }

            @Nullable
            public final Integer getPrimary() {
                return primary;
            }

            public final void setPrimary(@Nullable Integer value) {
                primary = value;
            }

            @Nullable
            public final Integer getSecondary() {
                return secondary;
            }

            public final void setSecondary(@Nullable Integer value) {
                secondary = value;
            }

            @Nullable
            public final Integer getTertiary() {
                return tertiary;
            }

            public final void setTertiary(@Nullable Integer value) {
                tertiary = value;
            }

            public final static class $serializer implements GeneratedSerializer<TextColorsBuilder> {
                public final static $serializer INSTANCE;
                public static final SerialDescriptor descriptor;

                private $serializer() {
                    super();
                }

                @Override
                @NotNull
                public KSerializer<?>[] childSerializers() {
                    KSerializer<?>[] serializers = new KSerializer<?>[3];
                    ColorSerializer colorSerializer = ColorSerializer.INSTANCE;
                    serializers[0] = BuiltinSerializersKt.getNullable(colorSerializer);
                    serializers[1] = BuiltinSerializersKt.getNullable(colorSerializer);
                    serializers[2] = BuiltinSerializersKt.getNullable(colorSerializer);
                    return serializers;
                }

                @Override
                @NotNull
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                @Override
                @NotNull
                public TextColorsBuilder deserialize(@NotNull Decoder decoder) {
                    Integer primaryValue = null;
                    Integer secondaryValue = null;
                    Integer tertiaryValue = null;
                    SerialDescriptor serialDescriptor = this.getDescriptor();
                    CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
                    int index;
                    int seen0;
                    if (compositeDecoder.decodeSequentially()) {
                        primaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 0, ColorSerializer.INSTANCE, primaryValue);
                        secondaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, ColorSerializer.INSTANCE, secondaryValue);
                        tertiaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, ColorSerializer.INSTANCE, tertiaryValue);
                        // Sequential mode reads all three elements, so all presence bits are set:
                        // 7 is 0b111, one bit for each index 0 through 2.
                        seen0 = 7;
                    } else {
                        seen0 = 0;
                        int decodeElementIndex = 1;
                        while (decodeElementIndex != 0) {
                            index = compositeDecoder.decodeElementIndex(serialDescriptor);
                            switch (index) {
                                case CompositeDecoder.DECODE_DONE -> decodeElementIndex = 0;
                                case 0 -> {
                                    primaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 0, ColorSerializer.INSTANCE, primaryValue);
                                    seen0 |= 1;
                                }
                                case 1 -> {
                                    secondaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, ColorSerializer.INSTANCE, secondaryValue);
                                    seen0 |= 2;
                                }
                                case 2 -> {
                                    tertiaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, ColorSerializer.INSTANCE, tertiaryValue);
                                    seen0 |= 4;
                                }
                                // Any index outside 0 through 2 aborts decoding with
                                // UnknownFieldException.
                                default -> throw new UnknownFieldException(index);
                            }
                        }
                    }
                    compositeDecoder.endStructure(serialDescriptor);
                    return new TextColorsBuilder(seen0,
                            primaryValue,
                            secondaryValue,
                            tertiaryValue,
                            null);
                }

                @Override
                public void serialize(@NotNull Encoder encoder, @NotNull TextColorsBuilder value) {
                    SerialDescriptor serialDescriptor = this.getDescriptor();
                    CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
                    TextColorsBuilder.writeSelf(value, compositeEncoder, serialDescriptor);
                    compositeEncoder.endStructure(serialDescriptor);
                }

                @Override
                @NotNull
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                static {
                    INSTANCE = new $serializer();

                    // The element count 3 must equal the childSerializers length and the number of
                    // addElement calls below.
                    PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.ColorsBuilder.TextColorsBuilder", INSTANCE, 3);

                    // The order here fixes indices 0 through 2, and the true flag marks each
                    // element optional.
                    serialDesc.addElement("primary", true);
                    serialDesc.addElement("secondary", true);
                    serialDesc.addElement("tertiary", true);

                    descriptor = serialDesc;
                }
            }

            /**
             * Gives access to the generated serializer of TextColorsBuilder, a single shared
             * instance.
             */
            public final static class Companion {
                private Companion() {
                    super();
                }

                @NotNull
                public final KSerializer<TextColorsBuilder> serializer() {
                    return $serializer.INSTANCE;
                }
            }

            // Writes a field when it differs from its default or when the format asks for defaults.
            public final static void writeSelf(@NotNull TextColorsBuilder self, @NotNull CompositeEncoder output, @NotNull SerialDescriptor serialDesc) {
                // Null colors are skipped unless defaults are requested, and an absent key decodes
                // to null again.
                if (output.shouldEncodeElementDefault(serialDesc, 0) || self.primary != null)
                    output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE, self.primary);
                if (output.shouldEncodeElementDefault(serialDesc, 1) || self.secondary != null)
                    output.encodeNullableSerializableElement(serialDesc, 1, ColorSerializer.INSTANCE, self.secondary);
                if (output.shouldEncodeElementDefault(serialDesc, 2) || self.tertiary != null)
                    output.encodeNullableSerializableElement(serialDesc, 2, ColorSerializer.INSTANCE, self.tertiary);
            }
        }

        // Writes a field when it differs from its default or when the format asks for defaults.
        public final static void writeSelf(@NotNull ColorsBuilder self, @NotNull CompositeEncoder output, @NotNull SerialDescriptor serialDesc) {
            // A null color is left out unless the format asks for defaults, so it decodes back to
            // null either way.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.primary != null)
                output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE, self.primary);
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.success != null)
                output.encodeNullableSerializableElement(serialDesc, 1, ColorSerializer.INSTANCE, self.success);
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.alert != null)
                output.encodeNullableSerializableElement(serialDesc, 2, ColorSerializer.INSTANCE, self.alert);
            if (output.shouldEncodeElementDefault(serialDesc, 3) || !Intrinsics.areEqual(self.white, new TextColorsBuilder()))
                output.encodeSerializableElement(serialDesc, 3, TextColorsBuilder.$serializer.INSTANCE, self.white);
            if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.black, new TextColorsBuilder()))
                output.encodeSerializableElement(serialDesc, 4, TextColorsBuilder.$serializer.INSTANCE, self.black);
        }
    }
}
