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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

@Serializable
public final class ThemeBuilder {
    public static final Companion Companion = new Companion(null);

    private final ButtonsBuilder buttons;
    private final ColorsBuilder colors;
    private final EngagementUnitsBuilder engagementUnits;
    private final InstructionsBuilder instructions;
    private final ListsBuilder lists;
    private final PlayerBuilder player;
    private final PrimitivesBuilder primitives;
    private final StoryTilesBuilder storyTiles;
    private Typeface typeface;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The public constructor only delegates to the private one. The single instance is created
         * in the static Companion field.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Entry point for kotlinx.serialization. It returns the single generated serializer
         * instance.
         */
        public final KSerializer<ThemeBuilder> serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Serializable
    public static final class StoryTilesBuilder {
        public static final Companion Companion = new Companion(null);
        private final StoryTilesBuilder.ChipBuilder chip;
        private final CircularTileBuilder circularTile;
        private final StoryTilesBuilder.RectangularTileBuilder rectangularTile;
        private final StoryTilesBuilder.TitleBuilder title;
        private final StoryTilesBuilder.LiveChipBuilder liveChip;

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final KSerializer<StoryTilesBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }

        @Serializable
        public static final class TitleBuilder {
            public static final Companion Companion = new Companion(null);
            private Integer alignment;
            private Integer lineHeight;
            private Boolean show;
            private Integer textSize;

            /**
             * Every field starts null. An object decoded from an empty input gets the same state.
             */
            public TitleBuilder() {
            }

