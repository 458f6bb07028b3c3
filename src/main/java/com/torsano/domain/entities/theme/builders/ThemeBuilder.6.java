package com.torsano.domain.entities.theme.builders;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

/**
 * ThemeBuilder is serializable through the plugin-generated serializer returned by
 * Companion.serializer(). Its nested builder classes each get their own $serializer.
 */
@Serializable
public final class ThemeBuilder {

    /**
     * This is the single holder of serializer(). Callers reach the generated serializer through it
     * rather than by constructing one.
     */
    public static final Companion Companion = new Companion();

    private final ColorsBuilder colors;
    private final PrimitivesBuilder primitives;
    private final ListsBuilder lists;
    private final PlayerBuilder player;
    private final ButtonsBuilder buttons;
    private final InstructionsBuilder instructions;
    private final EngagementUnitsBuilder engagementUnits;
    private final StoryTilesBuilder storyTiles;
    private Typeface typeface;

    public static final class Companion {

        private Companion() {}

        /**
         * This always returns the same singleton serializer instance.
         */
        public final KSerializer<ThemeBuilder> serializer() {
            return $serializer.INSTANCE;
        }

    }

    @Serializable
    public static final class StoryTilesBuilder {

        public static final Companion Companion = new Companion();

        private final RectangularTileBuilder rectangularTile;
        private final CircularTileBuilder circularTile;
        private final ChipBuilder chip;
        private final TitleBuilder title;
        private final LiveChipBuilder liveChip;

        public static final class Companion {

            private Companion() {}

            /**
             * This always returns the same singleton serializer instance for StoryTilesBuilder.
             */
            public final KSerializer<StoryTilesBuilder> serializer() {
                return $serializer.INSTANCE;
            }

        }

        @Serializable
        public static final class RectangularTileBuilder {

            public static final Companion Companion = new Companion();

            private final TitleBuilder title;
            private final ChipBuilder chip;
            private final UnreadIndicatorBuilder unreadIndicator;
            /**
             * padding is the only element of RectangularTileBuilder whose serializer is wrapped as
             * nullable. The other four elements are decoded with non-nullable serializers.
             */
            private Integer padding;
            private final LiveChipBuilder liveChip;

            @Serializable
            public static final class UnreadIndicatorBuilder {

                public static final Companion Companion = new Companion();

                /**
                 * The colour is held as an Integer, but its encoded form is decided by
                 * ColorSerializer and not by the int serializer.
                 */
                @Serializable(with = ColorSerializer.class)
                private Integer color;
                @Serializable(with = AlignmentSerializer.class)
                private Integer alignment;
                @Serializable(with = ColorSerializer.class)
                private Integer backgroundColor;
                @Serializable(with = ColorSerializer.class)
                private Integer textColor;
                /**
                 * Unlike the colour and alignment fields, textSize goes through the plain int
                 * serializer.
                 */
                private Integer textSize;

                /**
                 * drawable is not one of the five descriptor elements, so it is never written. It
                 * comes back null after every decode, whatever was set through setDrawable.
                 */
                private Drawable drawable;

                /**
                 * A builder made this way starts with every field null. That is the same state a
                 * decode with no elements produces.
                 */
                public UnreadIndicatorBuilder() {}

                // Used by the serializer; each bit of seen marks an element read from the input.
                public UnreadIndicatorBuilder(int seen, Integer color, Integer alignment, Integer backgroundColor,
                        Integer textColor, Integer textSize, SerializationConstructorMarker marker) {
                    // Bit layout of seen: 1 is color, 2 is alignment, 4 is backgroundColor, 8 is
                    // textColor and 0x10 is textSize. A clear bit leaves the field null, so an
                    // absent key and an explicit null end up the same.
                    if ((seen & 1) == 0) {
                        this.color = null;
                    } else {
                        this.color = color;
                    }
                    if ((seen & 2) == 0) {
                        this.alignment = null;
                    } else {
                        this.alignment = alignment;
                    }
                    if ((seen & 4) == 0) {
                        this.backgroundColor = null;
                    } else {
                        this.backgroundColor = backgroundColor;
                    }
                    if ((seen & 8) == 0) {
                        this.textColor = null;
                    } else {
                        this.textColor = textColor;
                    }
                    if ((seen & 0x10) == 0) {
                        this.textSize = null;
                    } else {
                        this.textSize = textSize;
                    }
                    // drawable has no bit in seen and is reset unconditionally, because it takes
                    // no part in serialization.
                    this.drawable = null;
                }

