package com.torsano.domain.entities.theme.builders;

import android.graphics.Typeface;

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
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

@Serializable
public final class ThemeBuilder {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<ThemeBuilder> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * The eight section builders are final and created eagerly, so a theme is configured by
     * mutating them through the getters. Their order here matches element indices 0 to 7 in
     * writeSelf.
     */
    private final ColorsBuilder colors;
    private final PrimitivesBuilder primitives;
    private final ListsBuilder lists;
    private final StoryTilesBuilder storyTiles;
    private final PlayerBuilder player;
    private final ButtonsBuilder buttons;
    private final InstructionsBuilder instructions;
    private final EngagementUnitsBuilder engagementUnits;
    // Not serialized; always null after deserialization
    private Typeface font;

    public ThemeBuilder() {
        colors = new ColorsBuilder();
        primitives = new PrimitivesBuilder();
        lists = new ListsBuilder();
        storyTiles = new StoryTilesBuilder();
        player = new PlayerBuilder();
        buttons = new ButtonsBuilder();
        instructions = new InstructionsBuilder();
        engagementUnits = new EngagementUnitsBuilder();
    }

    // Bit n of seen is set when element n was present in the input; missing elements get their defaults
    public ThemeBuilder(int seen, ColorsBuilder colors, PrimitivesBuilder primitives, ListsBuilder lists,
            StoryTilesBuilder storyTiles, PlayerBuilder player, ButtonsBuilder buttons,
            InstructionsBuilder instructions, EngagementUnitsBuilder engagementUnits,
            SerializationConstructorMarker serializationConstructorMarker) {
        // Absent sections become fresh default builders rather than null, so every section getter
        // on a decoded theme returns a non-null builder. Example: input holding only "player"
        // gives seen = 0x10, keeps the decoded player and builds defaults for the other seven.
        this.colors = (seen & 1) == 0 ? new ColorsBuilder() : colors;
        this.font = null;
        if ((seen & 2) == 0) {
            this.primitives = new PrimitivesBuilder();
        } else {
            this.primitives = primitives;
        }
        if ((seen & 4) == 0) {
            this.lists = new ListsBuilder();
        } else {
            this.lists = lists;
        }
        if ((seen & 8) == 0) {
            this.storyTiles = new StoryTilesBuilder();
        } else {
            this.storyTiles = storyTiles;
        }
        if ((seen & 0x10) == 0) {
            this.player = new PlayerBuilder();
        } else {
            this.player = player;
        }
        if ((seen & 0x20) == 0) {
            this.buttons = new ButtonsBuilder();
        } else {
            this.buttons = buttons;
        }
        if ((seen & 0x40) == 0) {
            this.instructions = new InstructionsBuilder();
        } else {
            this.instructions = instructions;
        }
        if ((seen & 0x80) == 0) {
            this.engagementUnits = new EngagementUnitsBuilder();
        } else {
            this.engagementUnits = engagementUnits;
        }
    }