            // Used by the generated serializer; each bit of seen marks a field that was present.
            public TitleBuilder(int seen, Integer textSize, Integer lineHeight, @Serializable(with = AlignmentSerializer.class) Integer alignment, Boolean show, SerializationConstructorMarker serializationConstructorMarker) {
                // An absent key gives null, the same value the no-argument constructor leaves.
                // Omitting nulls on write and reading them back therefore restores the same state.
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

            /**
             * Writes each element by its descriptor index. The caller opens and closes the
             * structure around this call.
             */
            public static final void writeSelf(TitleBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                boolean shouldEncode = false;
                // An element is written when the encoder asks for defaults or when the value is
                // non-null. Otherwise a null textSize is left out, and on reading it comes back
                // null through its clear seen bit.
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
                    // alignment goes through AlignmentSerializer here, in deserialize and in
                    // childSerializers. Changing one side alone makes written and read forms
                    // disagree.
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
                public static final TitleBuilder.$serializer INSTANCE;
                public static final SerialDescriptor descriptor;

                private $serializer() {
                }

                @Override
                public KSerializer<?>[] childSerializers() {
                    // The order must match the descriptor's elements. Each serializer is wrapped
                    // with getNullable because every one of these fields may be null.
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
                    Object textSize = null;
                    Object lineHeight = null;
                    Object alignment = null;
                    Object show = null;
                    // Bit n of seen records that element n was read. The serialization constructor
                    // uses it to tell an absent key from one that was present.
                    int seen = 0;

                    if (input.decodeSequentially()) {
                        // No earlier value exists on the sequential path, so null is passed as the
                        // previous value.
                        textSize = input.decodeNullableSerializableElement(descriptor, 0, IntSerializer.INSTANCE, null);
                        lineHeight = input.decodeNullableSerializableElement(descriptor, 1, IntSerializer.INSTANCE, null);
                        alignment = input.decodeNullableSerializableElement(descriptor, 2, AlignmentSerializer.INSTANCE, null);
                        show = input.decodeNullableSerializableElement(descriptor, 3, BooleanSerializer.INSTANCE, null);
                        // On the sequential path the format hands over every element in index
                        // order, so all four are read without index lookups and every bit is set:
                        // 1|2|4|8 = 15.
                        seen = 15;
                    } else {
                        boolean decoding = true;

                        while (decoding) {
                            int index = input.decodeElementIndex(descriptor);
                            switch (index) {
                                // -1 is CompositeDecoder.DECODE_DONE, which marks the end of this
                                // object's elements and ends the loop.
                                case -1:
                                    decoding = false;
                                    break;
                                case 0:
                                    // The value read so far is passed back as the previous value.
                                    // A repeated key is decoded again rather than skipped, and its
                                    // bit ends up set either way.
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
                                // Any other index aborts the whole decode with
                                // UnknownFieldException, including a marker for an unknown name.
                                // Nothing partially decoded is returned.
                                default:
                                    throw new UnknownFieldException(index);
                            }
                        }
                    }

                    // endStructure must follow the last element read. Leaving it out would leave
                    // the decoder positioned inside this object.
                    input.endStructure(descriptor);
                    // The casts hold because each slot is only filled by its matching serializer.
                    // Slots left null stay null, and the constructor ignores them when their bit
                    // is clear.
                    return new TitleBuilder(seen, (Integer) textSize, (Integer) lineHeight, (Integer) alignment, (Boolean) show, null);
                }

                @Override
                public void serialize(Encoder encoder, TitleBuilder value) {
                    Intrinsics.checkNotNullParameter(encoder, "encoder");
                    Intrinsics.checkNotNullParameter(value, "value");
                    SerialDescriptor descriptor = this.getDescriptor();
                    CompositeEncoder output = encoder.beginStructure(descriptor);
                    // writeSelf neither opens nor closes the structure, so this method brackets it
                    // with beginStructure and endStructure.
                    TitleBuilder.writeSelf(value, output, descriptor);
                    output.endStructure(descriptor);
                }

                @Override
                public KSerializer<?>[] typeParametersSerializers() {
                    // None of these builders has type parameters, so the library's default
                    // implementation is used.
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                static {
                    // INSTANCE is assigned before the descriptor is built because the descriptor
                    // is given this serializer instance.
                    TitleBuilder.$serializer instance = new TitleBuilder.$serializer();
                    INSTANCE = instance;
                    // The serial name is the full nested class name, and the order of the
                    // addElement calls fixes the element indexes 0 to 3 that writeSelf,
                    // deserialize, childSerializers and the seen bits all rely on. Reordering or
                    // inserting an element here without changing all of them moves values into the
                    // wrong fields.
                    PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.TitleBuilder", instance, 4);
                    // Passing true marks each element optional. A missing key then leaves its seen
                    // bit clear, and the constructor fills in the fallback, so decoding does not
                    // fail.
                    serialDescriptor.addElement("textSize", true);
                    serialDescriptor.addElement("lineHeight", true);
                    serialDescriptor.addElement("alignment", true);
                    serialDescriptor.addElement("show", true);
                    descriptor = serialDescriptor;
                }
            }
        }

        @Serializable
        public static final class ChipBuilder {
            public static final Companion Companion = new Companion(null);
            private Integer textSize;

            /**
             * textSize starts null. An object decoded from an empty input gets the same state.
             */
            public ChipBuilder() {
            }

            // Used by the generated serializer; bit 0 of seen marks textSize as present.
            public ChipBuilder(int seen, Integer textSize, SerializationConstructorMarker serializationConstructorMarker) {
                // An absent textSize gives null, as in the no-argument constructor.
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
                    // One nullable Int serializer for the single textSize element at index 0.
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

                    if (input.decodeSequentially()) {
                        textSize = input.decodeNullableSerializableElement(descriptor, 0, IntSerializer.INSTANCE, null);
                        // The only element is read directly, so its single bit is set: seen = 1.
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
                    // The cast holds because slot 0 is only filled by IntSerializer. It is null
                    // when the key was absent.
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

        @Serializable
        public static final class LiveChipBuilder {
            public static final Companion Companion = new Companion(null);

            private Integer readBackgroundColor;
            /**
             * The drawables live only at runtime: the descriptor and childSerializers list just
             * the three colors.
             */
            private Drawable readBackgroundDrawable;
            private Integer textColor;
            private Integer unreadBackgroundColor;
            private Drawable unreadBackgroundDrawable;

            /**
             * All colors and drawables start null. An object decoded from an empty input gets the
             * same state.
             */
            public LiveChipBuilder() {
            }

            // Used by the generated serializer; the drawables are not serialized and start out null.
            public LiveChipBuilder(int seen, @Serializable(with = ColorSerializer.class) Integer unreadBackgroundColor, @Serializable(with = ColorSerializer.class) Integer readBackgroundColor, @Serializable(with = ColorSerializer.class) Integer textColor, SerializationConstructorMarker serializationConstructorMarker) {
                // An absent color key gives null, as in the no-argument constructor.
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

                // The two drawables have no descriptor element, so they are never written, and a
                // decoded LiveChipBuilder always has them null. Callers that need them must set
                // them after decoding.
                this.unreadBackgroundDrawable = null;
                this.readBackgroundDrawable = null;
            }

            public static final void writeSelf(ThemeBuilder.StoryTilesBuilder.LiveChipBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
                Intrinsics.checkNotNullParameter(self, "self");
                Intrinsics.checkNotNullParameter(output, "output");
                Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
                boolean shouldEncode = false;
                // Each color is written through ColorSerializer, the same serializer deserialize
                // uses. A null color is left out unless defaults are requested.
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
                    // Three nullable color serializers, one for each descriptor element in index
                    // order. The drawables get none.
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
                        // All three elements are read in order, so every bit is set: 1|2|4 = 7.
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
                    // Only the three colors are passed in. The drawables have no element, so they
                    // cannot come from the input.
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
                    // The element order is unreadBackgroundColor, readBackgroundColor, textColor,
                    // which is not the field declaration order above. Indexes 0 to 2 everywhere
                    // else in this class follow this list.
                    PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.ThemeBuilder.StoryTilesBuilder.LiveChipBuilder", instance, 3);
                    serialDescriptor.addElement("unreadBackgroundColor", true);
                    serialDescriptor.addElement("readBackgroundColor", true);
                    serialDescriptor.addElement("textColor", true);
                    descriptor = serialDescriptor;
                }
            }
        }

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
            private final ChipBuilder chip;
            private final LiveChipBuilder liveChip;
            private Integer navArrowSize;
            private final TitleBuilder title;
            private final UnreadIndicatorBuilder unreadIndicator;

            /**
             * All nested builders are created here and held in final fields. The getters never
             * return null, and the instances are never swapped for new ones.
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
                // An absent nested builder is replaced with a new default, never null. This keeps
                // the final fields usable by the getters and configure methods after any decode.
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

                if ((seen & 8) == 0) {
                    this.navArrowSize = null;
                } else {
                    this.navArrowSize = navArrowSize;
                }

                // 0x10 is bit 4, which matches liveChip's element index 4. navArrowSize at index 3
                // uses bit 8 and stays null when absent.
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
                boolean shouldEncode = false;
                // A nested builder is written when the encoder asks for defaults, or when it is
                // not equal to a freshly made default under Intrinsics.areEqual, which delegates
                // to equals.
                if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.title, new TitleBuilder())) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    // Nested builders use the non-nullable encode call because both constructors
                    // always assign these final fields.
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
                if (output.shouldEncodeElementDefault(serialDesc, 3) || self.navArrowSize != null) {
                    shouldEncode = true;
                }

                if (shouldEncode) {
                    // navArrowSize is the only nullable element of this tile. It is written only
                    // when it is set or when defaults are requested.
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
             * The block changes the existing chip in place. Any reference obtained earlier from
             * getChip sees the change. A null block fails the parameter check before anything is
             * touched.
             */
            public final void configureChip(Function1<? super ChipBuilder, Unit> block) {
                Intrinsics.checkNotNullParameter(block, "block");
                block.invoke(this.chip);
            }

            /**
             * Returns the live nested builder rather than a copy, so changes made through it
             * change this tile.
             */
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

            /**
             * Same in-place pattern as configureChip, applied to the live chip builder.
             */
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
        }

    }
}