                /**
                 * Elements are written in descriptor index order 0 to 4. The indexes passed here
                 * must match the addElement order in the static block.
                 */
                public static final void writeSelf(UnreadIndicatorBuilder self, CompositeEncoder output,
                        SerialDescriptor serialDesc) {
                    // Null is the default for every element. A null field is therefore skipped
                    // unless the format asks for defaults to be encoded, in which case it is
                    // written as an explicit null. Decoding gives null either way.
                    if (output.shouldEncodeElementDefault(serialDesc, 0) || self.color != null) {
                        output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE, self.color);
                    }
                    if (output.shouldEncodeElementDefault(serialDesc, 1) || self.alignment != null) {
                        output.encodeNullableSerializableElement(serialDesc, 1, AlignmentSerializer.INSTANCE,
                                self.alignment);
                    }
                    if (output.shouldEncodeElementDefault(serialDesc, 2) || self.backgroundColor != null) {
                        output.encodeNullableSerializableElement(serialDesc, 2, ColorSerializer.INSTANCE,
                                self.backgroundColor);
                    }
                    if (output.shouldEncodeElementDefault(serialDesc, 3) || self.textColor != null) {
                        output.encodeNullableSerializableElement(serialDesc, 3, ColorSerializer.INSTANCE,
                                self.textColor);
                    }
                    if (output.shouldEncodeElementDefault(serialDesc, 4) || self.textSize != null) {
                        output.encodeNullableSerializableElement(serialDesc, 4, IntSerializer.INSTANCE, self.textSize);
                    }
                }

                public final Integer getAlignment() {
                    return alignment;
                }

                public final Integer getBackgroundColor() {
                    return backgroundColor;
                }

                public final Integer getColor() {
                    return color;
                }

                public final Drawable getDrawable() {
                    return drawable;
                }

                public final Integer getTextColor() {
                    return textColor;
                }

                public final Integer getTextSize() {
                    return textSize;
                }

                public final void setAlignment(Integer alignment) {
                    this.alignment = alignment;
                }

                public final void setBackgroundColor(Integer backgroundColor) {
                    this.backgroundColor = backgroundColor;
                }

                public final void setColor(Integer color) {
                    this.color = color;
                }

                public final void setDrawable(Drawable drawable) {
                    this.drawable = drawable;
                }

                public final void setTextColor(Integer textColor) {
                    this.textColor = textColor;
                }

                public final void setTextSize(Integer textSize) {
                    this.textSize = textSize;
                }

                public static final class Companion {

                    private Companion() {}

                    /**
                     * This returns the shared UnreadIndicatorBuilder serializer singleton.
                     */
                    public final KSerializer<UnreadIndicatorBuilder> serializer() {
                        return $serializer.INSTANCE;
                    }

                }

                public static final class $serializer implements GeneratedSerializer<UnreadIndicatorBuilder> {

                    public static final $serializer INSTANCE = new $serializer();
                    public static final SerialDescriptor descriptor;

                    static {
                        // The serial name is fixed here as a literal string, so moving or renaming
                        // the class does not change it. The element count of 5 must equal the
                        // number of addElement calls below.
                        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                                "com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.UnreadIndicatorBuilder",
                                INSTANCE, 5);
                        // The order of these calls fixes each element's index (color is 0 and
                        // textSize is 4). writeSelf, childSerializers and deserialize all rely on
                        // the same numbering. The true flag marks the element optional, so a
                        // missing key does not fail decoding.
                        serialDescriptor.addElement("color", true);
                        serialDescriptor.addElement("alignment", true);
                        serialDescriptor.addElement("backgroundColor", true);
                        serialDescriptor.addElement("textColor", true);
                        serialDescriptor.addElement("textSize", true);
                        descriptor = serialDescriptor;
                    }

                    private $serializer() {}

                    @Override
                    public KSerializer<?>[] childSerializers() {
                        // Entries follow the element indexes exactly. Each one is wrapped as
                        // nullable because every field here may hold null.
                        return new KSerializer<?>[]{
                                BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE),
                                BuiltinSerializersKt.getNullable(AlignmentSerializer.INSTANCE),
                                BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE),
                                BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE),
                                BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
                    }

