package com.torsano.domain.entities.theme.builders;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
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
    /**
     * The serializer is reached through Companion.serializer(), which returns the generated
     * $serializer singleton.
     */
    public static final Companion Companion = new Companion(null);
    private final ColorsBuilder colors;
    private final ListsBuilder lists;
    private final StoryTilesBuilder storyTiles;
    private final PlayerBuilder player;
    private final ButtonsBuilder buttons;
    private final InstructionsBuilder instructions;
    private final EngagementUnitsBuilder engagementUnits;
    private Typeface typeface;

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the same shared serializer instance on every call.
         */
        public final KSerializer<ThemeBuilder> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Holds optional styling for instructions. A null show or color means the builder sets no
     * value for it.
     */
    @Serializable
    public static final class InstructionsBuilder {
        public static final Companion Companion = new Companion(null);
        private final IconsBuilder icons;
        private final ButtonBuilder button;
        private Boolean show;
        private Integer headingColor;
        private Integer subheadingColor;
        private Integer backgroundColor;

        /**
         * The nested builders are created eagerly so configureIcons and configureButton always
         * have a target.
         */
        public InstructionsBuilder() {
            icons = new IconsBuilder();
            button = new ButtonBuilder();
        }

        /** Deserialization constructor; each bit of {@code seen} marks a property present in the input. */
        public InstructionsBuilder(int seen, Boolean show,
                @Serializable(with = ColorSerializer.class) Integer headingColor,
                @Serializable(with = ColorSerializer.class) Integer subheadingColor,
                @Serializable(with = ColorSerializer.class) Integer backgroundColor, IconsBuilder icons,
                ButtonBuilder button, SerializationConstructorMarker marker) {
            // Bit layout of seen: 1 = show, 2 = headingColor, 4 = subheadingColor, 8 =
            // backgroundColor, 0x10 = icons, 0x20 = button. For example, seen = 0x12 means only
            // headingColor and icons were present in the input.
            if ((seen & 1) == 0) {
                this.show = null;
            } else {
                this.show = show;
            }
            if ((seen & 2) == 0) {
                this.headingColor = null;
            } else {
                this.headingColor = headingColor;
            }
            if ((seen & 4) == 0) {
                this.subheadingColor = null;
            } else {
                this.subheadingColor = subheadingColor;
            }
            if ((seen & 8) == 0) {
                this.backgroundColor = null;
            } else {
                this.backgroundColor = backgroundColor;
            }
            // A missing icons or button gets a new default instance rather than null. This keeps
            // getIcons and getButton non-null after deserialization, matching the no-argument
            // constructor.
            if ((seen & 0x10) == 0) {
                this.icons = new IconsBuilder();
            } else {
                this.icons = icons;
            }
            if ((seen & 0x20) == 0) {
                this.button = new ButtonBuilder();
            } else {
                this.button = button;
            }
        }

        public static final void writeSelf(InstructionsBuilder self, CompositeEncoder output,
                SerialDescriptor serialDesc) {
            // A null color or show is written only when the format asks for default values to be
            // encoded. Otherwise it is left out and decodes back to null.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.show != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, BooleanSerializer.INSTANCE, self.show);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.headingColor != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, ColorSerializer.INSTANCE, self.headingColor);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.subheadingColor != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, ColorSerializer.INSTANCE, self.subheadingColor);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.backgroundColor != null) {
                output.encodeNullableSerializableElement(serialDesc, 3, ColorSerializer.INSTANCE, self.backgroundColor);
            }
            // This compares against a freshly built IconsBuilder with equals, and IconsBuilder
            // declares no equals of its own here, so the comparison is by identity and this check
            // alone always writes icons. Because IconsBuilder has no elements, what gets written
            // is an empty structure.
            if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.icons, new IconsBuilder())) {
                output.encodeSerializableElement(serialDesc, 4, IconsBuilder.$serializer.INSTANCE, self.icons);
            }
            // The same equals-based test against a new ButtonBuilder decides whether button is
            // written. ButtonBuilder also declares no equals here, so it is written too.
            if (output.shouldEncodeElementDefault(serialDesc, 5) || !Intrinsics.areEqual(self.button, new ButtonBuilder())) {
                output.encodeSerializableElement(serialDesc, 5, ButtonBuilder.$serializer.INSTANCE, self.button);
            }
        }

        /**
         * The block mutates the instance this builder owns, the same object that getButton
         * returns. No copy is made, so later changes to it are visible here too.
         */
        public final void configureButton(Function1<? super ButtonBuilder, Unit> block) {
            block.invoke(button);
        }

        public final Integer getBackgroundColor() {
            return backgroundColor;
        }

        public final ButtonBuilder getButton() {
            return button;
        }

        public final Integer getHeadingColor() {
            return headingColor;
        }

        public final IconsBuilder getIcons() {
            return icons;
        }

        public final Boolean getShow() {
            return show;
        }

        public final Integer getSubheadingColor() {
            return subheadingColor;
        }

        /**
         * Like configureButton, the block works on the owned IconsBuilder in place.
         */
        public final void configureIcons(Function1<? super IconsBuilder, Unit> block) {
            block.invoke(icons);
        }

        public final void setBackgroundColor(Integer backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public final void setHeadingColor(Integer headingColor) {
            this.headingColor = headingColor;
        }

        public final void setShow(Boolean show) {
            this.show = show;
        }

        public final void setSubheadingColor(Integer subheadingColor) {
            this.subheadingColor = subheadingColor;
        }

        /**
         * Button colors for instructions. Both are nullable, and null means no value is set.
         */
        @Serializable
        public static final class ButtonBuilder {
            public static final Companion Companion = new Companion(null);
            private Integer backgroundColor;
            private Integer textColor;

            public ButtonBuilder() {}

            public ButtonBuilder(int seen, @Serializable(with = ColorSerializer.class) Integer backgroundColor,
                    @Serializable(with = ColorSerializer.class) Integer textColor, SerializationConstructorMarker marker) {
                if ((seen & 1) == 0) {
                    this.backgroundColor = null;
                } else {
                    this.backgroundColor = backgroundColor;
                }
                if ((seen & 2) == 0) {
                    this.textColor = null;
                } else {
                    this.textColor = textColor;
                }
            }

            public static final void writeSelf(ButtonBuilder self, CompositeEncoder output,
                    SerialDescriptor serialDesc) {
                if (output.shouldEncodeElementDefault(serialDesc, 0) || self.backgroundColor != null) {
                    output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE, self.backgroundColor);
                }
                if (output.shouldEncodeElementDefault(serialDesc, 1) || self.textColor != null) {
                    output.encodeNullableSerializableElement(serialDesc, 1, ColorSerializer.INSTANCE, self.textColor);
                }
            }

            public final Integer getBackgroundColor() {
                return backgroundColor;
            }

            public final Integer getTextColor() {
                return textColor;
            }

            public final void setBackgroundColor(Integer backgroundColor) {
                this.backgroundColor = backgroundColor;
            }

            public final void setTextColor(Integer textColor) {
                this.textColor = textColor;
            }

            public static final class Companion {
                private Companion() {}

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public final KSerializer<ButtonBuilder> serializer() {
                    return $serializer.INSTANCE;
                }
            }

            public static final class $serializer implements GeneratedSerializer<ButtonBuilder> {
                public static final $serializer INSTANCE = new $serializer();
                public static final SerialDescriptor descriptor;

                static {
                    // The serial name is the fully qualified nested class name. Moving or renaming
                    // the class changes the descriptor name unless it is pinned some other way.
                    PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                            "com.torsano.domain.entities.theme.builders.ThemeBuilder.InstructionsBuilder.ButtonBuilder",
                            INSTANCE, 2);
                    serialDescriptor.addElement("backgroundColor", true);
                    serialDescriptor.addElement("textColor", true);
                    descriptor = serialDescriptor;
                }

                private $serializer() {}

                @Override
                public KSerializer<?>[] childSerializers() {
                    // The array index must match the descriptor index. Each color is wrapped as
                    // nullable so that a null Integer can be encoded.
                    KSerializer[] serializers = new KSerializer[2];
                    ColorSerializer colorSerializer = ColorSerializer.INSTANCE;
                    serializers[0] = BuiltinSerializersKt.getNullable(colorSerializer);
                    serializers[1] = BuiltinSerializersKt.getNullable(colorSerializer);
                    return serializers;
                }

                @Override
                public ButtonBuilder deserialize(Decoder decoder) {
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeDecoder input = decoder.beginStructure(descriptor);
                    Object backgroundColor;
                    Object textColor;
                    int seen;
                    // In sequential mode the format supplies every element in descriptor order, so
                    // all of them are read directly. seen is then 3, with both bits set, even when
                    // a color decodes to null.
                    if (input.decodeSequentially()) {
                        ColorSerializer colorSerializer = ColorSerializer.INSTANCE;
                        backgroundColor = input.decodeNullableSerializableElement(descriptor, 0, colorSerializer, null);
                        textColor = input.decodeNullableSerializableElement(descriptor, 1, colorSerializer, null);
                        seen = 3;
                    } else {
                        textColor = null;
                        backgroundColor = null;
                        seen = 0;
                        boolean reading = true;
                        while (reading) {
                            int index = input.decodeElementIndex(descriptor);
                            // -1 is CompositeDecoder.DECODE_DONE and ends the structure. Any index
                            // other than 0 or 1 is unknown and aborts decoding.
                            if (index != -1) {
                                if (index != 0) {
                                    if (index != 1) {
                                        throw new UnknownFieldException(index);
                                    }
                                    // The previous value is passed in so that a repeated key is
                                    // decoded with the earlier result available, instead of
                                    // starting from null.
                                    textColor = input.decodeNullableSerializableElement(descriptor, 1,
                                            ColorSerializer.INSTANCE, textColor);
                                    seen |= 2;
                                    continue;
                                }
                                backgroundColor = input.decodeNullableSerializableElement(descriptor, 0,
                                        ColorSerializer.INSTANCE, backgroundColor);
                                seen |= 1;
                                continue;
                            }
                            reading = false;
                        }
                    }
                    input.endStructure(descriptor);
                    // An absent key leaves both the local value and its seen bit clear, so the
                    // constructor stores null for it.
                    return new ButtonBuilder(seen, (Integer) backgroundColor, (Integer) textColor, null);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                @Override
                public void serialize(Encoder encoder, ButtonBuilder value) {
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(descriptor);
                    ButtonBuilder.writeSelf(value, output, descriptor);
                    output.endStructure(descriptor);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }
            }
        }

        /** Icons are not serialized; deserialized instances start without any icon. */
        @Serializable
        public static final class IconsBuilder {
            public static final Companion Companion = new Companion(null);
            private Drawable topIcon;
            private Drawable startIcon;
            private Drawable bottomIcon;
            private Drawable endIcon;

            public IconsBuilder() {}

            /**
             * seen is ignored because there are no serialized properties. Every icon starts null,
             * so Drawables never survive a round trip and must be set again after decoding.
             */
            public IconsBuilder(int seen, SerializationConstructorMarker marker) {
                topIcon = null;
                startIcon = null;
                bottomIcon = null;
                endIcon = null;
            }

            /**
             * Nothing is written, so the encoded form of an IconsBuilder is always an empty
             * structure.
             */
            public static final void writeSelf(IconsBuilder self, CompositeEncoder output,
                    SerialDescriptor serialDesc) {
            }

            public final Drawable getBottomIcon() {
                return bottomIcon;
            }

            public final Drawable getTopIcon() {
                return topIcon;
            }

            public final Drawable getEndIcon() {
                return endIcon;
            }

            public final Drawable getStartIcon() {
                return startIcon;
            }

            public final void setBottomIcon(Drawable bottomIcon) {
                this.bottomIcon = bottomIcon;
            }

            public final void setTopIcon(Drawable topIcon) {
                this.topIcon = topIcon;
            }

            public final void setEndIcon(Drawable endIcon) {
                this.endIcon = endIcon;
            }

            public final void setStartIcon(Drawable startIcon) {
                this.startIcon = startIcon;
            }

            public static final class Companion {
                private Companion() {}

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public final KSerializer<IconsBuilder> serializer() {
                    return $serializer.INSTANCE;
                }
            }

            public static final class $serializer implements GeneratedSerializer<IconsBuilder> {
                public static final $serializer INSTANCE = new $serializer();
                /**
                 * Zero elements: Drawable has no serializer, so icons are kept out of the serial
                 * form entirely.
                 */
                public static final SerialDescriptor descriptor = new PluginGeneratedSerialDescriptor(
                        "com.torsano.domain.entities.theme.builders.ThemeBuilder.InstructionsBuilder.IconsBuilder",
                        $serializer.INSTANCE, 0);

                private $serializer() {}

                @Override
                public KSerializer<?>[] childSerializers() {
                    return new KSerializer[0];
                }

                @Override
                public IconsBuilder deserialize(Decoder decoder) {
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeDecoder input = decoder.beginStructure(descriptor);
                    if (!input.decodeSequentially()) {
                        // This loop runs at most once. It reads a single index, and any index
                        // other than -1 is rejected because the descriptor declares no elements.
                        for (boolean reading = true; reading; reading = false) {
                            int index = input.decodeElementIndex(descriptor);
                            if (index != -1) {
                                throw new UnknownFieldException(index);
                            }
                        }
                    }
                    input.endStructure(descriptor);
                    return new IconsBuilder(0, null);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                @Override
                public void serialize(Encoder encoder, IconsBuilder value) {
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(descriptor);
                    IconsBuilder.writeSelf(value, output, descriptor);
                    output.endStructure(descriptor);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }
            }
        }

        public static final class Companion {
            private Companion() {}

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final KSerializer<InstructionsBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }

        public static final class $serializer implements GeneratedSerializer<InstructionsBuilder> {
            public static final $serializer INSTANCE = new $serializer();
            public static final SerialDescriptor descriptor;

            static {
                PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                        "com.torsano.domain.entities.theme.builders.ThemeBuilder.InstructionsBuilder",
                        INSTANCE, 6);
                // The element order fixes the indices used in writeSelf, childSerializers and
                // deserialize, and all four must stay in step. Passing true marks every element
                // optional, so any of them may be absent from the input.
                serialDescriptor.addElement("show", true);
                serialDescriptor.addElement("headingColor", true);
                serialDescriptor.addElement("subheadingColor", true);
                serialDescriptor.addElement("backgroundColor", true);
                serialDescriptor.addElement("icons", true);
                serialDescriptor.addElement("button", true);
                descriptor = serialDescriptor;
            }

            private $serializer() {}

            @Override
            public KSerializer<?>[] childSerializers() {
                // The order here must match the descriptor: show, three colors, icons, then
                // button. icons and button are not nullable because the class always holds
                // instances of them.
                KSerializer[] serializers = new KSerializer[6];
                serializers[0] = BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE);
                ColorSerializer colorSerializer = ColorSerializer.INSTANCE;
                serializers[1] = BuiltinSerializersKt.getNullable(colorSerializer);
                serializers[2] = BuiltinSerializersKt.getNullable(colorSerializer);
                serializers[3] = BuiltinSerializersKt.getNullable(colorSerializer);
                serializers[4] = IconsBuilder.$serializer.INSTANCE;
                serializers[5] = ButtonBuilder.$serializer.INSTANCE;
                return serializers;
            }

            @Override
            public InstructionsBuilder deserialize(Decoder decoder) {
                SerialDescriptor descriptor = getDescriptor();
                CompositeDecoder input = decoder.beginStructure(descriptor);
                boolean sequential = input.decodeSequentially();
                Object show = null;
                Object subheadingColor;
                Object backgroundColor;
                Object icons;
                Object button;
                Object headingColor;
                int seen;
                if (sequential) {
                    show = input.decodeNullableSerializableElement(descriptor, 0, BooleanSerializer.INSTANCE, null);
                    ColorSerializer colorSerializer = ColorSerializer.INSTANCE;
                    headingColor = input.decodeNullableSerializableElement(descriptor, 1, colorSerializer, null);
                    subheadingColor = input.decodeNullableSerializableElement(descriptor, 2, colorSerializer, null);
                    backgroundColor = input.decodeNullableSerializableElement(descriptor, 3, colorSerializer, null);
                    icons = input.decodeSerializableElement(descriptor, 4, IconsBuilder.$serializer.INSTANCE, null);
                    button = input.decodeSerializableElement(descriptor, 5, ButtonBuilder.$serializer.INSTANCE, null);
                    // 63 is 0x3F, with all six bits set, so the constructor takes every decoded
                    // value and creates no defaults.
                    seen = 63;
                } else {
                    seen = 0;
                    boolean reading = true;
                    headingColor = null;
                    subheadingColor = null;
                    backgroundColor = null;
                    icons = null;
                    button = null;
                    while (reading) {
                        int index = input.decodeElementIndex(descriptor);
                        switch (index) {
                            case -1:
                                reading = false;
                                continue;
                            case 0:
                                show = input.decodeNullableSerializableElement(descriptor, 0,
                                        BooleanSerializer.INSTANCE, show);
                                seen |= 1;
                                continue;
                            case 1:
                                headingColor = input.decodeNullableSerializableElement(descriptor, 1,
                                        ColorSerializer.INSTANCE, headingColor);
                                seen |= 2;
                                continue;
                            case 2:
                                subheadingColor = input.decodeNullableSerializableElement(descriptor, 2,
                                        ColorSerializer.INSTANCE, subheadingColor);
                                seen |= 4;
                                continue;
                            case 3:
                                backgroundColor = input.decodeNullableSerializableElement(descriptor, 3,
                                        ColorSerializer.INSTANCE, backgroundColor);
                                seen |= 8;
                                continue;
                            case 4:
                                icons = input.decodeSerializableElement(descriptor, 4,
                                        IconsBuilder.$serializer.INSTANCE, icons);
                                seen |= 0x10;
                                continue;
                            case 5:
                                button = input.decodeSerializableElement(descriptor, 5,
                                        ButtonBuilder.$serializer.INSTANCE, button);
                                seen |= 0x20;
                                continue;
                            default:
                                throw new UnknownFieldException(index);
                        }
                    }
                }
                input.endStructure(descriptor);
                // The casts rely on childSerializers and the switch above pairing each index with
                // its serializer. Reordering one side without the other would make these casts
                // fail at runtime.
                return new InstructionsBuilder(seen, (Boolean) show, (Integer) headingColor, (Integer) subheadingColor,
                        (Integer) backgroundColor, (IconsBuilder) icons, (ButtonBuilder) button, null);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            @Override
            public void serialize(Encoder encoder, InstructionsBuilder value) {
                SerialDescriptor descriptor = getDescriptor();
                CompositeEncoder output = encoder.beginStructure(descriptor);
                InstructionsBuilder.writeSelf(value, output, descriptor);
                output.endStructure(descriptor);
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }
        }
    }
}
