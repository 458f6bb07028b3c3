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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

/**
 * Mutable theme settings grouped by area. Every nested builder follows the same
 * kotlinx.serialization pattern: a presence-bit constructor, a writeSelf method and a single
 * $serializer instance.
 */
@Serializable
public final class ThemeBuilder {

    public static final Companion Companion = new Companion();
    private Typeface typeface;

    private final ListsBuilder lists;

    private final PlayerBuilder player;

    private final ColorsBuilder colors;

    private final EngagementUnitsBuilder engagementUnits;

    private final StoryTilesBuilder storyTiles;

    private final PrimitivesBuilder primitives;

    private final ButtonsBuilder buttons;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the shared serializer singleton, so no new serializer is allocated per call.
         */
        public final KSerializer<ThemeBuilder> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Groups grid, row and home layout builders with a list background colour. All four elements
     * are optional when encoded.
     */
    @Serializable
    public static final class ListsBuilder {

        public static final Companion Companion = new Companion();

        private final GridBuilder grid;

        private final RowBuilder row;

        private final HomeBuilder home;

        private Integer backgroundColor;

        /**
         * Row spacing values where null means unset. Every element is optional in the encoded
         * form.
         */
        @Serializable
        public static final class RowBuilder {

            public static final Companion Companion = new Companion();
            private Integer tileSpacing;

            private Integer startInset;

            private Integer endInset;

            public RowBuilder() {
            }

            public RowBuilder(
                    int seen1,
                    Integer tileSpacing,
                    Integer startInset,
                    Integer endInset,
                    SerializationConstructorMarker serializationConstructorMarker
            ) {
                // Bit i of seen1 is set only when element i was read from the input. A clear bit
                // gives null, so an omitted key and an explicit null both end up as null.
                this.tileSpacing = ((seen1 & 1) == 0) ? null : tileSpacing;
                this.startInset = ((seen1 & 2) == 0) ? null : startInset;
                this.endInset = ((seen1 & 4) == 0) ? null : endInset;
            }

            // Writes a field only when the format asks for defaults or the field differs from its default.
            public static final void writeSelf(RowBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                boolean tileSpacingNeedsEncoding;
                boolean startInsetNeedsencoding;
                boolean endInsetNeedsEncoding;
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                tileSpacingNeedsEncoding = output.shouldEncodeElementDefault(serialDesc, 0) || self.tileSpacing != null;
                if (tileSpacingNeedsEncoding) {
                    // The index written here must match the one registered in the descriptor.
                    output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, self.tileSpacing);
                }

                startInsetNeedsencoding = output.shouldEncodeElementDefault(serialDesc, 1) || self.startInset != null;
                if (startInsetNeedsencoding) {
                    output.encodeNullableSerializableElement(serialDesc, 1, IntSerializer.INSTANCE, self.startInset);
                }

                endInsetNeedsEncoding = output.shouldEncodeElementDefault(serialDesc, 2) || self.endInset != null;
                if (endInsetNeedsEncoding) {
                    output.encodeNullableSerializableElement(serialDesc, 2, IntSerializer.INSTANCE, self.endInset);
                }
            }

            public final Integer getTileSpacing() {
                return tileSpacing;
            }

            public final void setTileSpacing(Integer tileSpacing) {
                this.tileSpacing = tileSpacing;
            }

            public final Integer getStartInset() {
                return startInset;
            }

            public final void setStartInset(Integer startInset) {
                this.startInset = startInset;
            }

            public final Integer getEndInset() {
                return endInset;
            }

            public final void setEndInset(Integer endInset) {
                this.endInset = endInset;
            }

            public static final class Companion {
                private Companion() {
                }

                /**
                 * Same singleton that RowBuilder's own $serializer exposes. Repeated calls return
                 * the same object.
                 */
                public final KSerializer<RowBuilder> serializer() {
                    return $serializer.INSTANCE;
                }
            }

            public static final class $serializer implements GeneratedSerializer<RowBuilder> {

                /**
                 * INSTANCE is declared above the static block, so it is already assigned when the
                 * block builds the descriptor with it. Moving it below would hand the descriptor
                 * null.
                 */
                public static final $serializer INSTANCE = new $serializer();

                public static final SerialDescriptor descriptor;