                    @Override
                    public UnreadIndicatorBuilder deserialize(Decoder decoder) {
                        SerialDescriptor descriptor = getDescriptor();
                        CompositeDecoder input = decoder.beginStructure(descriptor);
                        Integer color = null;
                        Integer alignment = null;
                        Integer backgroundColor = null;
                        Integer textColor = null;
                        Integer textSize = null;
                        int seen;
                        // This branch runs only for formats that promise every element in declared
                        // order. Nothing is skipped there, so all five bits are set at once:
                        // 1|2|4|8|0x10 gives 0x1f, which is 31.
                        if (input.decodeSequentially()) {
                            color = input.decodeNullableSerializableElement(descriptor, 0, ColorSerializer.INSTANCE,
                                    null);
                            alignment = input.decodeNullableSerializableElement(descriptor, 1,
                                    AlignmentSerializer.INSTANCE, null);
                            backgroundColor = input.decodeNullableSerializableElement(descriptor, 2,
                                    ColorSerializer.INSTANCE, null);
                            textColor = input.decodeNullableSerializableElement(descriptor, 3,
                                    ColorSerializer.INSTANCE, null);
                            textSize = input.decodeNullableSerializableElement(descriptor, 4, IntSerializer.INSTANCE,
                                    null);
                            seen = 0x1f;
                        } else {
                            seen = 0;
                            boolean reading = true;
                            while (reading) {
                                // Keys may arrive in any order or not at all. A repeated key is
                                // decoded again with the current value passed in, and the later
                                // value is kept. An index outside 0 to 4 raises
                                // UnknownFieldException.
                                int index = input.decodeElementIndex(descriptor);
                                switch (index) {
                                    // -1 is the decoder's end-of-structure marker and the only way
                                    // out of the loop.
                                    case -1: // no more elements
                                        reading = false;
                                        break;
                                    case 0:
                                        color = input.decodeNullableSerializableElement(descriptor, 0,
                                                ColorSerializer.INSTANCE, color);
                                        seen |= 1;
                                        break;
                                    case 1:
                                        alignment = input.decodeNullableSerializableElement(descriptor, 1,
                                                AlignmentSerializer.INSTANCE, alignment);
                                        seen |= 2;
                                        break;
                                    case 2:
                                        backgroundColor = input.decodeNullableSerializableElement(descriptor, 2,
                                                ColorSerializer.INSTANCE, backgroundColor);
                                        seen |= 4;
                                        break;
                                    case 3:
                                        textColor = input.decodeNullableSerializableElement(descriptor, 3,
                                                ColorSerializer.INSTANCE, textColor);
                                        seen |= 8;
                                        break;
                                    case 4:
                                        textSize = input.decodeNullableSerializableElement(descriptor, 4,
                                                IntSerializer.INSTANCE, textSize);
                                        seen |= 0x10;
                                        break;
                                    default:
                                        throw new UnknownFieldException(index);
                                }
                            }
                        }
                        // endStructure must follow the last element read on both branches, so that
                        // the decoder can finish the enclosing structure.
                        input.endStructure(descriptor);
                        // The null marker only selects this serializer constructor. seen tells it
                        // which decoded values to keep.
                        return new UnreadIndicatorBuilder(seen, color, alignment, backgroundColor, textColor,
                                textSize, null);
                    }

                    @Override
                    public SerialDescriptor getDescriptor() {
                        return descriptor;
                    }

                    @Override
                    public void serialize(Encoder encoder, UnreadIndicatorBuilder value) {
                        SerialDescriptor descriptor = getDescriptor();
                        CompositeEncoder output = encoder.beginStructure(descriptor);
                        // All element writing is delegated to writeSelf, which runs between
                        // beginStructure and endStructure.
                        UnreadIndicatorBuilder.writeSelf(value, output, descriptor);
                        output.endStructure(descriptor);
                    }

