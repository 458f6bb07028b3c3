/*
 * Holds a tree of mutable theme settings and converts it to and from any kotlinx.serialization
 * format. ThemeBuilder owns one nested builder for each area: colors, primitives, lists, story
 * tiles, player, buttons, instructions and engagement units. Each of those owns further builders
 * or nullable Integer, Boolean and enum values, which callers set through setters or through
 * methods that pass the stored builder to a lambda. Every @Serializable class pairs a singleton
 * $serializer, whose descriptor fixes the element names and indices, with a static write method
 * and a constructor that takes a bit mask of the elements found in the input. Decoding runs
 * top-down and turns absent scalars into null and absent nested builders into fresh ones. Drawable
 * and Typeface fields have no serial element and exist only on objects built in memory.
 */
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
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Root of the theme tree. Its eight section builders are final and are filled by both
 * constructors, so callers change a theme by mutating those instances through the getters rather
 * than replacing them. Only font can be reassigned after construction.
 */
@Serializable
public final class ThemeBuilder {

    /**
     * Static entry point to the root serializer. serializer() returns the shared
     * $serializer.INSTANCE instead of building a new serializer on each call.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Public overload whose marker argument is ignored. It lets the enclosing class create its
         * one Companion with a null argument while the no-argument constructor stays private.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the same instance on every call. Reaching it triggers the static block of
         * $serializer, which builds the eight-element descriptor.
         */
        public final KSerializer<ThemeBuilder> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * The eight section fields are final and are filled by both constructors. The write method
     * compares each one against a freshly made builder of the same type.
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

    /**
     * Constructor for themes built in code: every section starts as an empty builder whose scalar
     * settings are null. font stays null until setFont is called.
     */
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
        // Bit value 1 belongs to colors (element 0). For seen = 5, meaning colors and lists were
        // present, this keeps the decoded colors and lists and makes fresh builders for the other
        // six sections.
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
        // The masks follow the addElement order in $serializer: 0x10 is player (element 4), 0x20
        // buttons, 0x40 instructions and 0x80 engagementUnits. A clear bit gives a new empty
        // builder, so no section is left unassigned.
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

    /**
     * Writes the eight sections in index order. The caller must already have begun the structure
     * on output, as $serializer.serialize does, and must end it afterwards. A section is skipped
     * only when the format declines defaults and the section counts as equal to a fresh builder.
     */
    public static final void writeSelf(ThemeBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // ColorsBuilder declares no equals, so Intrinsics.areEqual falls back to identity. The
        // stored builder can never match the instance created here, so element 0 is written on
        // every call whatever the format's default setting.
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
            // The index argument, not the position of the call, picks the serial name. Formats
            // that decode sequentially read elements in index order, so these calls run from 0 up
            // to 7.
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

    /**
     * Returns the typeface last stored by setFont. It is null for a theme from either constructor
     * until setFont runs.
     */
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
     * This is the only reassignable field of ThemeBuilder. writeSelf does not write it, so a
     * typeface set here is lost in a serialize and deserialize round trip.
     */
    public final void setFont(Typeface font) {
        this.font = font;
    }

    /**
     * Four nullable button settings, each null until set or decoded: a background color and a text
     * color written with ColorSerializer, a TextCase written through an EnumSerializer, and a
     * corner radius written with the plain Int serializer.
     */
    @Serializable
    public static final class ButtonsBuilder {
        public static final Companion Companion = new Companion(null);
        private Integer backgroundColor;
        private Integer textColor;
        private TextCase textCase;
        private Integer cornerRadius;

        public ButtonsBuilder() {
        }

        /**
         * Singleton serializer for ButtonsBuilder. Its static block assigns INSTANCE first and
         * then builds the descriptor that refers back to it, so both are set before any method of
         * the class can run.
         */
        public static final class $serializer implements GeneratedSerializer<ButtonsBuilder> {
            public static final $serializer INSTANCE;
            public static final SerialDescriptor descriptor;

            static {
                $serializer $serializer = new $serializer();
                INSTANCE = $serializer;
                // The serial name is the full dotted class name. The element count 4 must equal
                // the number of addElement calls that follow.
                PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.ButtonsBuilder", $serializer, 4);
                // The true argument marks each element optional, so input may leave it out and
                // decoding still succeeds. The order of these calls fixes indices 0 to 3, which
                // writeSelf, deserialize and the constructor's bit masks all rely on.
                desc.addElement("backgroundColor", true);
                desc.addElement("textColor", true);
                desc.addElement("textCase", true);
                desc.addElement("cornerRadius", true);
                descriptor = desc;
            }

            private $serializer() {
            }

            /**
             * Lists the element serializers in index order. Each one is wrapped as nullable
             * because every ButtonsBuilder field may hold null.
             */
            @Override
            public KSerializer<?>[] childSerializers() {
                KSerializer[] childSerializers = new KSerializer[4];
                childSerializers[0] = BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE);
                childSerializers[1] = BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE);
                // A new EnumSerializer over TextCase.values() is built each time this runs.
                // deserialize and writeSelf build their own with the same serial name and
                // constants.
                childSerializers[2] = BuiltinSerializersKt.getNullable(new EnumSerializer<>("com.torsano.domain.entities.theme.builders.TextCase", TextCase.values()));
                childSerializers[3] = BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE);
                return childSerializers;
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            /**
             * Reads either all four elements in order, when the format decodes sequentially, or
             * any subset in any order. seen records which indices appeared and is passed to the
             * bit-mask constructor, which leaves absent fields null.
             */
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
                // A sequential format supplies every element in index order. All four are read
                // with no previous value, and seen becomes 15, the bits for indices 0 to 3.
                if (composite.decodeSequentially()) {
                    backgroundColor = composite.decodeNullableSerializableElement(descriptor2, 0, ColorSerializer.INSTANCE, null);
                    textColor = composite.decodeNullableSerializableElement(descriptor2, 1, ColorSerializer.INSTANCE, null);
                    textCase = composite.decodeNullableSerializableElement(descriptor2, 2, new EnumSerializer<>("com.torsano.domain.entities.theme.builders.TextCase", TextCase.values()), null);
                    cornerRadius = composite.decodeNullableSerializableElement(descriptor2, 3, IntSerializer.INSTANCE, null);
                    seen = 15;
                } else {
                    textColor = null;
                    textCase = null;
                    cornerRadius = null;
                    seen = 0;
                    boolean reading = true;
                    while (reading) {
                        // decodeElementIndex returns the next index found in the input, or -1 when
                        // the structure ends. If an index appears twice, it is decoded again with
                        // the earlier value passed as previousValue, and the variable keeps
                        // whatever that call returns.
                        int index = composite.decodeElementIndex(descriptor2);
                        if (index != -1) {
                            if (index == 0) {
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
                                // An index above 3 matches no field, so decoding stops with
                                // UnknownFieldException rather than skipping the value.
                                throw new UnknownFieldException(index);
                            }
                        } else {
                            reading = false;
                        }
                    }
                }
                // Called after the last read so the format can consume the end of the structure
                // before the object is built.
                composite.endStructure(descriptor2);
                // The casts accept null. For input holding only textCase, seen is 4, and the other
                // three fields stay null.
                return new ButtonsBuilder(seen, (Integer) backgroundColor, (Integer) textColor, (TextCase) textCase, (Integer) cornerRadius, null);
            }

            /**
             * ButtonsBuilder has no type parameters. The call delegates to the interface default,
             * which returns an empty array.
             */
            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            /**
             * Opens a structure for the descriptor, lets writeSelf decide which elements to emit,
             * then closes it. Without the begin and end calls around writeSelf the elements would
             * not be grouped into a ButtonsBuilder structure.
             */
            @Override
            public void serialize(Encoder encoder, ButtonsBuilder value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
                SerialDescriptor descriptor2 = getDescriptor();
                CompositeEncoder composite = encoder.beginStructure(descriptor2);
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

            public final KSerializer<ButtonsBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }

        /**
         * Constructor used by deserialize: bit n of seen selects the decoded value for element n,
         * and a clear bit stores null. Because null is also every field's default, an element
         * decoded as null ends the same as one that was never present.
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

        /**
         * Writes a field only when it is non-null or the format asks for defaults, because null is
         * each field's default. With defaults off and only cornerRadius = 8 set, element 3 alone
         * is written.
         */
        public static final void writeSelf(ButtonsBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
            Intrinsics.checkNotNullParameter(self, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.backgroundColor != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE, self.backgroundColor);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.textColor != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, ColorSerializer.INSTANCE, self.textColor);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.textCase != null) {
                // Builds a new EnumSerializer for this write, with the same serial name and
                // TextCase constants that deserialize uses.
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

        /**
         * The setters accept null, which returns a field to its unset state. writeSelf then leaves
         * that field out unless the format encodes defaults.
         */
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

    /**
     * List settings: three final nested builders for grid, row and home layouts, created up front,
     * plus a nullable background color. The grid, row and home methods pass the existing nested
     * builder to a lambda so it can be edited in place.
     */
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
        private final GridBuilder grid;
        private final RowBuilder row;
        private final HomeBuilder home;
        private Integer backgroundColor;

        /**
         * Creates the three nested builders, so the getters and lambda methods always find an
         * instance. backgroundColor starts null.
         */
        public ListsBuilder() {
            grid = new GridBuilder();
            row = new RowBuilder();
            home = new HomeBuilder();
        }

        /**
         * Bits 1, 2 and 4 choose the decoded grid, row and home over fresh builders, and bit 8
         * chooses the decoded color over null. For seen = 9, the grid and the color come from
         * input, while row and home are new.
         */
        public ListsBuilder(int seen, GridBuilder grid, RowBuilder row, HomeBuilder home,
                @Serializable(with = ColorSerializer.class) Integer backgroundColor,
                SerializationConstructorMarker serializationConstructorMarker) {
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

        /**
         * GridBuilder, RowBuilder and HomeBuilder declare no equals, so each identity test against
         * a new builder fails, and all three are written on every call. backgroundColor is written
         * only when it is set or when defaults are encoded.
         */
        public static final void writeSelf(ListsBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
            Intrinsics.checkNotNullParameter(self, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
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
         * A null block fails the parameter check before anything runs. Otherwise the block runs
         * once on the stored grid, and its changes show through getGrid because the same instance
         * is passed.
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

        /**
         * Four nullable Int grid settings, tileSpacing, columns, topInset and bottomInset, all
         * null until set or decoded and all written with the plain Int serializer.
         */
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
                    // Element indices 0 to 3 follow the addElement order below. writeSelf,
                    // deserialize and the constructor's bit positions all depend on that order.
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
                    // One IntSerializer instance is reused for all four slots. Each slot is
                    // wrapped as nullable so that a null setting can still be written when
                    // defaults are encoded.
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
                    // In sequential mode every element is expected, so all four bits are set at
                    // once (15), even when a value decodes as null.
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
                            // Unlike the sequential path, this loop accepts any order and missing
                            // elements. For input holding columns and then tileSpacing, seen ends
                            // as 2 | 1 = 3.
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
                    // For seen = 3, the constructor keeps tileSpacing and columns and leaves both
                    // insets null.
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

            /**
             * Bit 1 maps to tileSpacing, 2 to columns, 4 to topInset and 8 to bottomInset. A clear
             * bit stores null whatever value was passed for that position.
             */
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

            /**
             * Writes only the settings that are non-null, unless the format encodes defaults. A
             * grid with only columns = 3 produces a single element at index 1.
             */
            public static final void writeSelf(GridBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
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

        /**
         * Three nullable Int settings for row layouts, tileSpacing, startInset and endInset, each
         * written with IntSerializer.
         */
        @Serializable
        public static final class RowBuilder {

            /**
             * Uses the private no-argument Companion constructor. Java allows this because code
             * inside one top-level class may use private members of every class nested in it.
             */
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
                // Bit 1 is tileSpacing, 2 is startInset and 4 is endInset. For seen1 = 6,
                // tileSpacing is null and both insets come from input.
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

                public final KSerializer<RowBuilder> serializer() {
                    return $serializer.INSTANCE;
                }
            }

            public static final class $serializer implements GeneratedSerializer<RowBuilder> {

                /**
                 * INSTANCE is set in its declaration, which runs before the static block below
                 * because static initializers run in textual order. The descriptor therefore
                 * receives a non-null owning serializer.
                 */
                public static final $serializer INSTANCE = new $serializer();

                public static final SerialDescriptor descriptor;

                static {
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
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                @Override
                public KSerializer<?>[] childSerializers() {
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
                    // When decodeSequentially is true, all three elements are read in order and
                    // encodedbits becomes 7.
                    if (input.decodeSequentially()) {
                        tileSpacing = input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, null);
                        startInset = input.decodeNullableSerializableElement(desc, 1, IntSerializer.INSTANCE, null);
                        endInset = input.decodeNullableSerializableElement(desc, 2, IntSerializer.INSTANCE, null);
                        encodedbits = 7;
                    } else {
                        tileSpacing = null;
                        startInset = null;
                        endInset = null;
                        encodedbits = 0;
                        boolean done = false;
                        while (!done) {
                            // The switch handles whatever index the format reports next. -1 ends
                            // the loop, and an index of 3 or more throws UnknownFieldException
                            // because the descriptor has only three elements.
                            index = input.decodeElementIndex(desc);
                            switch (index) {
                                case -1:
                                    done = true;
                                    break;
                                case 0:
                                    tileSpacing = input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, tileSpacing);
                                    encodedbits |= 1;
                                    break;
                                case 1:
                                    startInset = input.decodeNullableSerializableElement(desc, 1, IntSerializer.INSTANCE, startInset);
                                    encodedbits |= 2;
                                    break;
                                case 2:
                                    endInset = input.decodeNullableSerializableElement(desc, 2, IntSerializer.INSTANCE, endInset);
                                    encodedbits |= 4;
                                    break;
                                default:
                                    throw new UnknownFieldException(index);
                            }
                        }
                    }

                    input.endStructure(desc);
                    // For input holding only endInset, encodedbits is 4, so the row keeps that
                    // value alone.
                    return new RowBuilder(encodedbits, tileSpacing, startInset, endInset, null);
                }

                @Override
                public void serialize(Encoder encoder, RowBuilder value) {
                    Intrinsics.checkNotNullParameter(encoder, "encoder");
                    Intrinsics.checkNotNullParameter(value, "value");
                    SerialDescriptor desc = getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(desc);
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
         * Home list settings: two nullable Int insets and a final HeadingBuilder created in both
         * constructors. editHeading passes that heading to a lambda so it can be changed in place.
         */
        @Serializable
        public static final class HomeBuilder {

            public static final Companion Companion = new Companion();
            private Integer startInset;

            private Integer endInset;

            private final HeadingBuilder heading;

            public HomeBuilder() {
                heading = new HeadingBuilder();
            }

            public HomeBuilder(
                    int seen1,
                    Integer startInset,
                    Integer endInset,
                    HeadingBuilder heading,
                    SerializationConstructorMarker serializationConstructorMarker
            ) {
                // Bits 1 and 2 select the decoded insets. Bit 4 selects the decoded heading, and
                // when it is clear a fresh HeadingBuilder is created so heading is not left null.
                this.startInset = ((seen1 & 1) == 0) ? null : startInset;
                this.endInset = ((seen1 & 2) == 0) ? null : endInset;
                this.heading = ((seen1 & 4) == 0) ? new HeadingBuilder() : heading;
            }

            public static final void writeSelf(HomeBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                boolean startInsetNeedsencoding;
                boolean endInsetNeedsEncoding;
                boolean headingNeedsEncoding;
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                startInsetNeedsencoding = output.shouldEncodeElementDefault(serialDesc, 0) || self.startInset != null;
                if (startInsetNeedsencoding) {
                    output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, self.startInset);
                }

                endInsetNeedsEncoding = output.shouldEncodeElementDefault(serialDesc, 1) || self.endInset != null;
                if (endInsetNeedsEncoding) {
                    output.encodeNullableSerializableElement(serialDesc, 1, IntSerializer.INSTANCE, self.endInset);
                }

                // HeadingBuilder declares no equals, so this identity comparison with a new
                // instance fails, and the heading element is written every time, even when its
                // textColor is null.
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
             * A null block is rejected by the parameter check before it is invoked. Otherwise the
             * block runs once on the same heading instance that getHeading returns.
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
             * Heading style with a Typeface kept only in memory and a textColor that is the
             * class's single serial element.
             */
            @Serializable
            public static final class HeadingBuilder {

                public static final Companion Companion = new Companion();
                /**
                 * The typeface has no element in the descriptor. It is never written, and the
                 * decoding constructor sets it to null.
                 */
                private Typeface typeface;

                private Integer textColor;

                public HeadingBuilder() {
                }

                /**
                 * Only bit 1, for textColor, is read from seen1. The typeface is set to null
                 * whatever the mask holds.
                 */
                public HeadingBuilder(
                        int seen1,
                        @Serializable(with = ColorSerializer.class) Integer textColor,
                        SerializationConstructorMarker serializationConstructorMarker
                ) {
                    this.typeface = null;
                    this.textColor = ((seen1 & 1) == 0) ? null : textColor;
                }

                public static final void writeSelf(HeadingBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                    boolean textColorNeedsEncoding;
                    Intrinsics.checkNotNullParameter(self, "self");
                    Intrinsics.checkNotNullParameter(output, "output");
                    Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                    // With defaults off, a heading whose textColor is null writes nothing, so it
                    // encodes as an empty structure.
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
                        // Declares one element, textColor, at index 0. The typeface has no
                        // element, which is why a round trip drops it.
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
                        // In sequential mode the one element is read and encodedbits is 1. In the
                        // loop, encodedbits stays 0 when the structure is empty.
                        if (input.decodeSequentially()) {
                            textColor = input.decodeNullableSerializableElement(desc, 0, ColorSerializer.INSTANCE, null);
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
                                        textColor = input.decodeNullableSerializableElement(desc, 0, ColorSerializer.INSTANCE, textColor);
                                        encodedbits |= 1;
                                        break;
                                    default:
                                        throw new UnknownFieldException(index);
                                }
                            }
                        }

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

            /**
             * Serializer for HomeBuilder, with startInset, endInset and heading at indices 0, 1
             * and 2.
             */
            public static final class $serializer implements GeneratedSerializer<HomeBuilder> {

                public static final $serializer INSTANCE = new $serializer();

                public static final SerialDescriptor descriptor;

                static {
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
                    // The heading slot is not wrapped as nullable, matching the non-null encode
                    // and decode calls used for it.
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
                        startInset = input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, null);
                        endInset = input.decodeNullableSerializableElement(desc, 1, IntSerializer.INSTANCE, null);
                        // The heading is read with decodeSerializableElement because it is not
                        // nullable. The two insets use the nullable variant.
                        heading = input.decodeSerializableElement(desc, 2, ThemeBuilder.ListsBuilder.HomeBuilder.HeadingBuilder.$serializer.INSTANCE, null);
                        encodedbits = 7;
                    } else {
                        startInset = null;
                        endInset = null;
                        // heading starts as null and is passed as previousValue. If the heading
                        // element never appears, it reaches the constructor as null with bit 4
                        // clear, and the constructor creates a fresh builder instead.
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
                                    startInset = input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, startInset);
                                    encodedbits |= 1;
                                    break;
                                case 1:
                                    endInset = input.decodeNullableSerializableElement(desc, 1, IntSerializer.INSTANCE, endInset);
                                    encodedbits |= 2;
                                    break;
                                case 2:
                                    heading = input.decodeSerializableElement(desc, 2, ThemeBuilder.ListsBuilder.HomeBuilder.HeadingBuilder.$serializer.INSTANCE, heading);
                                    encodedbits |= 4;
                                    break;
                                default:
                                    throw new UnknownFieldException(index);
                            }
                        }
                    }

                    input.endStructure(desc);
                    // For input holding only the heading, encodedbits is 4: both insets are null
                    // and the heading is the decoded one.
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

        /**
         * Serializer for ListsBuilder. It hands the three nested builders to their own serializers
         * and the background color to ColorSerializer.
         */
        public static final class $serializer implements GeneratedSerializer<ListsBuilder> {

            public static final $serializer INSTANCE = new $serializer();

            public static final SerialDescriptor descriptor;

            static {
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
                // Slots 0 to 2 are the non-null nested serializers, and slot 3 is a nullable
                // color, in the same order as the descriptor's elements.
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
                    grid = input.decodeSerializableElement(desc, 0, GridBuilder.$serializer.INSTANCE, null);
                    row = input.decodeSerializableElement(desc, 1, RowBuilder.$serializer.INSTANCE, null);
                    home = input.decodeSerializableElement(desc, 2, HomeBuilder.$serializer.INSTANCE, null);
                    backgroundColor = input.decodeNullableSerializableElement(desc, 3, ColorSerializer.INSTANCE, null);
                    // All four elements are read in order, so the mask is 15.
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
                                // The current grid is passed as previousValue, which is null on a
                                // first occurrence. The variable then takes whatever the decode
                                // returns.
                                grid = input.decodeSerializableElement(desc, 0, GridBuilder.$serializer.INSTANCE, grid);
                                encodedbits |= 1;
                                break;
                            case 1:
                                row = input.decodeSerializableElement(desc, 1, RowBuilder.$serializer.INSTANCE, row);
                                encodedbits |= 2;
                                break;
                            case 2:
                                home = input.decodeSerializableElement(desc, 2, HomeBuilder.$serializer.INSTANCE, home);
                                encodedbits |= 4;
                                break;
                            case 3:
                                backgroundColor = input.decodeNullableSerializableElement(desc, 3, ColorSerializer.INSTANCE, backgroundColor);
                                encodedbits |= 8;
                                break;
                            default:
                                throw new UnknownFieldException(index);
                        }
                    }
                }

                input.endStructure(desc);
                // With only the row present, encodedbits is 2, so grid, home and backgroundColor
                // become a fresh grid, a fresh home and null.
                return new ListsBuilder(encodedbits, grid, row, home, backgroundColor, null);
            }

            @Override
            public void serialize(Encoder encoder, ListsBuilder value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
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
     * Holds a single nullable Int, cornerRadius, which is also its only serial element.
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
            // A set bit 1 keeps the decoded radius. Otherwise the field is null, the default that
            // writeSelf leaves out.
            this.cornerRadius = ((seen1 & 1) == 0) ? null : cornerRadius;
        }

        public static final void writeSelf(PrimitivesBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
            Intrinsics.checkNotNullParameter(self, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // With defaults off, a null cornerRadius produces an empty structure.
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
                    cornerRadius = input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, null);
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
                                cornerRadius = input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE, cornerRadius);
                                encodedbits |= 1;
                                break;
                            default:
                                throw new UnknownFieldException(index);
                        }
                    }
                }

                input.endStructure(desc);
                // For an empty input structure, encodedbits stays 0 and cornerRadius is null, as
                // in a builder from the default constructor.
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

    /**
     * Palette settings: three nullable colors, primary, success and alert, and two final
     * TextColorsBuilder groups named white and black. Each group holds primary, secondary and
     * tertiary text colors.
     */
    @Serializable
    public final static class ColorsBuilder {
        public final static Companion Companion = new Companion();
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
         * Only the two text-color groups need creating here. The three top-level colors start
         * null.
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
            // Bits 1, 2 and 4 cover primary, success and alert, 8 covers white and 16 covers
            // black. For seen0 = 24, only the two text-color groups come from input, and the three
            // colors are null.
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
         * Runs block once on the stored white group. A null block makes the invoke call throw
         * NullPointerException.
         */
        public final void configureWhite(@NotNull Function1<? super TextColorsBuilder, Unit> block) {
            block.invoke(white);
        }

        @NotNull
        public final TextColorsBuilder getBlack() {
            return black;
        }

        public final void configureBlack(@NotNull Function1<? super TextColorsBuilder, Unit> block) {
            block.invoke(black);
        }

        /**
         * The static initializer sits at the end of this class. INSTANCE and descriptor are
         * assigned there, INSTANCE first, when the class is initialized and before any instance
         * method can run.
         */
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
                // The chained assignment puts the same TextColorsBuilder serializer into slot 3
                // (white) and slot 4 (black).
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
                // The locals start as null and also serve as previousValue arguments, so the
                // sequential path passes null for each element.
                Integer primaryValue = null;
                Integer successValue = null;
                Integer alertValue = null;
                TextColorsBuilder whiteValue = null;
                TextColorsBuilder blackValue = null;
                SerialDescriptor serialDescriptor = this.getDescriptor();
                CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
                int index;
                int seen0;
                if (compositeDecoder.decodeSequentially()) {
                    primaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 0, ColorSerializer.INSTANCE, primaryValue);
                    successValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, ColorSerializer.INSTANCE, successValue);
                    alertValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, ColorSerializer.INSTANCE, alertValue);
                    whiteValue = compositeDecoder.decodeSerializableElement(serialDescriptor, 3, TextColorsBuilder.$serializer.INSTANCE, whiteValue);
                    blackValue = compositeDecoder.decodeSerializableElement(serialDescriptor, 4, TextColorsBuilder.$serializer.INSTANCE, blackValue);
                    // There are five elements, so the full mask is 31, binary 11111.
                    seen0 = 31;
                } else {
                    seen0 = 0;
                    // Despite its name, this variable is a loop flag and not an index: 1 keeps the
                    // loop reading, and 0 stops it once DECODE_DONE arrives.
                    int decodeElementIndex = 1;
                    while (decodeElementIndex != 0) {
                        index = compositeDecoder.decodeElementIndex(serialDescriptor);
                        switch (index) {
                            // CompositeDecoder.DECODE_DONE is the library constant -1, the value
                            // the other deserializers in this file compare against directly.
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
                            // Any index other than -1 and 0 to 4 stops decoding with
                            // UnknownFieldException.
                            default -> throw new UnknownFieldException(index);
                        }
                    }
                }
                compositeDecoder.endStructure(serialDescriptor);
                // For input holding primary and black only, seen0 = 1 | 16 = 17: primary is
                // decoded, success and alert are null, white is fresh and black is decoded.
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
                ColorsBuilder.writeSelf(value, compositeEncoder, serialDescriptor);
                compositeEncoder.endStructure(serialDescriptor);
            }

            @Override
            @NotNull
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            static {
                INSTANCE = new $serializer();

                // Five elements. The names given here are the keys formats write, and their order
                // is the index order used by writeSelf and by the constructor's bit positions.
                PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.ColorsBuilder", INSTANCE, 5);

                serialDesc.addElement("primary", true);
                serialDesc.addElement("success", true);
                serialDesc.addElement("alert", true);
                serialDesc.addElement("white", true);
                serialDesc.addElement("black", true);

                descriptor = serialDesc;
            }
        }

        public final static class Companion {
            private Companion() {
                super();
            }

            @NotNull
            public final KSerializer<ColorsBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }

        /**
         * Three nullable text colors, primary, secondary and tertiary, all written through
         * ColorSerializer. ColorsBuilder holds two separate instances of this class.
         */
        @Serializable
        public final static class TextColorsBuilder {
            public final static Companion Companion = new Companion();
            @Nullable
            private Integer primary;
            @Nullable
            private Integer secondary;
            @Nullable
            private Integer tertiary;

            public TextColorsBuilder() { }

            // Used by the generated serializer: each bit of seen0 marks a field that was present in the input.
            public TextColorsBuilder(int seen0,
                                     @Serializable(with = ColorSerializer.class) @Nullable Integer primary,
                                     @Serializable(with = ColorSerializer.class) @Nullable Integer secondary,
                                     @Serializable(with = ColorSerializer.class) @Nullable Integer tertiary, SerializationConstructorMarker serializationConstructorMarker) {
                // For seen0 = 5, primary and tertiary come from input and secondary is null.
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
                    // A sequential format supplies all three elements, so seen0 becomes 7.
                    if (compositeDecoder.decodeSequentially()) {
                        primaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 0, ColorSerializer.INSTANCE, primaryValue);
                        secondaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, ColorSerializer.INSTANCE, secondaryValue);
                        tertiaryValue = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, ColorSerializer.INSTANCE, tertiaryValue);
                        seen0 = 7;
                    } else {
                        seen0 = 0;
                        // Loop flag: a nonzero value keeps reading, and it is set to 0 when
                        // DECODE_DONE is seen.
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
                                default -> throw new UnknownFieldException(index);
                            }
                        }
                    }
                    compositeDecoder.endStructure(serialDescriptor);
                    // Passing seen0 lets the constructor tell an element decoded as null from one
                    // that never appeared, although both end as null in this class.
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

                    PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.ColorsBuilder.TextColorsBuilder", INSTANCE, 3);

                    serialDesc.addElement("primary", true);
                    serialDesc.addElement("secondary", true);
                    serialDesc.addElement("tertiary", true);

                    descriptor = serialDesc;
                }
            }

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
                // With defaults off, a group with only secondary set writes element 1 alone.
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
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.primary != null)
                output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE, self.primary);
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.success != null)
                output.encodeNullableSerializableElement(serialDesc, 1, ColorSerializer.INSTANCE, self.success);
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.alert != null)
                output.encodeNullableSerializableElement(serialDesc, 2, ColorSerializer.INSTANCE, self.alert);
            // TextColorsBuilder declares no equals, so white never matches the new instance and is
            // written on every call, even when all three of its colors are null. The same holds
            // for black below.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || !Intrinsics.areEqual(self.white, new TextColorsBuilder()))
                output.encodeSerializableElement(serialDesc, 3, TextColorsBuilder.$serializer.INSTANCE, self.white);
            if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.black, new TextColorsBuilder()))
                output.encodeSerializableElement(serialDesc, 4, TextColorsBuilder.$serializer.INSTANCE, self.black);
        }
    }

    /**
     * Story tile settings grouped into five final nested builders: chip, live chip, title,
     * circular tile and rectangular tile. The configure methods pass a stored builder to a lambda,
     * and the getters return those same instances.
     */
    @Serializable
    public static final class StoryTilesBuilder {

        private final ChipBuilder chip;
        private final LiveChipBuilder liveChip;
        private final TitleBuilder title;
        private final CircularTileBuilder circularTile;
        private final RectangularTileBuilder rectangularTile;

        // Used by the generated serializer; each bit of seenFields marks a field that was present in the input.
        public StoryTilesBuilder(int seenFields, ChipBuilder chip, LiveChipBuilder liveChip, TitleBuilder title,
                                 CircularTileBuilder circularTile, RectangularTileBuilder rectangularTile,
                                 SerializationConstructorMarker marker) {
            // Bit 1 is chip, 2 is liveChip, 4 is title, 8 is circularTile and 0x10 is
            // rectangularTile. For seenFields = 0x10, only the rectangular tile comes from input,
            // and the other four are new.
            this.chip = (seenFields & 1) == 0 ? new ChipBuilder() : chip;
            if ((seenFields & 2) == 0) {
                this.liveChip = new LiveChipBuilder();
            } else {
                this.liveChip = liveChip;
            }
            if ((seenFields & 4) == 0) {
                this.title = new TitleBuilder();
            } else {
                this.title = title;
            }
            if ((seenFields & 8) == 0) {
                this.circularTile = new CircularTileBuilder();
            } else {
                this.circularTile = circularTile;
            }
            if ((seenFields & 0x10) == 0) {
                this.rectangularTile = new RectangularTileBuilder();
            } else {
                this.rectangularTile = rectangularTile;
            }
        }

        /**
         * Builds all five nested builders, so none is null in a StoryTilesBuilder made in code.
         */
        public StoryTilesBuilder() {
            chip = new ChipBuilder();
            liveChip = new LiveChipBuilder();
            title = new TitleBuilder();
            circularTile = new CircularTileBuilder();
            rectangularTile = new RectangularTileBuilder();
        }

        /**
         * Checks block for null, then runs it once on the stored chip so that its edits apply to
         * this builder.
         */
        public void configureChip(final Function1<? super ChipBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(chip);
        }

        public void configureLiveChip(final Function1<? super LiveChipBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(liveChip);
        }

        public void configureTitle(final Function1<? super TitleBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(title);
        }

        public void configureCircularTile(final Function1<? super CircularTileBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(circularTile);
        }

        public void configureRectangularTile(final Function1<? super RectangularTileBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(rectangularTile);
        }

        public ChipBuilder getChip() {
            return chip;
        }

        public TitleBuilder getTitle() {
            return title;
        }

        public CircularTileBuilder getCircularTile() {
            return circularTile;
        }

        public RectangularTileBuilder getRectangularTile() {
            return rectangularTile;
        }

        /**
         * Writes up to five nested structures in index order. None of the nested builders declares
         * equals, so each identity test against a fresh builder fails, and all five are written on
         * every call.
         */
        public static final void writeSelf(final StoryTilesBuilder self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
            Intrinsics.checkNotNullParameter(self, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.chip, new ChipBuilder())) {
                output.encodeSerializableElement(serialDesc, 0, ChipBuilder.$serializer.INSTANCE, self.chip);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.liveChip, new LiveChipBuilder())) {
                output.encodeSerializableElement(serialDesc, 1, LiveChipBuilder.$serializer.INSTANCE, self.liveChip);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.title, new TitleBuilder())) {
                output.encodeSerializableElement(serialDesc, 2, TitleBuilder.$serializer.INSTANCE, self.title);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || !Intrinsics.areEqual(self.circularTile, new CircularTileBuilder())) {
                output.encodeSerializableElement(serialDesc, 3, CircularTileBuilder.$serializer.INSTANCE, self.circularTile);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.rectangularTile, new RectangularTileBuilder())) {
                output.encodeSerializableElement(serialDesc, 4, RectangularTileBuilder.$serializer.INSTANCE, self.rectangularTile);
            }
        }

        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            private Companion() { }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public KSerializer<StoryTilesBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }

        public static final class $serializer implements GeneratedSerializer<StoryTilesBuilder> {
            /**
             * Declared before the static block, so INSTANCE already exists when the descriptor is
             * built.
             */
            public static final $serializer INSTANCE = new $serializer();
            public static final SerialDescriptor descriptor;

            static {
                PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor(
                        "com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder", INSTANCE, 5);
                desc.addElement("chip", true);
                desc.addElement("liveChip", true);
                desc.addElement("title", true);
                desc.addElement("circularTile", true);
                desc.addElement("rectangularTile", true);
                descriptor = desc;
            }

            private $serializer() {
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                // All five slots hold non-null nested serializers, in descriptor order.
                return new KSerializer<?>[]{ChipBuilder.$serializer.INSTANCE, LiveChipBuilder.$serializer.INSTANCE,
                        TitleBuilder.$serializer.INSTANCE, CircularTileBuilder.$serializer.INSTANCE,
                        RectangularTileBuilder.$serializer.INSTANCE};
            }

            /**
             * Reads only through the decodeElementIndex loop and does not ask decodeSequentially.
             * Indices 0 to 4 are accepted in any order.
             */
            @Override
            public StoryTilesBuilder deserialize(Decoder decoder) {
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor descriptor = getDescriptor();
                CompositeDecoder input = decoder.beginStructure(descriptor);
                ChipBuilder chip = null;
                LiveChipBuilder liveChip = null;
                TitleBuilder title = null;
                CircularTileBuilder circularTile = null;
                RectangularTileBuilder rectangularTile = null;
                // seen starts at 0. For input holding title and chip, it ends as 4 | 1 = 5.
                int seen = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.decodeElementIndex(descriptor);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            chip = input.decodeSerializableElement(descriptor, 0, ChipBuilder.$serializer.INSTANCE, chip);
                            seen |= 1;
                            break;
                        case 1:
                            liveChip = input.decodeSerializableElement(descriptor, 1, LiveChipBuilder.$serializer.INSTANCE, liveChip);
                            seen |= 2;
                            break;
                        case 2:
                            title = input.decodeSerializableElement(descriptor, 2, TitleBuilder.$serializer.INSTANCE, title);
                            seen |= 4;
                            break;
                        case 3:
                            circularTile = input.decodeSerializableElement(descriptor, 3, CircularTileBuilder.$serializer.INSTANCE, circularTile);
                            seen |= 8;
                            break;
                        case 4:
                            rectangularTile = input.decodeSerializableElement(descriptor, 4, RectangularTileBuilder.$serializer.INSTANCE, rectangularTile);
                            seen |= 0x10;
                            break;
                        default:
                            // An index of 5 or more stops decoding with UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
                input.endStructure(descriptor);
                // Nested builders missing from the input arrive here as null, and the constructor
                // replaces each with a fresh one according to seen.
                return new StoryTilesBuilder(seen, chip, liveChip, title, circularTile, rectangularTile, null);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            @Override
            public void serialize(Encoder encoder, StoryTilesBuilder value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
                SerialDescriptor descriptor = getDescriptor();
                CompositeEncoder output = encoder.beginStructure(descriptor);
                StoryTilesBuilder.writeSelf(value, output, descriptor);
                output.endStructure(descriptor);
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }
        }

        /**
         * Story tile title settings: a text size, a line height, an alignment Int written with
         * AlignmentSerializer, and a nullable Boolean show flag.
         */
        @Serializable
        public static final class TitleBuilder {
            public static final Companion Companion = new Companion(null);
            private Integer alignment;
            private Integer lineHeight;
            private Boolean show;
            private Integer textSize;

            public TitleBuilder() {
            }

            // Used by the generated serializer; each bit of seen marks a field that was present.
            public TitleBuilder(int seen, Integer textSize, Integer lineHeight, @Serializable(with = AlignmentSerializer.class) Integer alignment, Boolean show, SerializationConstructorMarker serializationConstructorMarker) {
                // The parameter order follows the element order (textSize 0, lineHeight 1,
                // alignment 2, show 3), not the order the fields are declared in. For seen = 9,
                // textSize and show are kept and the other two are null.
                if ((seen & 1) == 0) {
                    this.textSize = null;
                } else {
                    this.textSize = textSize;
                }

                if ((seen & 2) == 0) {
                    this.lineHeight = null;
                } else {
                    this.lineHeight = lineHeight;
                }

                if ((seen & 4) == 0) {
                    this.alignment = null;
                } else {
                    this.alignment = alignment;
                }

                if ((seen & 8) == 0) {
                    this.show = null;
                } else {
                    this.show = show;
                }

            }

            public static final void writeSelf(TitleBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                // shouldEncode is reset before each element, so the decision for one element never
                // carries over to the next.
                boolean shouldEncode = false;
                if (output.shouldEncodeElementDefault(serialDesc, 0) || self.textSize != null) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, self.textSize);
                }

                shouldEncode = false;
                if (output.shouldEncodeElementDefault(serialDesc, 1) || self.lineHeight != null) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeNullableSerializableElement(serialDesc, 1, IntSerializer.INSTANCE, self.lineHeight);
                }

                shouldEncode = false;
                if (output.shouldEncodeElementDefault(serialDesc, 2) || self.alignment != null) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    // alignment is written with AlignmentSerializer rather than IntSerializer,
                    // matching childSerializers and deserialize.
                    output.encodeNullableSerializableElement(serialDesc, 2, AlignmentSerializer.INSTANCE, self.alignment);
                }

                shouldEncode = false;
                if (output.shouldEncodeElementDefault(serialDesc, 3) || self.show != null) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeNullableSerializableElement(serialDesc, 3, BooleanSerializer.INSTANCE, self.show);
                }

            }

            public final Integer getAlignment() {
                return this.alignment;
            }

            public final void setAlignment(Integer alignment) {
                this.alignment = alignment;
            }

            public final Integer getLineHeight() {
                return this.lineHeight;
            }

            public final void setLineHeight(Integer lineHeight) {
                this.lineHeight = lineHeight;
            }

            public final Boolean getShow() {
                return this.show;
            }

            public final void setShow(Boolean show) {
                this.show = show;
            }

            public final Integer getTextSize() {
                return this.textSize;
            }

            public final void setTextSize(Integer textSize) {
                this.textSize = textSize;
            }

            public static final class Companion {
                private Companion() {
                }

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public final KSerializer<TitleBuilder> serializer() {
                    return TitleBuilder.$serializer.INSTANCE;
                }
            }

            public static final class $serializer implements GeneratedSerializer<TitleBuilder> {
                /**
                 * Assigned, together with the descriptor, in the static block at the end of this
                 * class.
                 */
                public static final TitleBuilder.$serializer INSTANCE;
                public static final SerialDescriptor descriptor;

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    // Serializers in element order: two Ints, an alignment and a Boolean, each one
                    // nullable.
                    return new KSerializer[]{BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(AlignmentSerializer.INSTANCE), BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE)};
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                @Override
                public TitleBuilder deserialize(Decoder decoder) {
                    Intrinsics.checkNotNullParameter(decoder, "decoder");
                    SerialDescriptor descriptor = this.getDescriptor();
                    CompositeDecoder input = decoder.beginStructure(descriptor);
                    // These Object locals hold decoded values until the casts in the constructor
                    // call. All start as null, so absent elements reach the constructor as null.
                    Object textSize = null;
                    Object lineHeight = null;
                    Object alignment = null;
                    Object show = null;
                    int seen = 0;

                    if (input.decodeSequentially()) {
                        textSize = input.decodeNullableSerializableElement(descriptor, 0, IntSerializer.INSTANCE, null);
                        lineHeight = input.decodeNullableSerializableElement(descriptor, 1, IntSerializer.INSTANCE, null);
                        alignment = input.decodeNullableSerializableElement(descriptor, 2, AlignmentSerializer.INSTANCE, null);
                        show = input.decodeNullableSerializableElement(descriptor, 3, BooleanSerializer.INSTANCE, null);
                        seen = 15;
                    } else {
                        boolean decoding = true;

                        while (decoding) {
                            int index = input.decodeElementIndex(descriptor);
                            switch (index) {
                                case -1:
                                    decoding = false;
                                    break;
                                case 0:
                                    textSize = input.decodeNullableSerializableElement(descriptor, 0, IntSerializer.INSTANCE, textSize);
                                    seen |= 1;
                                    break;
                                case 1:
                                    lineHeight = input.decodeNullableSerializableElement(descriptor, 1, IntSerializer.INSTANCE, lineHeight);
                                    seen |= 2;
                                    break;
                                case 2:
                                    alignment = input.decodeNullableSerializableElement(descriptor, 2, AlignmentSerializer.INSTANCE, alignment);
                                    seen |= 4;
                                    break;
                                case 3:
                                    show = input.decodeNullableSerializableElement(descriptor, 3, BooleanSerializer.INSTANCE, show);
                                    seen |= 8;
                                    break;
                                default:
                                    throw new UnknownFieldException(index);
                            }
                        }
                    }

                    input.endStructure(descriptor);
                    // The casts succeed on null. For input holding only show, seen is 8, and the
                    // three Int fields are null.
                    return new TitleBuilder(seen, (Integer) textSize, (Integer) lineHeight, (Integer) alignment, (Boolean) show, null);
                }

                @Override
                public void serialize(Encoder encoder, TitleBuilder value) {
                    Intrinsics.checkNotNullParameter(encoder, "encoder");
                    Intrinsics.checkNotNullParameter(value, "value");
                    SerialDescriptor descriptor = this.getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(descriptor);
                    TitleBuilder.writeSelf(value, output, descriptor);
                    output.endStructure(descriptor);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                static {
                    TitleBuilder.$serializer instance = new TitleBuilder.$serializer();
                    INSTANCE = instance;
                    // Four elements, in the order that the constructor's parameters and bit masks
                    // assume.
                    PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.TitleBuilder", instance, 4);
                    serialDescriptor.addElement("textSize", true);
                    serialDescriptor.addElement("lineHeight", true);
                    serialDescriptor.addElement("alignment", true);
                    serialDescriptor.addElement("show", true);
                    descriptor = serialDescriptor;
                }
            }
        }

        /**
         * Story tile chip with one nullable Int setting, textSize, which is its only serial
         * element.
         */
        @Serializable
        public static final class ChipBuilder {
            public static final Companion Companion = new Companion(null);
            private Integer textSize;

            public ChipBuilder() {
            }

            // Used by the generated serializer; bit 0 of seen marks textSize as present.
            public ChipBuilder(int seen, Integer textSize, SerializationConstructorMarker serializationConstructorMarker) {
                if ((seen & 1) == 0) {
                    this.textSize = null;
                } else {
                    this.textSize = textSize;
                }

            }

            public static final void writeSelf(ThemeBuilder.StoryTilesBuilder.ChipBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                boolean shouldEncode = false;
                if (output.shouldEncodeElementDefault(serialDesc, 0) || self.textSize != null) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, self.textSize);
                }

            }

            public final Integer getTextSize() {
                return this.textSize;
            }

            public final void setTextSize(Integer textSize) {
                this.textSize = textSize;
            }

            public static final class Companion {
                private Companion() {
                }

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public final KSerializer<ThemeBuilder.StoryTilesBuilder.ChipBuilder> serializer() {
                    return ThemeBuilder.StoryTilesBuilder.ChipBuilder.$serializer.INSTANCE;
                }
            }

            public static final class $serializer implements GeneratedSerializer<ThemeBuilder.StoryTilesBuilder.ChipBuilder> {
                public static final ThemeBuilder.StoryTilesBuilder.ChipBuilder.$serializer INSTANCE;
                public static final SerialDescriptor descriptor;

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    return new KSerializer[]{BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                @Override
                public ThemeBuilder.StoryTilesBuilder.ChipBuilder deserialize(Decoder decoder) {
                    Intrinsics.checkNotNullParameter(decoder, "decoder");
                    SerialDescriptor descriptor = this.getDescriptor();
                    CompositeDecoder input = decoder.beginStructure(descriptor);
                    Object textSize = null;
                    int seen = 0;

                    // Sequential input sets seen to 1. In the loop, seen becomes 1 only if index 0
                    // appears.
                    if (input.decodeSequentially()) {
                        textSize = input.decodeNullableSerializableElement(descriptor, 0, IntSerializer.INSTANCE, null);
                        seen = 1;
                    } else {
                        boolean decoding = true;

                        while (decoding) {
                            int index = input.decodeElementIndex(descriptor);
                            switch (index) {
                                case -1:
                                    decoding = false;
                                    break;
                                case 0:
                                    textSize = input.decodeNullableSerializableElement(descriptor, 0, IntSerializer.INSTANCE, textSize);
                                    seen |= 1;
                                    break;
                                default:
                                    throw new UnknownFieldException(index);
                            }
                        }
                    }

                    input.endStructure(descriptor);
                    return new ThemeBuilder.StoryTilesBuilder.ChipBuilder(seen, (Integer) textSize, null);
                }

                @Override
                public void serialize(Encoder encoder, StoryTilesBuilder.ChipBuilder value) {
                    Intrinsics.checkNotNullParameter(encoder, "encoder");
                    Intrinsics.checkNotNullParameter(value, "value");
                    SerialDescriptor descriptor = this.getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(descriptor);
                    StoryTilesBuilder.ChipBuilder.writeSelf(value, output, descriptor);
                    output.endStructure(descriptor);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                static {
                    ThemeBuilder.StoryTilesBuilder.ChipBuilder.$serializer instance = new ThemeBuilder.StoryTilesBuilder.ChipBuilder.$serializer();
                    INSTANCE = instance;
                    PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.ChipBuilder", instance, 1);
                    serialDescriptor.addElement("textSize", true);
                    descriptor = serialDescriptor;
                }
            }
        }

        /**
         * Live chip colors for the read and unread states plus a text color. The two background
         * Drawables can be set in memory but have no serial element.
         */
        @Serializable
        public static final class LiveChipBuilder {
            public static final Companion Companion = new Companion(null);

            private Integer readBackgroundColor;
            private Drawable readBackgroundDrawable;
            private Integer textColor;
            private Integer unreadBackgroundColor;
            private Drawable unreadBackgroundDrawable;

            public LiveChipBuilder() {
            }

            // Used by the generated serializer; the drawables are not serialized and start out null.
            public LiveChipBuilder(int seen, @Serializable(with = ColorSerializer.class) Integer unreadBackgroundColor, @Serializable(with = ColorSerializer.class) Integer readBackgroundColor, @Serializable(with = ColorSerializer.class) Integer textColor, SerializationConstructorMarker serializationConstructorMarker) {
                // Bit 1 is unreadBackgroundColor, 2 is readBackgroundColor and 4 is textColor,
                // following the descriptor. For seen = 3, both background colors are kept and
                // textColor is null.
                if ((seen & 1) == 0) {
                    this.unreadBackgroundColor = null;
                } else {
                    this.unreadBackgroundColor = unreadBackgroundColor;
                }

                if ((seen & 2) == 0) {
                    this.readBackgroundColor = null;
                } else {
                    this.readBackgroundColor = readBackgroundColor;
                }

                if ((seen & 4) == 0) {
                    this.textColor = null;
                } else {
                    this.textColor = textColor;
                }

                this.unreadBackgroundDrawable = null;
                this.readBackgroundDrawable = null;
            }

            public static final void writeSelf(ThemeBuilder.StoryTilesBuilder.LiveChipBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                boolean shouldEncode = false;
                // Element 0 is the unread color, so the writes follow the descriptor's order
                // rather than the order the fields are declared in.
                if (output.shouldEncodeElementDefault(serialDesc, 0) || self.unreadBackgroundColor != null) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeNullableSerializableElement(serialDesc, 0, ColorSerializer.INSTANCE, self.unreadBackgroundColor);
                }

                shouldEncode = false;
                if (output.shouldEncodeElementDefault(serialDesc, 1) || self.readBackgroundColor != null) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeNullableSerializableElement(serialDesc, 1, ColorSerializer.INSTANCE, self.readBackgroundColor);
                }

                shouldEncode = false;
                if (output.shouldEncodeElementDefault(serialDesc, 2) || self.textColor != null) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeNullableSerializableElement(serialDesc, 2, ColorSerializer.INSTANCE, self.textColor);
                }

            }

            public final Integer getReadBackgroundColor() {
                return this.readBackgroundColor;
            }

            public final void setReadBackgroundColor(Integer readBackgroundColor) {
                this.readBackgroundColor = readBackgroundColor;
            }

            /**
             * Returns the drawable set in memory. After decoding it is null until
             * setReadBackgroundDrawable is called.
             */
            public final Drawable getReadBackgroundDrawable() {
                return this.readBackgroundDrawable;
            }

            public final void setReadBackgroundDrawable(Drawable readBackgroundDrawable) {
                this.readBackgroundDrawable = readBackgroundDrawable;
            }

            public final Integer getTextColor() {
                return this.textColor;
            }

            public final void setTextColor(Integer textColor) {
                this.textColor = textColor;
            }

            public final Integer getUnreadBackgroundColor() {
                return this.unreadBackgroundColor;
            }

            public final void setUnreadBackgroundColor(Integer unreadBackgroundColor) {
                this.unreadBackgroundColor = unreadBackgroundColor;
            }

            public final Drawable getUnreadBackgroundDrawable() {
                return this.unreadBackgroundDrawable;
            }

            public final void setUnreadBackgroundDrawable(Drawable unreadBackgroundDrawable) {
                this.unreadBackgroundDrawable = unreadBackgroundDrawable;
            }

            public static final class Companion {
                private Companion() {
                }

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public final KSerializer<ThemeBuilder.StoryTilesBuilder.LiveChipBuilder> serializer() {
                    return ThemeBuilder.StoryTilesBuilder.LiveChipBuilder.$serializer.INSTANCE;
                }
            }

            public static final class $serializer implements GeneratedSerializer<ThemeBuilder.StoryTilesBuilder.LiveChipBuilder> {
                public static final ThemeBuilder.StoryTilesBuilder.LiveChipBuilder.$serializer INSTANCE;
                public static final SerialDescriptor descriptor;

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    // Three nullable ColorSerializer slots, for unread background, read background
                    // and text color.
                    return new KSerializer[]{BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE), BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE), BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE)};
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                @Override
                public ThemeBuilder.StoryTilesBuilder.LiveChipBuilder deserialize(Decoder decoder) {
                    Intrinsics.checkNotNullParameter(decoder, "decoder");
                    SerialDescriptor descriptor = this.getDescriptor();
                    CompositeDecoder input = decoder.beginStructure(descriptor);
                    Object unreadBackgroundColor = null;
                    Object readBackgroundColor = null;
                    Object textColor = null;
                    int seen = 0;

                    if (input.decodeSequentially()) {
                        unreadBackgroundColor = input.decodeNullableSerializableElement(descriptor, 0, ColorSerializer.INSTANCE, null);
                        readBackgroundColor = input.decodeNullableSerializableElement(descriptor, 1, ColorSerializer.INSTANCE, null);
                        textColor = input.decodeNullableSerializableElement(descriptor, 2, ColorSerializer.INSTANCE, null);
                        seen = 7;
                    } else {
                        boolean decoding = true;

                        while (decoding) {
                            int index = input.decodeElementIndex(descriptor);
                            switch (index) {
                                case -1:
                                    decoding = false;
                                    break;
                                case 0:
                                    unreadBackgroundColor = input.decodeNullableSerializableElement(descriptor, 0, ColorSerializer.INSTANCE, unreadBackgroundColor);
                                    seen |= 1;
                                    break;
                                case 1:
                                    readBackgroundColor = input.decodeNullableSerializableElement(descriptor, 1, ColorSerializer.INSTANCE, readBackgroundColor);
                                    seen |= 2;
                                    break;
                                case 2:
                                    textColor = input.decodeNullableSerializableElement(descriptor, 2, ColorSerializer.INSTANCE, textColor);
                                    seen |= 4;
                                    break;
                                default:
                                    throw new UnknownFieldException(index);
                            }
                        }
                    }

                    input.endStructure(descriptor);
                    // For input holding only textColor, seen is 4, and both background colors stay
                    // null.
                    return new ThemeBuilder.StoryTilesBuilder.LiveChipBuilder(seen, (Integer) unreadBackgroundColor, (Integer) readBackgroundColor, (Integer) textColor, null);
                }

                @Override
                public void serialize(Encoder encoder, StoryTilesBuilder.LiveChipBuilder value) {
                    Intrinsics.checkNotNullParameter(encoder, "encoder");
                    Intrinsics.checkNotNullParameter(value, "value");
                    SerialDescriptor descriptor = this.getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(descriptor);
                    StoryTilesBuilder.LiveChipBuilder.writeSelf(value, output, descriptor);
                    output.endStructure(descriptor);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                static {
                    ThemeBuilder.StoryTilesBuilder.LiveChipBuilder.$serializer instance = new ThemeBuilder.StoryTilesBuilder.LiveChipBuilder.$serializer();
                    INSTANCE = instance;
                    // Three elements. The drawables are not among them, which is why they do not
                    // survive serialization.
                    PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.LiveChipBuilder", instance, 3);
                    serialDescriptor.addElement("unreadBackgroundColor", true);
                    serialDescriptor.addElement("readBackgroundColor", true);
                    serialDescriptor.addElement("textColor", true);
                    descriptor = serialDescriptor;
                }
            }
        }

        /**
         * Rectangular tile settings: final nested title, chip, unread indicator and live chip
         * builders, plus a nullable Int navArrowSize that is serialized under the element name
         * padding.
         */
        @Serializable
        public static final class RectangularTileBuilder {

            public static final class Companion {
                private Companion() {
                }

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public final KSerializer<RectangularTileBuilder> serializer() {
                    return $serializer.INSTANCE;
                }
            }

            public static final Companion Companion = new Companion(null);
            /**
             * Within this class, ChipBuilder and TitleBuilder refer to the classes nested in
             * RectangularTileBuilder, which hide the StoryTilesBuilder classes of the same names.
             * LiveChipBuilder refers to the StoryTilesBuilder class.
             */
            private final ChipBuilder chip;
            private final LiveChipBuilder liveChip;
            private Integer navArrowSize;
            private final TitleBuilder title;
            private final UnreadIndicatorBuilder unreadIndicator;

            /**
             * Creates the four nested builders. navArrowSize starts null.
             */
            public RectangularTileBuilder() {
                this.title = new TitleBuilder();
                this.chip = new ChipBuilder();
                this.unreadIndicator = new UnreadIndicatorBuilder();
                this.liveChip = new LiveChipBuilder();
            }

            // Used by the generated serializer; nested builders that were absent fall back to fresh defaults.
            public RectangularTileBuilder(int seen, TitleBuilder title, ChipBuilder chip, UnreadIndicatorBuilder unreadIndicator,
                    Integer navArrowSize, LiveChipBuilder liveChip, SerializationConstructorMarker serializationConstructorMarker) {
                // Bit 1 is title, 2 chip, 4 unreadIndicator, 8 navArrowSize and 0x10 liveChip. For
                // seen = 8, only navArrowSize comes from input, and all four nested builders are
                // new.
                this.title = (seen & 1) == 0 ? new TitleBuilder() : title;
                if ((seen & 2) == 0) {
                    this.chip = new ChipBuilder();
                } else {
                    this.chip = chip;
                }

                if ((seen & 4) == 0) {
                    this.unreadIndicator = new UnreadIndicatorBuilder();
                } else {
                    this.unreadIndicator = unreadIndicator;
                }

                // navArrowSize takes the value decoded from the element named padding at index 3.
                if ((seen & 8) == 0) {
                    this.navArrowSize = null;
                } else {
                    this.navArrowSize = navArrowSize;
                }

                if ((seen & 0x10) == 0) {
                    this.liveChip = new LiveChipBuilder();
                } else {
                    this.liveChip = liveChip;
                }

            }

            public static final void writeSelf(RectangularTileBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                // None of the nested builders declares equals, so title, chip, unreadIndicator and
                // liveChip fail the identity test against a fresh builder and are written on every
                // call. Only navArrowSize can be left out.
                boolean shouldEncode = false;
                if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.title, new TitleBuilder())) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeSerializableElement(serialDesc, 0, TitleBuilder.$serializer.INSTANCE, self.title);
                }

                shouldEncode = false;
                if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.chip, new ChipBuilder())) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeSerializableElement(serialDesc, 1, ChipBuilder.$serializer.INSTANCE, self.chip);
                }

                shouldEncode = false;
                if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.unreadIndicator, new UnreadIndicatorBuilder())) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeSerializableElement(serialDesc, 2, UnreadIndicatorBuilder.$serializer.INSTANCE, self.unreadIndicator);
                }

                shouldEncode = false;
                // Element 3 carries navArrowSize under the serial name padding. A null value is
                // left out when defaults are off.
                if (output.shouldEncodeElementDefault(serialDesc, 3) || self.navArrowSize != null) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeNullableSerializableElement(serialDesc, 3, IntSerializer.INSTANCE, self.navArrowSize);
                }

                shouldEncode = false;
                if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.liveChip, new LiveChipBuilder())) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    output.encodeSerializableElement(serialDesc, 4, LiveChipBuilder.$serializer.INSTANCE, self.liveChip);
                }

            }

            /**
             * Checks block for null and runs it on this tile's chip, the rectangular-tile
             * ChipBuilder that holds an alignment.
             */
            public final void configureChip(Function1<? super ChipBuilder, Unit> block) {
                Intrinsics.checkNotNullParameter(block, "block");
                block.invoke(this.chip);
            }

            public final ChipBuilder getChip() {
                return this.chip;
            }

            public final LiveChipBuilder getLiveChip() {
                return this.liveChip;
            }

            public final Integer getNavArrowSize() {
                return this.navArrowSize;
            }

            public final TitleBuilder getTitle() {
                return this.title;
            }

            public final UnreadIndicatorBuilder getUnreadIndicator() {
                return this.unreadIndicator;
            }

            public final void configureLiveChip(Function1<? super LiveChipBuilder, Unit> block) {
                Intrinsics.checkNotNullParameter(block, "block");
                block.invoke(this.liveChip);
            }

            public final void setNavArrowSize(Integer navArrowSize) {
                this.navArrowSize = navArrowSize;
            }

            public final void configureTitle(Function1<? super TitleBuilder, Unit> block) {
                Intrinsics.checkNotNullParameter(block, "block");
                block.invoke(this.title);
            }

            public final void configureUnreadIndicator(Function1<? super UnreadIndicatorBuilder, Unit> block) {
                Intrinsics.checkNotNullParameter(block, "block");
                block.invoke(this.unreadIndicator);
            }

            /**
             * Unread indicator settings: four nullable Ints (color, alignment, backgroundColor,
             * textColor), a nullable Int textSize, and a Drawable that has no serial element.
             */
            @Serializable
            public static final class UnreadIndicatorBuilder {

                public static final Companion Companion = new Companion();

                @Serializable(with = ColorSerializer.class)
                private Integer color;
                @Serializable(with = AlignmentSerializer.class)
                private Integer alignment;
                @Serializable(with = ColorSerializer.class)
                private Integer backgroundColor;
                @Serializable(with = ColorSerializer.class)
                private Integer textColor;
                private Integer textSize;

                private Drawable drawable;

                public UnreadIndicatorBuilder() {}

                // Used by the serializer; each bit of seen marks an element read from the input.
                public UnreadIndicatorBuilder(int seen, Integer color, Integer alignment, Integer backgroundColor,
                        Integer textColor, Integer textSize, SerializationConstructorMarker marker) {
                    // Bits 1, 2, 4, 8 and 0x10 cover color, alignment, backgroundColor, textColor
                    // and textSize. For seen = 0x12, alignment and textSize are kept.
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
                    // drawable has no element, so it is null after every decode.
                    this.drawable = null;
                }

                /**
                 * Writes the five fields in index order, each only when it is non-null or when the
                 * format encodes defaults. The arguments are not null-checked here.
                 */
                public static final void writeSelf(UnreadIndicatorBuilder self, CompositeEncoder output,
                        SerialDescriptor serialDesc) {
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

                /**
                 * Set only through setDrawable, so it is null for decoded instances.
                 */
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

                    public final KSerializer<UnreadIndicatorBuilder> serializer() {
                        return $serializer.INSTANCE;
                    }

                }

                public static final class $serializer implements GeneratedSerializer<UnreadIndicatorBuilder> {

                    public static final $serializer INSTANCE = new $serializer();
                    public static final SerialDescriptor descriptor;

                    static {
                        // Five elements, whose order fixes the indices that writeSelf, deserialize
                        // and the bit masks use.
                        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                                "com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.UnreadIndicatorBuilder",
                                INSTANCE, 5);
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
                        // One nullable serializer per element: color, alignment, background color,
                        // text color, then a plain Int for textSize.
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
                            // 0x1f sets all five bits in sequential mode.
                            seen = 0x1f;
                        } else {
                            seen = 0;
                            boolean reading = true;
                            while (reading) {
                                int index = input.decodeElementIndex(descriptor);
                                switch (index) {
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
                        input.endStructure(descriptor);
                        // For input holding only color and textColor, seen is 1 | 8 = 9.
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
                        UnreadIndicatorBuilder.writeSelf(value, output, descriptor);
                        output.endStructure(descriptor);
                    }

                    @Override
                    public KSerializer<?>[] typeParametersSerializers() {
                        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                    }

                }

            }

            /**
             * Rectangular tile chip with one nullable alignment Int, written with
             * AlignmentSerializer.
             */
            @Serializable
            public static final class ChipBuilder {

                public static final Companion Companion = new Companion();

                @Serializable(with = AlignmentSerializer.class)
                private Integer alignment;

                public ChipBuilder() {}

                // Used by the serializer; bit 0 of seen marks the alignment as read.
                public ChipBuilder(int seen, Integer alignment, SerializationConstructorMarker marker) {
                    if ((seen & 1) == 0) {
                        this.alignment = null;
                    } else {
                        this.alignment = alignment;
                    }
                }

                public static final void writeSelf(ChipBuilder self, CompositeEncoder output,
                        SerialDescriptor serialDesc) {
                    // With defaults off, a chip with no alignment writes an empty structure.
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

                    public final KSerializer<ChipBuilder> serializer() {
                        return $serializer.INSTANCE;
                    }

                }

                public static final class $serializer implements GeneratedSerializer<ChipBuilder> {

                    public static final $serializer INSTANCE = new $serializer();
                    public static final SerialDescriptor descriptor;

                    static {
                        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                                "com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.ChipBuilder",
                                INSTANCE, 1);
                        serialDescriptor.addElement("alignment", true);
                        descriptor = serialDescriptor;
                    }

                    private $serializer() {}

                    @Override
                    public KSerializer<?>[] childSerializers() {
                        return new KSerializer<?>[]{BuiltinSerializersKt.getNullable(AlignmentSerializer.INSTANCE)};
                    }

                    @Override
                    public ChipBuilder deserialize(Decoder decoder) {
                        SerialDescriptor descriptor = getDescriptor();
                        CompositeDecoder input = decoder.beginStructure(descriptor);
                        Integer alignment = null;
                        int seen;
                        if (input.decodeSequentially()) {
                            alignment = input.decodeNullableSerializableElement(descriptor, 0,
                                    AlignmentSerializer.INSTANCE, null);
                            seen = 1;
                        } else {
                            seen = 0;
                            boolean reading = true;
                            while (reading) {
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

            /**
             * Rectangular tile title with a single nullable text color written with
             * ColorSerializer.
             */
            @Serializable
            public static final class TitleBuilder {

                public static final Companion Companion = new Companion();

                @Serializable(with = ColorSerializer.class)
                private Integer textColor;

                public TitleBuilder() {}

                // Used by the serializer; bit 0 of seen marks the text color as read.
                public TitleBuilder(int seen, Integer textColor, SerializationConstructorMarker marker) {
                    if ((seen & 1) == 0) {
                        this.textColor = null;
                    } else {
                        this.textColor = textColor;
                    }
                }

                public static final void writeSelf(TitleBuilder self, CompositeEncoder output,
                        SerialDescriptor serialDesc) {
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

                    public final KSerializer<TitleBuilder> serializer() {
                        return $serializer.INSTANCE;
                    }

                }

                public static final class $serializer implements GeneratedSerializer<TitleBuilder> {

                    public static final $serializer INSTANCE = new $serializer();
                    public static final SerialDescriptor descriptor;

                    static {
                        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                                "com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.TitleBuilder",
                                INSTANCE, 1);
                        serialDescriptor.addElement("textColor", true);
                        descriptor = serialDescriptor;
                    }

                    private $serializer() {}

                    @Override
                    public KSerializer<?>[] childSerializers() {
                        return new KSerializer<?>[]{BuiltinSerializersKt.getNullable(ColorSerializer.INSTANCE)};
                    }

                    @Override
                    public TitleBuilder deserialize(Decoder decoder) {
                        SerialDescriptor descriptor = getDescriptor();
                        CompositeDecoder input = decoder.beginStructure(descriptor);
                        Integer textColor = null;
                        int seen;
                        if (input.decodeSequentially()) {
                            textColor = input.decodeNullableSerializableElement(descriptor, 0,
                                    ColorSerializer.INSTANCE, null);
                            seen = 1;
                        } else {
                            seen = 0;
                            boolean reading = true;
                            while (reading) {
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

            /**
             * Serializer for rectangular tiles. Element 3 is named padding, and its value becomes
             * navArrowSize through the constructor.
             */
            public static final class $serializer implements GeneratedSerializer<RectangularTileBuilder> {

                public static final $serializer INSTANCE = new $serializer();
                public static final SerialDescriptor descriptor;

                static {
                    PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                            "com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder",
                            INSTANCE, 5);
                    serialDescriptor.addElement("title", true);
                    serialDescriptor.addElement("chip", true);
                    serialDescriptor.addElement("unreadIndicator", true);
                    // padding is the key formats read and write for navArrowSize. Changing this
                    // name changes the encoded key for that value.
                    serialDescriptor.addElement("padding", true);
                    serialDescriptor.addElement("liveChip", true);
                    descriptor = serialDescriptor;
                }

                private $serializer() {}

                @Override
                public KSerializer<?>[] childSerializers() {
                    // Slot 3 is the only nullable slot, for the Int behind navArrowSize.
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
                    // padding holds element 3 during decoding and becomes navArrowSize in the
                    // constructor call.
                    Integer padding = null;
                    LiveChipBuilder liveChip = null;
                    int seen;
                    if (input.decodeSequentially()) {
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
                            int index = input.decodeElementIndex(descriptor);
                            switch (index) {
                                case -1: // no more elements
                                    reading = false;
                                    break;
                                case 0:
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
                    // The arguments follow the constructor's order: title, chip, unreadIndicator,
                    // padding, liveChip. For seen = 0x11, title and liveChip are decoded, while
                    // chip and unreadIndicator are new.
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
                    RectangularTileBuilder.writeSelf(value, output, descriptor);
                    output.endStructure(descriptor);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

            }
        }

        /**
         * Round tiles; no setting of its own is read yet, so it has no serial elements.
         */
        @Serializable
        public static final class CircularTileBuilder {

            public CircularTileBuilder() {
            }

            /**
             * The mask and marker are ignored, since the class has no elements to restore.
             */
            public CircularTileBuilder(int seenFields, SerializationConstructorMarker marker) {
            }

            public static final Companion Companion = new Companion(null);

            public static final class Companion {
                private Companion() {
                }

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public KSerializer<CircularTileBuilder> serializer() {
                    return $serializer.INSTANCE;
                }
            }

            public static final class $serializer implements GeneratedSerializer<CircularTileBuilder> {
                public static final $serializer INSTANCE = new $serializer();
                /**
                 * A zero-element descriptor, built in the field initializer right after INSTANCE,
                 * so INSTANCE is already set when it is passed here.
                 */
                public static final SerialDescriptor descriptor = new PluginGeneratedSerialDescriptor(
                        "com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.CircularTileBuilder",
                        $serializer.INSTANCE, 0);

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    return new KSerializer[0];
                }

                @Override
                public CircularTileBuilder deserialize(Decoder decoder) {
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeDecoder composite = decoder.beginStructure(descriptor);
                    // With no elements, the only valid answer is -1. Any other index means
                    // unexpected content and throws UnknownFieldException. Only one index is
                    // requested before endStructure.
                    int index = composite.decodeElementIndex(descriptor);
                    if (index != -1) {
                        throw new UnknownFieldException(index);
                    }
                    composite.endStructure(descriptor);
                    return new CircularTileBuilder(0, null);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                @Override
                public void serialize(Encoder encoder, CircularTileBuilder value) {
                    // Writes an empty structure, begin and end with nothing between, so every
                    // circular tile encodes the same way.
                    encoder.beginStructure(descriptor).endStructure(descriptor);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }
            }
        }
    }

    /**
     * Player settings: four nullable Boolean flags, a Drawable kept in memory, and a final
     * IconsBuilder, declared further down, that holds icon Drawables.
     */
    @Serializable
    public static final class PlayerBuilder {

        private Boolean showStoryIcon;
        private Boolean showTimestamp;
        private Boolean showShareButton;
        private Boolean showLikeButton;
        /**
         * Not in the descriptor, and set only through setDrawable.
         */
        private Drawable drawable;

        /**
         * Assigns the final icons field declared further down. The four flags and the drawable
         * start null.
         */
        public PlayerBuilder() {
            icons = new IconsBuilder();
        }

        // Used by the generated serializer; each bit of seenFields marks a field that was present in the input.
        public PlayerBuilder(int seenFields, Boolean showStoryIcon, Boolean showTimestamp, Boolean showShareButton,
                             Boolean showLikeButton, IconsBuilder icons, SerializationConstructorMarker marker) {
            // Bits 1, 2, 4 and 8 cover showStoryIcon, showTimestamp, showShareButton and
            // showLikeButton, and 0x10 covers icons. For seenFields = 3, only the story icon and
            // timestamp flags are restored.
            if ((seenFields & 1) == 0) {
                this.showStoryIcon = null;
            } else {
                this.showStoryIcon = showStoryIcon;
            }
            if ((seenFields & 2) == 0) {
                this.showTimestamp = null;
            } else {
                this.showTimestamp = showTimestamp;
            }
            if ((seenFields & 4) == 0) {
                this.showShareButton = null;
            } else {
                this.showShareButton = showShareButton;
            }
            if ((seenFields & 8) == 0) {
                this.showLikeButton = null;
            } else {
                this.showLikeButton = showLikeButton;
            }
            // drawable has no element, so every decode clears it.
            this.drawable = null;
            if ((seenFields & 0x10) == 0) {
                this.icons = new IconsBuilder();
            } else {
                this.icons = icons;
            }
        }

        /**
         * Checks block for null and runs it once on the stored icons builder.
         */
        public void configureIcons(final Function1<? super IconsBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(icons);
        }

        public void setShowStoryIcon(final Boolean showStoryIcon) {
            this.showStoryIcon = showStoryIcon;
        }

        public void setShowTimestamp(final Boolean showTimestamp) {
            this.showTimestamp = showTimestamp;
        }

        public void setShowShareButton(final Boolean showShareButton) {
            this.showShareButton = showShareButton;
        }

        public void setShowLikeButton(final Boolean showLikeButton) {
            this.showLikeButton = showLikeButton;
        }

        /**
         * Declared after the methods, but both constructors assign it. Being final, the icons
         * instance stays the same for the builder's whole life.
         */
        private final IconsBuilder icons;

        public Boolean getShowStoryIcon() {
            return showStoryIcon;
        }

        public Boolean getShowTimestamp() {
            return showTimestamp;
        }

        public Boolean getShowShareButton() {
            return showShareButton;
        }

        public Boolean getShowLikeButton() {
            return showLikeButton;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public IconsBuilder getIcons() {
            return icons;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        /**
         * Player icons kept only in memory: three Drawables and a final LikeBuilder. The class has
         * no serial elements, so it encodes as an empty structure.
         */
        @Serializable
        public static final class IconsBuilder {

            private Drawable storyIcon;
            private Drawable shareIcon;
            private Drawable likeIcon;
            private final LikeBuilder like;

            // Used by the generated serializer; no element of this class is serialized.
            public IconsBuilder(int seenFields, SerializationConstructorMarker marker) {
                storyIcon = null;
                shareIcon = null;
                likeIcon = null;
                like = new LikeBuilder();
            }

            /**
             * Checks block for null, then runs it on the single like builder.
             */
            public void configureLike(final Function1<? super LikeBuilder, Unit> block) {
                Intrinsics.checkNotNullParameter(block, "block");
                block.invoke(like);
            }

            public Drawable getStoryIcon() {
                return storyIcon;
            }

            public Drawable getShareIcon() {
                return shareIcon;
            }

            public Drawable getLikeIcon() {
                return likeIcon;
            }

            public LikeBuilder getLike() {
                return like;
            }

            public void setStoryIcon(Drawable storyIcon) {
                this.storyIcon = storyIcon;
            }

            public void setShareIcon(Drawable shareIcon) {
                this.shareIcon = shareIcon;
            }

            public void setLikeIcon(Drawable likeIcon) {
                this.likeIcon = likeIcon;
            }

            /**
             * Gives the same state as the decoding constructor: no icons and a fresh like builder.
             */
            public IconsBuilder() {
                storyIcon = null;
                shareIcon = null;
                likeIcon = null;
                like = new LikeBuilder();
            }

            /**
             * Active and inactive like icons, held as Drawables in memory. There are no serial
             * elements, so encoding writes an empty structure.
             */
            @Serializable
            public static final class LikeBuilder {

                private Drawable activeIcon;
                private Drawable inactiveIcon;

                // Used by the generated serializer; no element of this class is serialized.
                public LikeBuilder(int seenFields, SerializationConstructorMarker marker) {
                    activeIcon = null;
                    inactiveIcon = null;
                }

                public LikeBuilder() {
                    activeIcon = null;
                    inactiveIcon = null;
                }

                public void setActiveIcon(Drawable activeIcon) {
                    this.activeIcon = activeIcon;
                }

                public void setInactiveIcon(Drawable inactiveIcon) {
                    this.inactiveIcon = inactiveIcon;
                }

                public Drawable getActiveIcon() {
                    return activeIcon;
                }

                public Drawable getInactiveIcon() {
                    return inactiveIcon;
                }

                /**
                 * Only checks its arguments, since there are no elements to write.
                 */
                public static final void writeSelf(final LikeBuilder self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
                    Intrinsics.checkNotNullParameter(self, "self");
                    Intrinsics.checkNotNullParameter(output, "output");
                    Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                }

                public static final Companion Companion = new Companion(null);
                public static final class Companion {
                    private Companion() {
                    }

                    public Companion(DefaultConstructorMarker marker) {
                        this();
                    }

                    public KSerializer<LikeBuilder> serializer() {
                        return $serializer.INSTANCE;
                    }
                }

                public static final class $serializer implements GeneratedSerializer<LikeBuilder> {
                    public static final $serializer INSTANCE = new $serializer();
                    /**
                     * A zero-element descriptor created after INSTANCE in field order, so the
                     * serializer passed in is non-null.
                     */
                    public static final SerialDescriptor descriptor = new PluginGeneratedSerialDescriptor(
                            "com.torsano.domain.entities.theme.builders.ThemeBuilder.PlayerBuilder.IconsBuilder.LikeBuilder",
                            $serializer.INSTANCE, 0);

                    private $serializer() {
                    }

                    @Override
                    public KSerializer<?>[] childSerializers() {
                        return new KSerializer[0];
                    }

                    @Override
                    public LikeBuilder deserialize(Decoder decoder) {
                        Intrinsics.checkNotNullParameter(decoder, "decoder");
                        SerialDescriptor descriptor = getDescriptor();
                        CompositeDecoder composite = decoder.beginStructure(descriptor);
                        // In the non-sequential case, a single decodeElementIndex must return -1.
                        // Any index throws, because the class has no elements.
                        if (!composite.decodeSequentially()) {
                            int index = composite.decodeElementIndex(descriptor);
                            if (index != -1) {
                                throw new UnknownFieldException(index);
                            }
                        }
                        composite.endStructure(descriptor);
                        // Every decoded LikeBuilder has both icons null.
                        return new LikeBuilder(0, null);
                    }

                    @Override
                    public SerialDescriptor getDescriptor() {
                        return descriptor;
                    }

                    @Override
                    public void serialize(Encoder encoder, LikeBuilder value) {
                        Intrinsics.checkNotNullParameter(encoder, "encoder");
                        Intrinsics.checkNotNullParameter(value, "value");
                        SerialDescriptor descriptor = getDescriptor();
                        CompositeEncoder output = encoder.beginStructure(descriptor);
                        LikeBuilder.writeSelf(value, output, descriptor);
                        output.endStructure(descriptor);
                    }

                    @Override
                    public KSerializer<?>[] typeParametersSerializers() {
                        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                    }
                }

            }

            /**
             * Writes nothing, so the like builder and the icons stay out of the encoded form.
             */
            public static final void writeSelf(final IconsBuilder self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            }

            public static final Companion Companion = new Companion(null);
            public static final class Companion {
                private Companion() {
                }

                public Companion(DefaultConstructorMarker marker) {
                    this();
                }

                public KSerializer<IconsBuilder> serializer() {
                    return $serializer.INSTANCE;
                }
            }

            public static final class $serializer implements GeneratedSerializer<IconsBuilder> {
                public static final $serializer INSTANCE = new $serializer();
                public static final SerialDescriptor descriptor = new PluginGeneratedSerialDescriptor(
                        "com.torsano.domain.entities.theme.builders.ThemeBuilder.PlayerBuilder.IconsBuilder",
                        $serializer.INSTANCE, 0);

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    return new KSerializer[0];
                }

                @Override
                public IconsBuilder deserialize(Decoder decoder) {
                    Intrinsics.checkNotNullParameter(decoder, "decoder");
                    SerialDescriptor descriptor = getDescriptor();
                    CompositeDecoder composite = decoder.beginStructure(descriptor);
                    if (!composite.decodeSequentially()) {
                        int index = composite.decodeElementIndex(descriptor);
                        if (index != -1) {
                            throw new UnknownFieldException(index);
                        }
                    }
                    composite.endStructure(descriptor);
                    // Every decoded IconsBuilder starts with null icons and a new LikeBuilder.
                    return new IconsBuilder(0, null);
                }

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                @Override
                public void serialize(Encoder encoder, IconsBuilder value) {
                    Intrinsics.checkNotNullParameter(encoder, "encoder");
                    Intrinsics.checkNotNullParameter(value, "value");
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

        /**
         * The flags are written only when non-null or when defaults are encoded. IconsBuilder
         * declares no equals, so icons fails the identity test against a fresh builder, and its
         * empty structure is written on every call.
         */
        public static final void writeSelf(final PlayerBuilder self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
            Intrinsics.checkNotNullParameter(self, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.showStoryIcon != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, BooleanSerializer.INSTANCE, self.showStoryIcon);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.showTimestamp != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, BooleanSerializer.INSTANCE, self.showTimestamp);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.showShareButton != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, BooleanSerializer.INSTANCE, self.showShareButton);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.showLikeButton != null) {
                output.encodeNullableSerializableElement(serialDesc, 3, BooleanSerializer.INSTANCE, self.showLikeButton);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.icons, new IconsBuilder())) {
                output.encodeSerializableElement(serialDesc, 4, IconsBuilder.$serializer.INSTANCE, self.icons);
            }
        }

        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public KSerializer<PlayerBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }

        public static final class $serializer implements GeneratedSerializer<PlayerBuilder> {
            public static final $serializer INSTANCE = new $serializer();
            public static final SerialDescriptor descriptor;

            static {
                PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor(
                        "com.torsano.domain.entities.theme.builders.ThemeBuilder.PlayerBuilder", INSTANCE, 5);
                descriptorBuilder.addElement("showStoryIcon", true);
                descriptorBuilder.addElement("showTimestamp", true);
                descriptorBuilder.addElement("showShareButton", true);
                descriptorBuilder.addElement("showLikeButton", true);
                descriptorBuilder.addElement("icons", true);
                descriptor = descriptorBuilder;
            }

            private $serializer() {
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                // Four nullable Boolean slots, then the icons serializer, in element order.
                KSerializer[] serializers = new KSerializer[5];
                BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
                serializers[0] = BuiltinSerializersKt.getNullable(booleanSerializer);
                serializers[1] = BuiltinSerializersKt.getNullable(booleanSerializer);
                serializers[2] = BuiltinSerializersKt.getNullable(booleanSerializer);
                serializers[3] = BuiltinSerializersKt.getNullable(booleanSerializer);
                serializers[4] = IconsBuilder.$serializer.INSTANCE;
                return serializers;
            }

            @Override
            public PlayerBuilder deserialize(Decoder decoder) {
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor descriptor = getDescriptor();
                CompositeDecoder composite = decoder.beginStructure(descriptor);
                Boolean showStoryIcon = null;
                Boolean showTimestamp = null;
                Boolean showShareButton = null;
                Boolean showLikeButton = null;
                IconsBuilder icons = null;
                int seenFields;
                if (composite.decodeSequentially()) {
                    BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
                    showStoryIcon = composite.decodeNullableSerializableElement(descriptor, 0, booleanSerializer, null);
                    showTimestamp = composite.decodeNullableSerializableElement(descriptor, 1, booleanSerializer, null);
                    showShareButton = composite.decodeNullableSerializableElement(descriptor, 2, booleanSerializer, null);
                    showLikeButton = composite.decodeNullableSerializableElement(descriptor, 3, booleanSerializer, null);
                    icons = composite.decodeSerializableElement(descriptor, 4, IconsBuilder.$serializer.INSTANCE, null);
                    // 31 sets all five bits when the format decodes sequentially.
                    seenFields = 31;
                } else {
                    seenFields = 0;
                    boolean reading = true;
                    while (reading) {
                        int index = composite.decodeElementIndex(descriptor);
                        switch (index) {
                            case -1:
                                reading = false;
                                break;
                            case 0:
                                showStoryIcon = composite.decodeNullableSerializableElement(descriptor, 0, BooleanSerializer.INSTANCE, showStoryIcon);
                                seenFields |= 1;
                                break;
                            case 1:
                                showTimestamp = composite.decodeNullableSerializableElement(descriptor, 1, BooleanSerializer.INSTANCE, showTimestamp);
                                seenFields |= 2;
                                break;
                            case 2:
                                showShareButton = composite.decodeNullableSerializableElement(descriptor, 2, BooleanSerializer.INSTANCE, showShareButton);
                                seenFields |= 4;
                                break;
                            case 3:
                                showLikeButton = composite.decodeNullableSerializableElement(descriptor, 3, BooleanSerializer.INSTANCE, showLikeButton);
                                seenFields |= 8;
                                break;
                            case 4:
                                icons = composite.decodeSerializableElement(descriptor, 4, IconsBuilder.$serializer.INSTANCE, icons);
                                seenFields |= 0x10;
                                break;
                            default:
                                throw new UnknownFieldException(index);
                        }
                    }
                }
                composite.endStructure(descriptor);
                // For input holding showLikeButton and icons, seenFields is 8 | 0x10 = 24.
                return new PlayerBuilder(seenFields, showStoryIcon, showTimestamp, showShareButton, showLikeButton, icons,
                        null);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            @Override
            public void serialize(Encoder encoder, PlayerBuilder value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
                SerialDescriptor descriptor = getDescriptor();
                CompositeEncoder output = encoder.beginStructure(descriptor);
                PlayerBuilder.writeSelf(value, output, descriptor);
                output.endStructure(descriptor);
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }
        }

    }

    /**
     * Instructions screen settings: a nullable show flag, three nullable colors, a final
     * IconsBuilder kept in memory, and a final ButtonBuilder with two colors.
     */
    @Serializable
    public static final class InstructionsBuilder {
        public static final Companion Companion = new Companion(null);
        /**
         * This IconsBuilder is the class nested in InstructionsBuilder, with four directional
         * Drawables, not the player's IconsBuilder.
         */
        private final IconsBuilder icons;
        private final ButtonBuilder button;
        private Boolean show;
        private Integer headingColor;
        private Integer subheadingColor;
        private Integer backgroundColor;

        /**
         * Creates icons and button. show and the three colors start null.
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
            // For seen = 0x21, show and button come from input, the three colors are null and
            // icons is fresh. Bit 0x10 is set only when the input holds an icons element.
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

        /**
         * Elements 0 to 3 are written when set or when defaults are encoded. icons and button
         * declare no equals, so they never match a fresh builder, and both are written on every
         * call. The arguments are not null-checked.
         */
        public static final void writeSelf(InstructionsBuilder self, CompositeEncoder output,
                SerialDescriptor serialDesc) {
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
            if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.icons, new IconsBuilder())) {
                output.encodeSerializableElement(serialDesc, 4, IconsBuilder.$serializer.INSTANCE, self.icons);
            }
            if (output.shouldEncodeElementDefault(serialDesc, 5) || !Intrinsics.areEqual(self.button, new ButtonBuilder())) {
                output.encodeSerializableElement(serialDesc, 5, ButtonBuilder.$serializer.INSTANCE, self.button);
            }
        }

        /**
         * Runs block on the stored button without a prior null check, so a null block throws
         * NullPointerException at invoke.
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
         * Passes the stored icons builder, whose Drawables are kept only in memory, to block.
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
         * Instructions button with a nullable background color and text color, both written with
         * ColorSerializer.
         */
        @Serializable
        public static final class ButtonBuilder {
            public static final Companion Companion = new Companion(null);
            private Integer backgroundColor;
            private Integer textColor;

            public ButtonBuilder() {}

            public ButtonBuilder(int seen, @Serializable(with = ColorSerializer.class) Integer backgroundColor,
                    @Serializable(with = ColorSerializer.class) Integer textColor, SerializationConstructorMarker marker) {
                // Bit 1 is backgroundColor and bit 2 is textColor. For seen = 2, only the text
                // color is kept.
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
                    // A sequential format supplies both elements, so seen is 3.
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
                            // Nested ifs take the place of a switch: -1 ends the loop, 0 reads
                            // backgroundColor, 1 reads textColor, and anything else throws
                            // UnknownFieldException. continue skips the line that clears reading.
                            if (index != -1) {
                                if (index != 0) {
                                    if (index != 1) {
                                        throw new UnknownFieldException(index);
                                    }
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
             * seen is ignored, and the four icons are set to null, as in the default constructor.
             */
            public IconsBuilder(int seen, SerializationConstructorMarker marker) {
                topIcon = null;
                startIcon = null;
                bottomIcon = null;
                endIcon = null;
            }

            /**
             * Empty body: the class has no elements, so serializing it yields an empty structure.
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
                        // The loop body runs once: a single decodeElementIndex must return -1, and
                        // any other index throws UnknownFieldException.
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
                // Six elements: show, three colors, icons and button. Their order sets indices 0
                // to 5 and the constructor's masks 1 to 0x20.
                PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor(
                        "com.torsano.domain.entities.theme.builders.ThemeBuilder.InstructionsBuilder",
                        INSTANCE, 6);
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
                // Slot 0 is a nullable Boolean, slots 1 to 3 are nullable colors, and slots 4 and
                // 5 are the nested serializers.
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
                // Asked once before reading. A true answer means all six elements follow in order.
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
                    // 63 marks all six elements as present.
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
                                // continue returns to the while test, which ends the loop because
                                // reading was just cleared.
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
                // For input holding headingColor and button, seen is 2 | 0x20 = 34.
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

    /**
     * Root serializer. Decoding a theme calls the eight section serializers in turn, and each one
     * builds its own subtree.
     */
    public static final class $serializer implements GeneratedSerializer<ThemeBuilder> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;
        static {
            // Eight elements, so the masks run from 1 to 128 and the full mask is 255.
            PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor(
                    "com.torsano.domain.entities.theme.builders.ThemeBuilder", INSTANCE, 8);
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
            // Section serializers in index order. None is nullable, since each section field is
            // filled by both constructors.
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
            // seen starts at 0 here because the loop path only ORs bits into it.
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
                // 255 covers bits 0 to 7, with every section present.
                seen = 255;
            } else {
                boolean reading = true;
                while (reading) {
                    int index = composite.decodeElementIndex(descriptor);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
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
                            // An index of 8 or more stops decoding with UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            composite.endStructure(descriptor);
            // For input holding only player and buttons, seen = 16 | 32 = 48: those two are
            // decoded and the other six are fresh builders.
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
            // writeSelf runs between begin and end, so every section is written inside the root
            // structure.
            ThemeBuilder.writeSelf(value, output, descriptor);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    /**
     * Engagement unit settings: final poll and trivia quiz builders, edited through configurePoll
     * and configureTriviaQuiz. Its static write method takes the place of writeSelf, and its
     * serializer calls it.
     */
    @Serializable
    public static final class EngagementUnitsBuilder {

        /**
         * Assigns the final poll and triviaQuiz fields declared at the end of the class.
         */
        public EngagementUnitsBuilder() {
            this.poll = new PollBuilder();
            this.triviaQuiz = new TriviaQuizBuilder();
        }

        /**
         * PollBuilder and TriviaQuizBuilder declare no equals, so both identity tests against
         * fresh builders fail, and both elements are written on every call.
         */
        public static final void write(EngagementUnitsBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
            if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.poll, new PollBuilder())) {
                output.encodeSerializableElement(serialDesc, 0, PollBuilder.$serializer.INSTANCE, self.poll);
            }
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
         * Rejects a null block, then runs it once on the stored poll.
         */
        public final void configurePoll(Function1<? super PollBuilder, Unit> block) {
            Intrinsics.checkNotNullParameter(block, "block");
            block.invoke(this.poll);
        }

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
                // Two elements: poll at index 0 and triviaQuiz at index 1.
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
                if (composite.decodeSequentially()) {
                    poll = composite.decodeSerializableElement(descriptor, 0, PollBuilder.$serializer.INSTANCE, null);
                    triviaQuiz = composite.decodeSerializableElement(descriptor, 1, TriviaQuizBuilder.$serializer.INSTANCE, null);
                    // 3 sets both bits in sequential mode.
                    seen = 3;
                } else {
                    boolean reading = true;
                    while (reading) {
                        int index = composite.decodeElementIndex(descriptor);
                        // -1 ends reading, 0 and 1 decode the nested builders, and any other index
                        // throws UnknownFieldException.
                        if (index == -1) {
                            reading = false;
                        } else if (index == 0) {
                            poll = composite.decodeSerializableElement(descriptor, 0, PollBuilder.$serializer.INSTANCE, poll);
                            seen |= 1;
                        } else if (index == 1) {
                            triviaQuiz = composite.decodeSerializableElement(descriptor, 1, TriviaQuizBuilder.$serializer.INSTANCE, triviaQuiz);
                            seen |= 2;
                        } else {
                            throw new UnknownFieldException(index);
                        }
                    }
                }
                composite.endStructure(descriptor);
                // With neither element present, seen is 0, and the constructor creates both nested
                // builders anew.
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

        /**
         * Poll colors, a vote count flag and a Drawable kept in memory. The fields and the
         * decoding constructor come after the serializer in this class.
         */
        @Serializable
        public static final class PollBuilder {

            public PollBuilder() {}

            /**
             * The four colors and showVoteCount are written when non-null or when defaults are
             * encoded. The drawable has no element and is not written.
             */
            public static final void write(PollBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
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

            /**
             * Exists only in memory, so a decoded poll has no drawable until setDrawable is
             * called.
             */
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
                    // Five elements, in the order answerTextColor, percentBarColor,
                    // selectedAnswerBorderColor, answeredMessageTextColor, showVoteCount.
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
                        answerTextColor = composite.decodeNullableSerializableElement(descriptor, 0, ColorSerializer.INSTANCE, null);
                        percentBarColor = composite.decodeNullableSerializableElement(descriptor, 1, ColorSerializer.INSTANCE, null);
                        selectedAnswerBorderColor = composite.decodeNullableSerializableElement(descriptor, 2, ColorSerializer.INSTANCE, null);
                        answeredMessageTextColor = composite.decodeNullableSerializableElement(descriptor, 3, ColorSerializer.INSTANCE, null);
                        showVoteCount = composite.decodeNullableSerializableElement(descriptor, 4, BooleanSerializer.INSTANCE, null);
                        // 31 marks all five elements as present.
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
                                throw new UnknownFieldException(index);
                            }
                        }
                    }
                    composite.endStructure(descriptor);
                    // For input holding only showVoteCount, seen = 16, and all four colors are
                    // null.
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
             * Bits 1 to 8 select the four colors, and 16 selects the vote count flag. For seen =
             * 17, answerTextColor and showVoteCount are kept.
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
            private Drawable drawable;
            private Boolean showVoteCount;

            public static final Companion Companion = new Companion();
        }

        /**
         * Trivia quiz colors for correct and incorrect answers, both nullable and written with
         * ColorSerializer.
         */
        @Serializable
        public static final class TriviaQuizBuilder {

            public TriviaQuizBuilder() {}

            /**
             * With defaults off, a quiz with only incorrectColor set writes element 1 alone.
             */
            public static final void write(TriviaQuizBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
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
                        seen = 3;
                    } else {
                        boolean reading = true;
                        while (reading) {
                            int index = composite.decodeElementIndex(descriptor);
                            if (index == -1) {
                                reading = false;
                            } else if (index == 0) {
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
                    // For seen = 1, only correctColor is kept.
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
             * Bit 1 is correctColor and bit 2 is incorrectColor. A clear bit stores null.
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
         * For seen = 2, poll is fresh and triviaQuiz is the decoded one.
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
         * Final and assigned in both constructors, so the getters and configure methods work on
         * the same instances for the object's whole life.
         */
        private final PollBuilder poll;
        private final TriviaQuizBuilder triviaQuiz;

        public static final Companion Companion = new Companion();
    }
}