                static {
                    // Element names are the keys in the encoded form. Their order fixes indices 0
                    // to 2, which writeSelf, deserialize and childSerializers all rely on, so all
                    // four must change together. The true flag marks an element as optional, which
                    // lets input omit it.
                    PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.ListsBuilder.RowBuilder", INSTANCE, 3);
                    serialDescriptor.addElement("tileSpacing", true);
                    serialDescriptor.addElement("startInset", true);
                    serialDescriptor.addElement("endInset", true);
                    descriptor = serialDescriptor;
                }

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    // These builders have no type parameters, so the library default is enough.
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    // Same order as the descriptor. Each one is nullable so an explicit null in
                    // the input is accepted.
                    KSerializer[] serializers = new KSerializer[3];
                    IntSerializer intSerializer = IntSerializer.INSTANCE;
                    serializers[0] = BuiltinSerializersKt.getNullable(intSerializer);
                    serializers[1] = BuiltinSerializersKt.getNullable(intSerializer);
                    serializers[2] = BuiltinSerializersKt.getNullable(intSerializer);
                    return serializers;
                }

                @Override
                public RowBuilder deserialize(Decoder decoder) {
                    Integer tileSpacing;
                    Integer startInset;
                    Integer endInset;
                    int encodedbits;
                    int index;
                    Intrinsics.checkNotNullParameter(decoder, "decoder");
                    SerialDescriptor desc = getDescriptor();
                    CompositeDecoder input = decoder.beginStructure(desc);
                    if (input.decodeSequentially()) {
                        tileSpacing = (Integer) input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, null);
                        startInset = (Integer) input.decodeNullableSerializableElement(desc, 1, IntSerializer.INSTANCE, null);
                        endInset = (Integer) input.decodeNullableSerializableElement(desc, 2, IntSerializer.INSTANCE, null);
                        // Sequential decoding reads every element in order, so all three presence
                        // bits are set (0b111 = 7).
                        encodedbits = 7;
                    } else {
                        tileSpacing = null;
                        startInset = null;
                        endInset = null;
                        encodedbits = 0;
                        boolean done = false;
                        while (!done) {
                            index = input.decodeElementIndex(desc);
                            switch (index) {
                                // -1 is the decoder's end-of-structure signal and is the only way
                                // out of the loop.
                                case -1:
                                    done = true;
                                    break;
                                case 0:
                                    // The value read so far is passed as the previous value, so a
                                    // key that appears twice is decoded against the earlier
                                    // result.
                                    tileSpacing = (Integer) input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, tileSpacing);
                                    encodedbits |= 1;
                                    break;
                                case 1:
                                    startInset = (Integer) input.decodeNullableSerializableElement(desc, 1, IntSerializer.INSTANCE, startInset);
                                    encodedbits |= 2;
                                    break;
                                case 2:
                                    endInset = (Integer) input.decodeNullableSerializableElement(desc, 2, IntSerializer.INSTANCE, endInset);
                                    encodedbits |= 4;
                                    break;
                                default:
                                    // An index the descriptor does not declare aborts decoding
                                    // with UnknownFieldException instead of being skipped.
                                    throw new UnknownFieldException(index);
                            }
                        }
                    }