                    @Override
                    public KSerializer<?>[] typeParametersSerializers() {
                        // These builders have no type parameters, so the default implementation is
                        // used.
                        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                    }

                }

            }

            @Serializable
            public static final class ChipBuilder {

                public static final Companion Companion = new Companion();

                @Serializable(with = AlignmentSerializer.class)
                private Integer alignment;

                /**
                 * alignment starts null, which is also what a decode without the key yields.
                 */
                public ChipBuilder() {}

                // Used by the serializer; bit 0 of seen marks the alignment as read.
                public ChipBuilder(int seen, Integer alignment, SerializationConstructorMarker marker) {
                    // Bit 0 of seen is the only bit used. When it is clear, alignment stays null.
                    if ((seen & 1) == 0) {
                        this.alignment = null;
                    } else {
                        this.alignment = alignment;
                    }
                }

                public static final void writeSelf(ChipBuilder self, CompositeEncoder output,
                        SerialDescriptor serialDesc) {
                    // A null alignment is omitted unless the format encodes defaults.
                    if (output.shouldEncodeElementDefault(serialDesc, 0) || self.alignment != null) {
                        output.encodeNullableSerializableElement(serialDesc, 0, AlignmentSerializer.INSTANCE,
                                self.alignment);
                    }
                }

                public final Integer getAlignment() {
                    return alignment;
                }

                public final void setAlignment(Integer alignment) {
                    this.alignment = alignment;
                }

                public static final class Companion {

                    private Companion() {}

                    /**
                     * This returns the shared ChipBuilder serializer singleton.
                     */
                    public final KSerializer<ChipBuilder> serializer() {
                        return $serializer.INSTANCE;
                    }

                }

                public static final class $serializer implements GeneratedSerializer<ChipBuilder> {

                    public static final $serializer INSTANCE = new $serializer();
                    public static final SerialDescriptor descriptor;

                    static {
                        // The serial name is fixed as a literal string. The count of 1 must match
                        // the single addElement call.
                        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                                "com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.ChipBuilder",
                                INSTANCE, 1);
                        serialDescriptor.addElement("alignment", true);
                        descriptor = serialDescriptor;
                    }

                    private $serializer() {}

                    @Override
                    public KSerializer<?>[] childSerializers() {
                        // There is one entry, at index 0, and it is nullable to match the
                        // alignment field.
                        return new KSerializer<?>[]{BuiltinSerializersKt.getNullable(AlignmentSerializer.INSTANCE)};
                    }

                    @Override
                    public ChipBuilder deserialize(Decoder decoder) {
                        SerialDescriptor descriptor = getDescriptor();
                        CompositeDecoder input = decoder.beginStructure(descriptor);
                        Integer alignment = null;
                        int seen;
                        // On the sequential path the one element is always read, so seen is
                        // exactly 1.
                        if (input.decodeSequentially()) {
                            alignment = input.decodeNullableSerializableElement(descriptor, 0,
                                    AlignmentSerializer.INSTANCE, null);
                            seen = 1;
                        } else {
                            seen = 0;
                            boolean reading = true;
                            while (reading) {
                                // An index other than 0 or -1 raises UnknownFieldException.
                                int index = input.decodeElementIndex(descriptor);
                                switch (index) {
                                    case -1: // no more elements
                                        reading = false;
                                        break;
                                    case 0:
                                        alignment = input.decodeNullableSerializableElement(descriptor, 0,
                                                AlignmentSerializer.INSTANCE, alignment);
                                        seen |= 1;
                                        break;
                                    default:
                                        throw new UnknownFieldException(index);
                                }
                            }
                        }
                        input.endStructure(descriptor);
                        // The null marker picks the serializer constructor, and seen decides
                        // whether alignment is kept.
                        return new ChipBuilder(seen, alignment, null);
                    }

                    @Override
                    public SerialDescriptor getDescriptor() {
                        return descriptor;
                    }

                    @Override
                    public void serialize(Encoder encoder, ChipBuilder value) {
                        SerialDescriptor descriptor = getDescriptor();
                        CompositeEncoder output = encoder.beginStructure(descriptor);
                        ChipBuilder.writeSelf(value, output, descriptor);
                        output.endStructure(descriptor);
                    }

                    @Override
                    public KSerializer<?>[] typeParametersSerializers() {
                        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                    }

                }

            }

            @Serializable
            public static final class TitleBuilder {

                public static final Companion Companion = new Companion();

                @Serializable(with = ColorSerializer.class)
                private Integer textColor;

                /**
                 * textColor starts null, matching a decode without the key.
                 */
                public TitleBuilder() {}

                // Used by the serializer; bit 0 of seen marks the text color as read.
                public TitleBuilder(int seen, Integer textColor, SerializationConstructorMarker marker) {
                    // Bit 0 of seen is the only bit used. When it is clear, textColor stays null.
                    if ((seen & 1) == 0) {
                        this.textColor = null;
                    } else {
                        this.textColor = textColor;
                    }
                }

                public static final void writeSelf(TitleBuilder self, CompositeEncoder output,
                        SerialDescriptor serialDesc) {
                    // A null textColor is omitted unless the format encodes defaults.
                    if (output.shouldEncodeElementDefault(serialDesc, 0) || self.textColor != null) {
                        output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE,
                                self.textColor);
                    }
                }

                public final Integer getTextColor() {
                    return textColor;
                }

                public final void setTextColor(Integer textColor) {
                    this.textColor = textColor;
                }

                public static final class Companion {

                    private Companion() {}

                    /**
                     * This returns the shared TitleBuilder serializer singleton.
                     */
                    public final KSerializer<TitleBuilder> serializer() {
                        return $serializer.INSTANCE;
                    }

                }

                public static final class $serializer implements GeneratedSerializer<TitleBuilder> {

                    public static final $serializer INSTANCE = new $serializer();
                    public static final SerialDescriptor descriptor;

                    static {
                        // The serial name is fixed as a literal string. The count of 1 must match
                        // the single addElement call.
                        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                                "com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.TitleBuilder",
                                INSTANCE, 1);
                        serialDescriptor.addElement("textColor", true);
                        descriptor = serialDescriptor;
                    }

                    private $serializer() {}

                    @Override
                    public KSerializer<?>[] childSerializers() {
                        // There is one entry, at index 0, and it is nullable to match textColor.
                        return new KSerializer<?>[]{BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE)};
                    }

                    @Override
                    public TitleBuilder deserialize(Decoder decoder) {
                        SerialDescriptor descriptor = getDescriptor();
                        CompositeDecoder input = decoder.beginStructure(descriptor);
                        Integer textColor = null;
                        int seen;
                        // On the sequential path the one element is always read, so seen is
                        // exactly 1.
                        if (input.decodeSequentially()) {
                            textColor = input.decodeNullableSerializableElement(descriptor, 0,
                                    ColorSerializer.INSTANCE, null);
                            seen = 1;
                        } else {
                            seen = 0;
                            boolean reading = true;
                            while (reading) {
                                // An index other than 0 or -1 raises UnknownFieldException.
                                int index = input.decodeElementIndex(descriptor);
                                switch (index) {
                                    case -1: // no more elements
                                        reading = false;
                                        break;
                                    case 0:
                                        textColor = input.decodeNullableSerializableElement(descriptor, 0,
                                                ColorSerializer.INSTANCE, textColor);
                                        seen |= 1;
                                        break;
                                    default:
                                        throw new UnknownFieldException(index);
                                }
                            }
                        }
                        input.endStructure(descriptor);
                        // The null marker picks the serializer constructor, and seen decides
                        // whether textColor is kept.
                        return new TitleBuilder(seen, textColor, null);
                    }

                    @Override
                    public SerialDescriptor getDescriptor() {
                        return descriptor;
                    }

                    @Override
                    public void serialize(Encoder encoder, TitleBuilder value) {
                        SerialDescriptor descriptor = getDescriptor();
                        CompositeEncoder output = encoder.beginStructure(descriptor);
                        TitleBuilder.writeSelf(value, output, descriptor);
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

                /**
                 * This returns the shared RectangularTileBuilder serializer singleton.
                 */
                public final KSerializer<RectangularTileBuilder> serializer() {
                    return $serializer.INSTANCE;
                }

            }

            public static final class $serializer implements GeneratedSerializer<RectangularTileBuilder> {

                public static final $serializer INSTANCE = new $serializer();
                public static final SerialDescriptor descriptor;

                static {
                    // The serial name is fixed as a literal string. The count of 5 must equal the
                    // five addElement calls.
                    PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                            "com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder",
                            INSTANCE, 5);
                    // Indexes run title 0, chip 1, unreadIndicator 2, padding 3 and liveChip 4.
                    // The seen bits in deserialize use the same order. Every element is optional.
                    serialDescriptor.addElement("title", true);
                    serialDescriptor.addElement("chip", true);
                    serialDescriptor.addElement("unreadIndicator", true);
                    serialDescriptor.addElement("padding", true);
                    serialDescriptor.addElement("liveChip", true);
                    descriptor = serialDescriptor;
                }

                private $serializer() {}

                @Override
                public KSerializer<?>[] childSerializers() {
                    // Only padding is wrapped as nullable. title, chip, unreadIndicator and
                    // liveChip use plain nested serializers, so an explicit null for them is not
                    // accepted as a value.
                    return new KSerializer<?>[]{TitleBuilder.$serializer.INSTANCE, ChipBuilder.$serializer.INSTANCE,
                            UnreadIndicatorBuilder.$serializer.INSTANCE,
                            BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
                            LiveChipBuilder.$serializer.INSTANCE};
                }

                @Override
                public RectangularTileBuilder deserialize(Decoder decoder) {
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeDecoder input = decoder.beginStructure(descriptor);
                    TitleBuilder title = null;
                    ChipBuilder chip = null;
                    UnreadIndicatorBuilder unreadIndicator = null;
                    Integer padding = null;
                    LiveChipBuilder liveChip = null;
                    int seen;
                    // A format that decodes sequentially supplies all five elements in order,
                    // which sets seen to 0x1f.
                    if (input.decodeSequentially()) {
                        // The nested builders are decoded with their own serializers and no
                        // previous value.
                        title = input.decodeSerializableElement(descriptor, 0, TitleBuilder.$serializer.INSTANCE,
                                null);
                        chip = input.decodeSerializableElement(descriptor, 1, ChipBuilder.$serializer.INSTANCE, null);
                        unreadIndicator = input.decodeSerializableElement(descriptor, 2,
                                UnreadIndicatorBuilder.$serializer.INSTANCE, null);
                        padding = input.decodeNullableSerializableElement(descriptor, 3, IntSerializer.INSTANCE, null);
                        liveChip = input.decodeSerializableElement(descriptor, 4, LiveChipBuilder.$serializer.INSTANCE,
                                null);
                        seen = 0x1f;
                    } else {
                        seen = 0;
                        boolean reading = true;
                        while (reading) {
                            // Missing keys leave their local as null with the bit clear. An index
                            // outside 0 to 4 raises UnknownFieldException.
                            int index = input.decodeElementIndex(descriptor);
                            switch (index) {
                                case -1: // no more elements
                                    reading = false;
                                    break;
                                case 0:
                                    // The current title is passed in as the previous value, so a
                                    // repeated key replaces the earlier one.
                                    title = input.decodeSerializableElement(descriptor, 0,
                                            TitleBuilder.$serializer.INSTANCE, title);
                                    seen |= 1;
                                    break;
                                case 1:
                                    chip = input.decodeSerializableElement(descriptor, 1,
                                            ChipBuilder.$serializer.INSTANCE, chip);
                                    seen |= 2;
                                    break;
                                case 2:
                                    unreadIndicator = input.decodeSerializableElement(descriptor, 2,
                                            UnreadIndicatorBuilder.$serializer.INSTANCE, unreadIndicator);
                                    seen |= 4;
                                    break;
                                case 3:
                                    // Only padding uses the nullable decode, which lets an
                                    // explicit null through.
                                    padding = input.decodeNullableSerializableElement(descriptor, 3,
                                            IntSerializer.INSTANCE, padding);
                                    seen |= 8;
                                    break;
                                case 4:
                                    liveChip = input.decodeSerializableElement(descriptor, 4,
                                            LiveChipBuilder.$serializer.INSTANCE, liveChip);
                                    seen |= 0x10;
                                    break;
                                default:
                                    throw new UnknownFieldException(index);
                            }
                        }
                    }
                    input.endStructure(descriptor);
                    // The seen bits tell the serializer constructor which of the five locals came
                    // from the input. Absent elements arrive here as null.
                    return new RectangularTileBuilder(seen, title, chip, unreadIndicator, padding, liveChip, null);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                @Override
                public void serialize(Encoder encoder, RectangularTileBuilder value) {
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(descriptor);
                    // Element writing is delegated to writeSelf between beginStructure and
                    // endStructure, as in the nested serializers.
                    RectangularTileBuilder.writeSelf(value, output, descriptor);
                    output.endStructure(descriptor);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

            }

        }

    }

}