    public static final void writeSelf(ThemeBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // A section is skipped only when it equals a freshly built default, so this rests on the
        // nested builder's equals. With identity equality the fresh instance never matches, and
        // every section is written. When the encoder asks for defaults, all eight sections are
        // written regardless. Each check allocates one throwaway builder per call.
        if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.colors, new ColorsBuilder())) {
            output.encodeSerializableElement(serialDesc, 0, ColorsBuilder.$serializer.INSTANCE, self.colors);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.primitives, new PrimitivesBuilder())) {
            output.encodeSerializableElement(serialDesc, 1, PrimitivesBuilder.$serializer.INSTANCE, self.primitives);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.lists, new ListsBuilder())) {
            output.encodeSerializableElement(serialDesc, 2, ListsBuilder.$serializer.INSTANCE, self.lists);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 3) || !Intrinsics.areEqual(self.storyTiles, new StoryTilesBuilder())) {
            output.encodeSerializableElement(serialDesc, 3, StoryTilesBuilder.$serializer.INSTANCE, self.storyTiles);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.player, new PlayerBuilder())) {
            output.encodeSerializableElement(serialDesc, 4, PlayerBuilder.$serializer.INSTANCE, self.player);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5) || !Intrinsics.areEqual(self.buttons, new ButtonsBuilder())) {
            output.encodeSerializableElement(serialDesc, 5, ButtonsBuilder.$serializer.INSTANCE, self.buttons);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 6) || !Intrinsics.areEqual(self.instructions, new InstructionsBuilder())) {
            output.encodeSerializableElement(serialDesc, 6, InstructionsBuilder.$serializer.INSTANCE, self.instructions);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 7) || !Intrinsics.areEqual(self.engagementUnits, new EngagementUnitsBuilder())) {
            output.encodeSerializableElement(serialDesc, 7, EngagementUnitsBuilder.$serializer.INSTANCE, self.engagementUnits);
        }
    }

    public final ButtonsBuilder getButtons() {
        return this.buttons;
    }

    public final ColorsBuilder getColors() {
        return this.colors;
    }

    public final EngagementUnitsBuilder getEngagementUnits() {
        return this.engagementUnits;
    }

    public final Typeface getFont() {
        return this.font;
    }

    public final InstructionsBuilder getInstructions() {
        return this.instructions;
    }

    public final ListsBuilder getLists() {
        return this.lists;
    }

    public final PlayerBuilder getPlayer() {
        return this.player;
    }

    public final PrimitivesBuilder getPrimitives() {
        return this.primitives;
    }

    public final StoryTilesBuilder getStoryTiles() {
        return this.storyTiles;
    }

    /**
     * font is the only reassignable field of ThemeBuilder. It is also the only field that
     * serialization neither writes nor restores, so it must be set again after decoding.
     */
    public final void setFont(Typeface font) {
        this.font = font;
    }

    @Serializable
    public static final class ButtonsBuilder {
        public static final Companion Companion = new Companion(null);
        private Integer backgroundColor;
        private Integer textColor;
        private TextCase textCase;
        private Integer cornerRadius;

        public ButtonsBuilder() {
        }

        public static final class $serializer implements GeneratedSerializer<ButtonsBuilder> {
            public static final $serializer INSTANCE;
            public static final SerialDescriptor descriptor;

            static {
                // The instance exists before the descriptor because the descriptor takes this
                // serializer as an argument.
                $serializer $serializer = new $serializer();
                INSTANCE = $serializer;
                // The element count of 4 fixes the shape. All four elements are optional, so an
                // empty object decodes to a builder with every field null.
                PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.ButtonsBuilder", $serializer, 4);
                desc.addElement("backgroundColor", true);
                desc.addElement("textColor", true);
                desc.addElement("textCase", true);
                desc.addElement("cornerRadius", true);
                descriptor = desc;
            }

            private $serializer() {
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                KSerializer[] childSerializers = new KSerializer[4];
                childSerializers[0] = BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE);
                childSerializers[1] = BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE);
                // The element serializers must line up with the indices used in deserialize and
                // writeSelf. All four are nullable because each field starts as null. The enum is
                // matched against the names in TextCase.values().
                childSerializers[2] = BuiltinSerializersKt.getNullable(new EnumSerializer<>("com.torsano.domain.entities.theme.builders.TextCase", TextCase.values()));
                childSerializers[3] = BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE);
                return childSerializers;
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            @Override
            public ButtonsBuilder deserialize(Decoder decoder) {
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor descriptor2 = getDescriptor();
                CompositeDecoder composite = decoder.beginStructure(descriptor2);
                Object backgroundColor = null;
                Object textColor;
                Object textCase;
                Object cornerRadius;
                int seen;
                if (composite.decodeSequentially()) {
                    backgroundColor = composite.decodeNullableSerializableElement(descriptor2, 0, ColorSerializer.INSTANCE, null);
                    textColor = composite.decodeNullableSerializableElement(descriptor2, 1, ColorSerializer.INSTANCE, null);
                    // A new EnumSerializer is built on every call. Its serial name must stay equal
                    // to the one in childSerializers and writeSelf, since all three describe the
                    // same element.
                    textCase = composite.decodeNullableSerializableElement(descriptor2, 2, new EnumSerializer<>("com.torsano.domain.entities.theme.builders.TextCase", TextCase.values()), null);
                    cornerRadius = composite.decodeNullableSerializableElement(descriptor2, 3, IntSerializer.INSTANCE, null);
                    // Sequential decoding reads every element in descriptor order, so all four
                    // bits are set (15 is 0b1111, for indices 0 to 3). A format that decodes
                    // sequentially must supply all four values, even if some are nulls.
                    seen = 15;
                } else {
                    textColor = null;
                    textCase = null;
                    cornerRadius = null;
                    seen = 0;
                    boolean reading = true;
                    while (reading) {
                        // -1 marks the end of the structure. Indices arrive in input order, not
                        // descriptor order. Each index must match the addElement order in the
                        // static block, the bit tested in the constructor and the index used in
                        // writeSelf; reordering one without the others swaps fields.
                        int index = composite.decodeElementIndex(descriptor2);
                        if (index != -1) {
                            if (index == 0) {
                                // The current value is passed as the previous one, so a repeated
                                // key overwrites it; the last occurrence wins and the bit ends up
                                // set either way.
                                backgroundColor = composite.decodeNullableSerializableElement(descriptor2, 0, ColorSerializer.INSTANCE, backgroundColor);
                                seen |= 1;
                            } else if (index == 1) {
                                textColor = composite.decodeNullableSerializableElement(descriptor2, 1, ColorSerializer.INSTANCE, textColor);
                                seen |= 2;
                            } else if (index == 2) {
                                textCase = composite.decodeNullableSerializableElement(descriptor2, 2, new EnumSerializer<>("com.torsano.domain.entities.theme.builders.TextCase", TextCase.values()), textCase);
                                seen |= 4;
                            } else if (index == 3) {
                                cornerRadius = composite.decodeNullableSerializableElement(descriptor2, 3, IntSerializer.INSTANCE, cornerRadius);
                                seen |= 8;
                            } else {
                                // Any index outside 0..3 aborts decoding with an exception instead
                                // of being ignored.
                                throw new UnknownFieldException(index);
                            }
                        } else {
                            reading = false;
                        }
                    }
                }
                composite.endStructure(descriptor2);
                // A key present with an explicit null and a key that was absent both end up null
                // here, so after a round trip the two cannot be told apart.
                return new ButtonsBuilder(seen, (Integer) backgroundColor, (Integer) textColor, (TextCase) textCase, (Integer) cornerRadius, null);
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                // There are no type parameters, so the default implementation returns an empty
                // array.
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public void serialize(Encoder encoder, ButtonsBuilder value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
                SerialDescriptor descriptor2 = getDescriptor();
                CompositeEncoder composite = encoder.beginStructure(descriptor2);
                // The fields are written inside the structure opened here; endStructure closes it
                // only after every present field has been written.
                ButtonsBuilder.writeSelf(value, composite, descriptor2);
                composite.endStructure(descriptor2);
            }
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Returns the single instance created in the static block of $serializer.
             */
            public final KSerializer<ButtonsBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }

        /**
         * Bit 0 is backgroundColor, bit 1 textColor, bit 2 textCase and bit 3 cornerRadius. A
         * clear bit forces null even when an argument was passed, so seen = 0 yields an all-null
         * builder.
         */
        public ButtonsBuilder(int seen, @Serializable(with = ColorSerializer.class) Integer backgroundColor, @Serializable(with = ColorSerializer.class) Integer textColor, TextCase textCase, Integer cornerRadius, SerializationConstructorMarker serializationConstructorMarker) {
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
            if ((seen & 4) == 0) {
                this.textCase = null;
            } else {
                this.textCase = textCase;
            }
            if ((seen & 8) == 0) {
                this.cornerRadius = null;
            } else {
                this.cornerRadius = cornerRadius;
            }
        }

        public static final void writeSelf(ButtonsBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
            Intrinsics.checkNotNullParameter(self, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // Null fields are left out unless the encoder asks for defaults, so a builder with
            // nothing set writes an empty structure. The constructor turns each missing key back
            // into null, so the round trip holds.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.backgroundColor != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE, self.backgroundColor);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.textColor != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, ColorSerializer.INSTANCE, self.textColor);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.textCase != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, new EnumSerializer<>("com.torsano.domain.entities.theme.builders.TextCase", TextCase.values()), self.textCase);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.cornerRadius != null) {
                output.encodeNullableSerializableElement(serialDesc, 3, IntSerializer.INSTANCE, self.cornerRadius);
            }
        }

        public final Integer getBackgroundColor() {
            return this.backgroundColor;
        }

        public final Integer getCornerRadius() {
            return this.cornerRadius;
        }

        public final TextCase getTextCase() {
            return this.textCase;
        }

        public final Integer getTextColor() {
            return this.textColor;
        }

        public final void setBackgroundColor(Integer num) {
            this.backgroundColor = num;
        }

        public final void setCornerRadius(Integer num) {
            this.cornerRadius = num;
        }

        public final void setTextCase(TextCase textCase2) {
            this.textCase = textCase2;
        }

        public final void setTextColor(Integer num) {
            this.textColor = num;
        }
    }

    @Serializable
    public static final class ListsBuilder {

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final KSerializer<ListsBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }

        public static final Companion Companion = new Companion(null);
        /**
         * These three are final and always set. Configuring them means mutating them through the
         * getters or the block methods, never replacing them.
         */
        private final GridBuilder grid;
        private final RowBuilder row;
        private final HomeBuilder home;
        private Integer backgroundColor;

        public ListsBuilder() {
            grid = new GridBuilder();
            row = new RowBuilder();
            home = new HomeBuilder();
        }

        public ListsBuilder(int seen, GridBuilder grid, RowBuilder row, HomeBuilder home,
                @Serializable(with = ColorSerializer.class) Integer backgroundColor,
                SerializationConstructorMarker serializationConstructorMarker) {
            // grid, row and home never end up null, because a clear bit swaps in a fresh default.
            // backgroundColor, by contrast, stays null when bit 3 is clear. Example: seen = 9
            // (0b1001) keeps the given grid and backgroundColor and builds a new row and home.
            this.grid = (seen & 1) == 0 ? new GridBuilder() : grid;
            if ((seen & 2) == 0) {
                this.row = new RowBuilder();
            } else {
                this.row = row;
            }
            if ((seen & 4) == 0) {
                this.home = new HomeBuilder();
            } else {
                this.home = home;
            }
            if ((seen & 8) == 0) {
                this.backgroundColor = null;
            } else {
                this.backgroundColor = backgroundColor;
            }
        }

        public static final void writeSelf(ListsBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
            Intrinsics.checkNotNullParameter(self, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // The nested sections are skipped only when they compare equal to a new default
            // instance, which depends on their equals as in ThemeBuilder.writeSelf.
            // backgroundColor is skipped only when null.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.grid, new GridBuilder())) {
                output.encodeSerializableElement(serialDesc, 0, GridBuilder.$serializer.INSTANCE, self.grid);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.row, new RowBuilder())) {
                output.encodeSerializableElement(serialDesc, 1, RowBuilder.$serializer.INSTANCE, self.row);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.home, new HomeBuilder())) {
                output.encodeSerializableElement(serialDesc, 2, HomeBuilder.$serializer.INSTANCE, self.home);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.backgroundColor != null) {
                output.encodeNullableSerializableElement(serialDesc, 3, ColorSerializer.INSTANCE, self.backgroundColor);
            }
        }

        public final Integer getBackgroundColor() {
            return this.backgroundColor;
        }

        public final GridBuilder getGrid() {
            return this.grid;
        }

        public final HomeBuilder getHome() {
            return this.home;
        }

        public final RowBuilder getRow() {
            return this.row;
        }

        /**
         * The block mutates the existing grid in place instead of replacing it, so repeated calls
         * apply their changes to the same instance in turn. home and row behave the same way.
         */
        public final void grid(Function1<? super GridBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(this.grid);
        }

        public final void home(Function1<? super HomeBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(this.home);
        }

        public final void row(Function1<? super RowBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(this.row);
        }

        public final void setBackgroundColor(Integer num) {
            this.backgroundColor = num;
        }

        @Serializable
        public static final class GridBuilder {
            public static final Companion Companion = new Companion(null);
            private Integer tileSpacing;
            private Integer columns;
            private Integer topInset;
            private Integer bottomInset;

            public GridBuilder() {
            }

            public static final class $serializer implements GeneratedSerializer<GridBuilder> {
                public static final $serializer INSTANCE;
                public static final SerialDescriptor descriptor;

                static {
                    $serializer $serializer = new $serializer();
                    INSTANCE = $serializer;
                    PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.ListsBuilder.GridBuilder", $serializer, 4);
                    desc.addElement("tileSpacing", true);
                    desc.addElement("columns", true);
                    desc.addElement("topInset", true);
                    desc.addElement("bottomInset", true);
                    descriptor = desc;
                }

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    KSerializer[] childSerializers = new KSerializer[4];
                    // One IntSerializer serves all four elements because every field is a nullable
                    // Int; the array order must still follow the descriptor.
                    IntSerializer intSerializer = IntSerializer.INSTANCE;
                    childSerializers[0] = BuiltinSerializersKt.getNullable(intSerializer);
                    childSerializers[1] = BuiltinSerializersKt.getNullable(intSerializer);
                    childSerializers[2] = BuiltinSerializersKt.getNullable(intSerializer);
                    childSerializers[3] = BuiltinSerializersKt.getNullable(intSerializer);
                    return childSerializers;
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                @Override
                public GridBuilder deserialize(Decoder decoder) {
                    Intrinsics.checkNotNullParameter(decoder, "decoder");
                    SerialDescriptor descriptor2 = getDescriptor();
                    CompositeDecoder composite = decoder.beginStructure(descriptor2);
                    Object tileSpacing = null;
                    Object columns;
                    Object topInset;
                    Object bottomInset;
                    int seen;
                    if (composite.decodeSequentially()) {
                        IntSerializer intSerializer = IntSerializer.INSTANCE;
                        tileSpacing = composite.decodeNullableSerializableElement(descriptor2, 0, intSerializer, null);
                        columns = composite.decodeNullableSerializableElement(descriptor2, 1, intSerializer, null);
                        topInset = composite.decodeNullableSerializableElement(descriptor2, 2, intSerializer, null);
                        bottomInset = composite.decodeNullableSerializableElement(descriptor2, 3, intSerializer, null);
                        seen = 15;
                    } else {
                        columns = null;
                        topInset = null;
                        bottomInset = null;
                        seen = 0;
                        boolean reading = true;
                        while (reading) {
                            int index = composite.decodeElementIndex(descriptor2);
                            if (index != -1) {
                                if (index == 0) {
                                    tileSpacing = composite.decodeNullableSerializableElement(descriptor2, 0, IntSerializer.INSTANCE, tileSpacing);
                                    seen |= 1;
                                } else if (index == 1) {
                                    columns = composite.decodeNullableSerializableElement(descriptor2, 1, IntSerializer.INSTANCE, columns);
                                    seen |= 2;
                                } else if (index == 2) {
                                    topInset = composite.decodeNullableSerializableElement(descriptor2, 2, IntSerializer.INSTANCE, topInset);
                                    seen |= 4;
                                } else if (index == 3) {
                                    bottomInset = composite.decodeNullableSerializableElement(descriptor2, 3, IntSerializer.INSTANCE, bottomInset);
                                    seen |= 8;
                                } else {
                                    throw new UnknownFieldException(index);
                                }
                            } else {
                                reading = false;
                            }
                        }
                    }
                    composite.endStructure(descriptor2);
                    // Example: input holding only "columns": 3 gives seen = 2, so columns is 3 and
                    // tileSpacing, topInset and bottomInset are null.
                    return new GridBuilder(seen, (Integer) tileSpacing, (Integer) columns, (Integer) topInset, (Integer) bottomInset, null);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                @Override
                public void serialize(Encoder encoder, GridBuilder value) {
                    Intrinsics.checkNotNullParameter(encoder, "encoder");
                    Intrinsics.checkNotNullParameter(value, "value");
                    SerialDescriptor descriptor2 = getDescriptor();
                    CompositeEncoder composite = encoder.beginStructure(descriptor2);
                    GridBuilder.writeSelf(value, composite, descriptor2);
                    composite.endStructure(descriptor2);
                }
            }

            public static final class Companion {
                private Companion() {
                }

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public final KSerializer<GridBuilder> serializer() {
                    return $serializer.INSTANCE;
                }
            }

            public GridBuilder(int seen, Integer tileSpacing2, Integer columns2, Integer topInset2, Integer bottomInset2, SerializationConstructorMarker serializationConstructorMarker) {
                if ((seen & 1) == 0) {
                    this.tileSpacing = null;
                } else {
                    this.tileSpacing = tileSpacing2;
                }
                if ((seen & 2) == 0) {
                    this.columns = null;
                } else {
                    this.columns = columns2;
                }
                if ((seen & 4) == 0) {
                    this.topInset = null;
                } else {
                    this.topInset = topInset2;
                }
                if ((seen & 8) == 0) {
                    this.bottomInset = null;
                } else {
                    this.bottomInset = bottomInset2;
                }
            }

            public static final void writeSelf(GridBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                // A null value is not written unless defaults are requested. Decoding restores a
                // missing key as null, so unset values survive a round trip.
                if (output.shouldEncodeElementDefault(serialDesc, 0) || self.tileSpacing != null) {
                    output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, self.tileSpacing);
                }
                if (output.shouldEncodeElementDefault(serialDesc, 1) || self.columns != null) {
                    output.encodeNullableSerializableElement(serialDesc, 1, IntSerializer.INSTANCE, self.columns);
                }
                if (output.shouldEncodeElementDefault(serialDesc, 2) || self.topInset != null) {
                    output.encodeNullableSerializableElement(serialDesc, 2, IntSerializer.INSTANCE, self.topInset);
                }
                if (output.shouldEncodeElementDefault(serialDesc, 3) || self.bottomInset != null) {
                    output.encodeNullableSerializableElement(serialDesc, 3, IntSerializer.INSTANCE, self.bottomInset);
                }
            }

            public final Integer getBottomInset() {
                return this.bottomInset;
            }

            public final Integer getColumns() {
                return this.columns;
            }

            public final Integer getTileSpacing() {
                return this.tileSpacing;
            }

            public final Integer getTopInset() {
                return this.topInset;
            }

            public final void setBottomInset(Integer num) {
                this.bottomInset = num;
            }

            public final void setColumns(Integer num) {
                this.columns = num;
            }

            public final void setTileSpacing(Integer num) {
                this.tileSpacing = num;
            }

            public final void setTopInset(Integer num) {
                this.topInset = num;
            }
        }
    }
}