                    // Both branches reach endStructure, which closes what beginStructure opened.
                    // Returning before it would leave the decoder inside this structure.
                    input.endStructure(desc);
                    return new RowBuilder(encodedbits, tileSpacing, startInset, endInset, null);
                }

                @Override
                public void serialize(Encoder encoder, RowBuilder value) {
                    Intrinsics.checkNotNullParameter(encoder, "encoder");
                    Intrinsics.checkNotNullParameter(value, "value");
                    SerialDescriptor desc = getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(desc);
                    // writeSelf holds the per-field rules. serialize only opens and closes the
                    // structure around it.
                    RowBuilder.writeSelf(value, output, desc);
                    output.endStructure(desc);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }
            }
        }

        /**
         * Home list insets plus a heading builder that always exists, whether default-constructed
         * or decoded.
         */
        @Serializable
        public static final class HomeBuilder {

            public static final Companion Companion = new Companion();
            private Integer startInset;

            private Integer endInset;

            private final HeadingBuilder heading;

            public HomeBuilder() {
                // A default-constructed builder starts with an empty heading, the same value
                // decoding substitutes when heading is omitted.
                heading = new HeadingBuilder();
            }

            public HomeBuilder(
                    int seen1,
                    Integer startInset,
                    Integer endInset,
                    HeadingBuilder heading,
                    SerializationConstructorMarker serializationConstructorMarker
            ) {
                this.startInset = ((seen1 & 1) == 0) ? null : startInset;
                this.endInset = ((seen1 & 2) == 0) ? null : endInset;
                // An omitted heading becomes a fresh HeadingBuilder, so heading is never null
                // after decoding, even though deserialize starts its local as null. This matches
                // the default the no-arg constructor uses.
                this.heading = ((seen1 & 4) == 0) ? new HeadingBuilder() : heading;
            }

            public static final void writeSelf(HomeBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                boolean startInsetNeedsencoding;
                boolean endInsetNeedsEncoding;
                boolean headingNeedsEncoding;
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                // Null insets are skipped unless the format asks for defaults, as in RowBuilder.
                startInsetNeedsencoding = output.shouldEncodeElementDefault(serialDesc, 0) || self.startInset != null;
                if (startInsetNeedsencoding) {
                    output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, self.startInset);
                }

                endInsetNeedsEncoding = output.shouldEncodeElementDefault(serialDesc, 1) || self.endInset != null;
                if (endInsetNeedsEncoding) {
                    output.encodeNullableSerializableElement(serialDesc, 1, IntSerializer.INSTANCE, self.endInset);
                }

                // The default for heading is a newly built HeadingBuilder, the same default the
                // constructors use, so the comparison is made against one. It is written when the
                // format asks for defaults or when areEqual reports a difference.
                headingNeedsEncoding = output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.heading, new HeadingBuilder());
                if (headingNeedsEncoding) {
                    output.encodeSerializableElement(serialDesc, 2, ThemeBuilder.ListsBuilder.HomeBuilder.HeadingBuilder.$serializer.INSTANCE, self.heading);
                }
            }

            public final Integer getStartInset() {
                return startInset;
            }

            public final void setStartInset(Integer startInset) {
                this.startInset = startInset;
            }

            public final Integer getEndInset() {
                return endInset;
            }

            public final void setEndInset(Integer endInset) {
                this.endInset = endInset;
            }

            public final HeadingBuilder getHeading() {
                return this.heading;
            }

            /**
             * Edits the heading this builder already holds. The field is final, so the heading
             * object itself is never swapped. block must not be null.
             */
            public final void editHeading(Function1<? super HeadingBuilder, Unit> block) {
                Intrinsics.checkNotNullParameter(block, "block");
                block.invoke(this.heading);
            }

            public static final class Companion {
                private Companion() {
                }

                public final KSerializer<HomeBuilder> serializer() {
                    return $serializer.INSTANCE;
                }
            }

            /**
             * Heading styling. Only textColor is serialized; typeface lives only in memory.
             */
            @Serializable
            public static final class HeadingBuilder {

                public static final Companion Companion = new Companion();
                /**
                 * Runtime-only field. It is neither written by writeSelf nor read by deserialize.
                 */
                private Typeface typeface;

                private Integer textColor;

                public HeadingBuilder() {
                }

                public HeadingBuilder(
                        int seen1,
                        @Serializable(with = ColorSerializer.class) Integer textColor,
                        SerializationConstructorMarker serializationConstructorMarker
                ) {
                    // typeface is not in the descriptor, so a decoded HeadingBuilder never carries
                    // one. Callers must set it again after decoding.
                    this.typeface = null;
                    this.textColor = ((seen1 & 1) == 0) ? null : textColor;
                }

                public static final void writeSelf(HeadingBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                    boolean textColorNeedsEncoding;
                    Intrinsics.checkNotNullParameter(self, "self");
                    Intrinsics.checkNotNullParameter(output, "output");
                    Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                    // A null textColor is left out unless the format asks for defaults.
                    textColorNeedsEncoding = output.shouldEncodeElementDefault(serialDesc, 0) || self.textColor != null;
                    if (textColorNeedsEncoding) {
                        output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE, self.textColor);
                    }
                }

                public final Typeface getTypeface() {
                    return this.typeface;
                }

                public final void setTypeface(Typeface typeface) {
                    this.typeface = typeface;
                }

                public final Integer getTextColor() {
                    return this.textColor;
                }

                public final void setTextColor(Integer textColor) {
                    this.textColor = textColor;
                }

                public static final class Companion {
                    private Companion() {
                    }

                    public final KSerializer<HeadingBuilder> serializer() {
                        return $serializer.INSTANCE;
                    }
                }

                public static final class $serializer implements GeneratedSerializer<HeadingBuilder> {

                    public static final $serializer INSTANCE = new $serializer();

                    public static final SerialDescriptor descriptor;

                    static {
                        // A single optional element. An empty input structure yields a
                        // HeadingBuilder with null textColor.
                        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.ListsBuilder.HomeBuilder.HeadingBuilder", INSTANCE, 1);
                        serialDescriptor.addElement("textColor", true);
                        descriptor = serialDescriptor;
                    }

                    private $serializer() {
                    }

                    @Override
                    public KSerializer<?>[] typeParametersSerializers() {
                        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                    }

                    @Override
                    public KSerializer<?>[] childSerializers() {
                        return new KSerializer[]{BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE)};
                    }

                    @Override
                    public HeadingBuilder deserialize(Decoder decoder) {
                        Integer textColor;
                        Intrinsics.checkNotNullParameter(decoder, "decoder");
                        SerialDescriptor desc = getDescriptor();
                        CompositeDecoder input = decoder.beginStructure(desc);
                        int encodedbits;
                        if (input.decodeSequentially()) {
                            textColor = (Integer) input.decodeNullableSerializableElement(desc, 0, ColorSerializer.INSTANCE, null);
                            // The only element counts as read, so bit 1 is set.
                            encodedbits = 1;
                        } else {
                            textColor = null;
                            int index;
                            encodedbits = 0;
                            boolean done = false;
                            while (!done) {
                                index = input.decodeElementIndex(desc);
                                switch (index) {
                                    case -1:
                                        done = true;
                                        break;
                                    case 0:
                                        textColor = (Integer) input.decodeNullableSerializableElement(desc, 0, ColorSerializer.INSTANCE, textColor);
                                        encodedbits |= 1;
                                        break;
                                    default:
                                        throw new UnknownFieldException(index);
                                }
                            }
                        }

                        // Runs on both decoding paths before the builder is constructed.
                        input.endStructure(desc);
                        return new HeadingBuilder(encodedbits, textColor, null);
                    }

                    @Override
                    public void serialize(Encoder encoder, HeadingBuilder value) {
                        Intrinsics.checkNotNullParameter(encoder, "encoder");
                        Intrinsics.checkNotNullParameter(value, "value");
                        SerialDescriptor desc = getDescriptor();
                        CompositeEncoder output = encoder.beginStructure(desc);
                        HeadingBuilder.writeSelf(value, output, desc);
                        output.endStructure(desc);
                    }

                    @Override
                    public SerialDescriptor getDescriptor() {
                        return descriptor;
                    }
                }
            }

            public static final class $serializer implements GeneratedSerializer<HomeBuilder> {

                public static final $serializer INSTANCE = new $serializer();

                public static final SerialDescriptor descriptor;

                static {
                    // heading is also marked optional. Leaving it out produces a new
                    // HeadingBuilder rather than null.
                    PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.ListsBuilder.HomeBuilder", INSTANCE, 3);
                    serialDescriptor.addElement("startInset", true);
                    serialDescriptor.addElement("endInset", true);
                    serialDescriptor.addElement("heading", true);
                    descriptor = serialDescriptor;
                }

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    KSerializer[] serializers = new KSerializer[3];
                    IntSerializer intSerializer = IntSerializer.INSTANCE;
                    serializers[0] = BuiltinSerializersKt.getNullable(intSerializer);
                    serializers[1] = BuiltinSerializersKt.getNullable(intSerializer);
                    // heading is not wrapped as nullable, unlike the two insets.
                    serializers[2] = HeadingBuilder.$serializer.INSTANCE;
                    return serializers;
                }

                @Override
                public HomeBuilder deserialize(Decoder decoder) {
                    Integer startInset;
                    Integer endInset;
                    HeadingBuilder heading;
                    int encodedbits;
                    int index;
                    Intrinsics.checkNotNullParameter(decoder, "decoder");
                    SerialDescriptor desc = getDescriptor();
                    CompositeDecoder input = decoder.beginStructure(desc);
                    if (input.decodeSequentially()) {
                        startInset = (Integer) input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, null);
                        endInset = (Integer) input.decodeNullableSerializableElement(desc, 1, IntSerializer.INSTANCE, null);
                        heading = (HeadingBuilder) input.decodeSerializableElement(desc, 2, ThemeBuilder.ListsBuilder.HomeBuilder.HeadingBuilder.$serializer.INSTANCE, null);
                        // Here heading is read through decodeSerializableElement, so it arrives as
                        // a full structure. All three bits (7) are set.
                        encodedbits = 7;
                    } else {
                        startInset = null;
                        endInset = null;
                        heading = null;
                        encodedbits = 0;
                        boolean done = false;
                        while (!done) {
                            index = input.decodeElementIndex(desc);
                            switch (index) {
                                case -1:
                                    done = true;
                                    break;
                                case 0:
                                    startInset = (Integer) input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, startInset);
                                    encodedbits |= 1;
                                    break;
                                case 1:
                                    endInset = (Integer) input.decodeNullableSerializableElement(desc, 1, IntSerializer.INSTANCE, endInset);
                                    encodedbits |= 2;
                                    break;
                                case 2:
                                    // The earlier heading is passed in, so a repeated heading key
                                    // is decoded against it.
                                    heading = (HeadingBuilder) input.decodeSerializableElement(desc, 2, ThemeBuilder.ListsBuilder.HomeBuilder.HeadingBuilder.$serializer.INSTANCE, heading);
                                    encodedbits |= 4;
                                    break;
                                default:
                                    throw new UnknownFieldException(index);
                            }
                        }
                    }

                    input.endStructure(desc);
                    return new HomeBuilder(encodedbits, startInset, endInset, heading, null);
                }

                @Override
                public void serialize(Encoder encoder, HomeBuilder value) {
                    Intrinsics.checkNotNullParameter(encoder, "encoder");
                    Intrinsics.checkNotNullParameter(value, "value");
                    SerialDescriptor desc = getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(desc);
                    HomeBuilder.writeSelf(value, output, desc);
                    output.endStructure(desc);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }
            }
        }

        public static final class Companion {
            private Companion() {
            }

            public final KSerializer<ListsBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }

        public static final class $serializer implements GeneratedSerializer<ListsBuilder> {

            public static final $serializer INSTANCE = new $serializer();

            public static final SerialDescriptor descriptor;

            static {
                // backgroundColor is element 3 and is the only one here read through
                // ColorSerializer. The nested builders use their own $serializer singletons.
                PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.ListsBuilder", INSTANCE, 4);
                serialDescriptor.addElement("grid", true);
                serialDescriptor.addElement("row", true);
                serialDescriptor.addElement("home", true);
                serialDescriptor.addElement("backgroundColor", true);
                descriptor = serialDescriptor;
            }

            private $serializer() {
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                // Order must match the descriptor. Only backgroundColor is wrapped as nullable;
                // grid, row and home are always encoded as structures.
                return new KSerializer[]{GridBuilder.$serializer.INSTANCE, RowBuilder.$serializer.INSTANCE, HomeBuilder.$serializer.INSTANCE, BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE)};
            }

            @Override
            public ListsBuilder deserialize(Decoder decoder) {
                GridBuilder grid;
                RowBuilder row;
                HomeBuilder home;
                Integer backgroundColor;
                int encodedbits;
                int index;
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor desc = getDescriptor();
                CompositeDecoder input = decoder.beginStructure(desc);
                if (input.decodeSequentially()) {
                    // In sequential mode the nested builders are read as non-null structures, with
                    // no previous value.
                    grid = (GridBuilder) input.decodeSerializableElement(desc, 0, GridBuilder.$serializer.INSTANCE, null);
                    row = (RowBuilder) input.decodeSerializableElement(desc, 1, RowBuilder.$serializer.INSTANCE, null);
                    home = (HomeBuilder) input.decodeSerializableElement(desc, 2, HomeBuilder.$serializer.INSTANCE, null);
                    backgroundColor = (Integer) input.decodeNullableSerializableElement(desc, 3, ColorSerializer.INSTANCE, null);
                    // All four elements count as read in sequential mode (0b1111 = 15).
                    encodedbits = 15;
                } else {
                    grid = null;
                    row = null;
                    home = null;
                    backgroundColor = null;
                    encodedbits = 0;
                    boolean done = false;
                    while (!done) {
                        index = input.decodeElementIndex(desc);
                        switch (index) {
                            case -1:
                                done = true;
                                break;
                            case 0:
                                grid = (GridBuilder) input.decodeSerializableElement(desc, 0, GridBuilder.$serializer.INSTANCE, grid);
                                encodedbits |= 1;
                                break;
                            case 1:
                                row = (RowBuilder) input.decodeSerializableElement(desc, 1, RowBuilder.$serializer.INSTANCE, row);
                                encodedbits |= 2;
                                break;
                            case 2:
                                home = (HomeBuilder) input.decodeSerializableElement(desc, 2, HomeBuilder.$serializer.INSTANCE, home);
                                encodedbits |= 4;
                                break;
                            case 3:
                                backgroundColor = (Integer) input.decodeNullableSerializableElement(desc, 3, ColorSerializer.INSTANCE, backgroundColor);
                                encodedbits |= 8;
                                break;
                            default:
                                throw new UnknownFieldException(index);
                        }
                    }
                }

                input.endStructure(desc);
                // encodedbits tells the constructor which of grid (1), row (2), home (4) and
                // backgroundColor (8) were present in the input.
                return new ListsBuilder(encodedbits, grid, row, home, backgroundColor, null);
            }

            @Override
            public void serialize(Encoder encoder, ListsBuilder value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
                // The descriptor is shared and static, so every serialize call encodes the same
                // element layout.
                SerialDescriptor desc = getDescriptor();
                CompositeEncoder output = encoder.beginStructure(desc);
                ListsBuilder.writeSelf(value, output, desc);
                output.endStructure(desc);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }
        }
    }

    /**
     * Holds one optional corner radius. An omitted or null value stays null.
     */
    @Serializable
    public static final class PrimitivesBuilder {

        public static final Companion Companion = new Companion();
        private Integer cornerRadius;

        public PrimitivesBuilder() {
        }

        public PrimitivesBuilder(
                int seen1,
                Integer cornerRadius,
                SerializationConstructorMarker serializationConstructorMarker
        ) {
            // With bit 1 clear, cornerRadius stays null even if a value was passed.
            this.cornerRadius = ((seen1 & 1) == 0) ? null : cornerRadius;
        }

        public static final void writeSelf(PrimitivesBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
            Intrinsics.checkNotNullParameter(self, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // Same rule as the other writeSelf methods: a null cornerRadius is skipped unless the
            // format asks for defaults.
            boolean cornerRadiusNeedsEncoding = output.shouldEncodeElementDefault(serialDesc, 0) || self.cornerRadius != null;
            if (cornerRadiusNeedsEncoding) {
                output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, self.cornerRadius);
            }
        }

        public final Integer getCornerRadius() {
            return this.cornerRadius;
        }

        public final void setCornerRadius(Integer cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public static final class $serializer implements GeneratedSerializer<PrimitivesBuilder> {

            public static final $serializer INSTANCE = new $serializer();

            public static final SerialDescriptor descriptor;

            static {
                // One optional element at index 0. This index is what writeSelf and deserialize
                // use.
                PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.PrimitivesBuilder", INSTANCE, 1);
                serialDescriptor.addElement("cornerRadius", true);
                descriptor = serialDescriptor;
            }

            private $serializer() {
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                return new KSerializer[]{BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
            }

            @Override
            public PrimitivesBuilder deserialize(Decoder decoder) {
                Integer cornerRadius;
                int encodedbits;
                int index;
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor desc = getDescriptor();
                CompositeDecoder input = decoder.beginStructure(desc);
                if (input.decodeSequentially()) {
                    cornerRadius = (Integer) input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, null);
                    // Sequential mode reads the single element, so bit 1 is set.
                    encodedbits = 1;
                } else {
                    cornerRadius = null;
                    encodedbits = 0;
                    boolean done = false;
                    while (!done) {
                        index = input.decodeElementIndex(desc);
                        switch (index) {
                            case -1:
                                done = true;
                                break;
                            case 0:
                                cornerRadius = (Integer) input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, cornerRadius);
                                encodedbits |= 1;
                                break;
                            default:
                                throw new UnknownFieldException(index);
                        }
                    }
                }

                input.endStructure(desc);
                return new PrimitivesBuilder(encodedbits, cornerRadius, null);
            }

            @Override
            public void serialize(Encoder encoder, PrimitivesBuilder value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
                SerialDescriptor desc = getDescriptor();
                CompositeEncoder output = encoder.beginStructure(desc);
                PrimitivesBuilder.writeSelf(value, output, desc);
                output.endStructure(desc);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }
        }

        public static final class Companion {
            private Companion() {
            }

            public final KSerializer<PrimitivesBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }
    }
}
