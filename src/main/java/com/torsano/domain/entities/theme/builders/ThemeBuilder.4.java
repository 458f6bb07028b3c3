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

/**
 * Root of a tree of nested theme builders. Each child builder field is final and created once,
 * while typeface stays reassignable.
 */
@Serializable
public final class ThemeBuilder {

    private final ColorsBuilder colors;
    private final PrimitivesBuilder primitives;
    private final EngagementUnitsBuilder engagementUnits;
    private final StoryTilesBuilder storyTiles;
    private final ButtonsBuilder buttons;
    private final ListsBuilder lists;
    private final PlayerBuilder player;
    private final InstructionsBuilder instructions;
    private Typeface typeface;

    /**
     * Groups five tile-related child builders. Every child is non-null after either constructor.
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
            // Bit order is chip 1, liveChip 2, title 4, circularTile 8, rectangularTile 0x10,
            // matching element indices 0 to 4 in writeSelf. An absent field gets a fresh default
            // builder rather than null, so missing input never leaves a child null. For example,
            // seenFields 5 (1 | 4) keeps the decoded chip and title and defaults the other three.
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
         * Starts every child from its own default. writeSelf compares against these same defaults
         * when deciding what to omit.
         */
        public StoryTilesBuilder() {
            chip = new ChipBuilder();
            liveChip = new LiveChipBuilder();
            title = new TitleBuilder();
            circularTile = new CircularTileBuilder();
            rectangularTile = new RectangularTileBuilder();
        }

        /**
         * Runs block on the existing chip builder in place, so its changes show through getChip. A
         * null block throws before anything is touched. The other configure methods follow the
         * same pattern.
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

        public static final void writeSelf(final StoryTilesBuilder self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
            Intrinsics.checkNotNullParameter(self, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // A child is written only when the encoder asks for defaults or when the child differs
            // from a newly built default. Intrinsics.areEqual uses equals, so whether an untouched
            // child is skipped depends on that class's equals. Indices 0 to 4 must stay in step
            // with the constructor's bit order.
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

            /**
             * Returns the generated serializer singleton. The public constructor taking
             * DefaultConstructorMarker only delegates to the private one.
             */
            public KSerializer<StoryTilesBuilder> serializer() {
                return $serializer.INSTANCE;
            }
        }

    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public KSerializer<ThemeBuilder> serializer() {
            return $serializer.INSTANCE;
        }
    }


    /**
     * Player settings: four optional flags where null means unset, a drawable that is never
     * serialized, and an icons builder.
     */
    @Serializable
    public static final class PlayerBuilder {

        private Boolean showStoryIcon;
        private Boolean showTimestamp;
        private Boolean showShareButton;
        private Boolean showLikeButton;
        private Drawable drawable;

        /**
         * Only icons needs an explicit value here. The four flags and drawable start null, which
         * writeSelf treats as unset.
         */
        public PlayerBuilder() {
            icons = new IconsBuilder();
        }

        // Used by the generated serializer; each bit of seenFields marks a field that was present in the input.
        public PlayerBuilder(int seenFields, Boolean showStoryIcon, Boolean showTimestamp, Boolean showShareButton,
                             Boolean showLikeButton, IconsBuilder icons, SerializationConstructorMarker marker) {
            // Bits 1, 2, 4 and 8 cover the four flags. A flag missing from the input stays null,
            // meaning not set, which is distinct from an explicit false. For example, seenFields
            // 0x12 keeps showTimestamp and icons and leaves the other three flags null.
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
            // drawable has no element in the descriptor, so it is never read or written. Every
            // deserialized PlayerBuilder starts with a null drawable, and a value set through
            // setDrawable does not survive a serialization round trip.
            this.drawable = null;
            if ((seenFields & 0x10) == 0) {
                this.icons = new IconsBuilder();
            } else {
                this.icons = icons;
            }
        }

        /**
         * The icons field is final, so configuration can only mutate the held builder, never
         * replace it.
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
         * Final and assigned in both constructors. Its position after the methods has no effect on
         * serial order, which comes only from the descriptor.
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
         * Holds the player icons as Drawables. None of its state is serialized, so after
         * deserialization it is always empty.
         */
        @Serializable
        public static final class IconsBuilder {

            private Drawable storyIcon;
            private Drawable shareIcon;
            private Drawable likeIcon;
            private final LikeBuilder like;

            // Used by the generated serializer; no element of this class is serialized.
            public IconsBuilder(int seenFields, SerializationConstructorMarker marker) {
                // seenFields and the marker are ignored, so the result is the same as from the
                // no-argument constructor.
                storyIcon = null;
                shareIcon = null;
                likeIcon = null;
                like = new LikeBuilder();
            }

            /**
             * Edits the held like builder in place. Because it is never serialized, these settings
             * exist only in memory.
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

            public IconsBuilder() {
                storyIcon = null;
                shareIcon = null;
                likeIcon = null;
                like = new LikeBuilder();
            }

            /**
             * Active and inactive like icons. Like IconsBuilder, it has no serial elements.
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
                 * Writes nothing because LikeBuilder declares no elements; only the null checks on
                 * the arguments take effect.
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
                     * The descriptor has zero elements. Its serial name is the fully qualified
                     * nested class name, so moving or renaming the class changes the serial name.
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
                        // With no declared elements, the only acceptable index is -1, the end of
                        // the structure, and any element index throws UnknownFieldException. In
                        // sequential mode the check is skipped because there is nothing to read.
                        if (!composite.decodeSequentially()) {
                            int index = composite.decodeElementIndex(descriptor);
                            if (index != -1) {
                                throw new UnknownFieldException(index);
                            }
                        }
                        composite.endStructure(descriptor);
                        // The descriptor declares no elements, so the result is always an empty
                        // builder with both icons null, whatever the input held.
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
                        // No type parameters, so the default implementation returns an empty
                        // array.
                        return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                    }
                }

            }

            /**
             * Writes nothing: neither the three icons nor the like builder has a serial element.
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
                    // Nothing from the input can reach the icons or the like builder, so this
                    // always yields null icons and a fresh LikeBuilder.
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

        public static final void writeSelf(final PlayerBuilder self, final CompositeEncoder output, final SerialDescriptor serialDesc) {
            Intrinsics.checkNotNullParameter(self, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // A null flag is left out unless defaults are requested. The nullable encode call is
            // needed because in that case null itself is written.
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
            // IconsBuilder's writeSelf emits nothing, so when this element is written it is always
            // an empty structure.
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
                // The element count of 5 must equal the number of addElement calls that follow.
                PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor(
                        "com.torsano.domain.entities.theme.builders.ThemeBuilder.PlayerBuilder", INSTANCE, 5);
                // The true argument marks each element optional, so a missing key is not an error
                // and the constructor fills in the default. The order of these calls fixes indices
                // 0 to 4, which childSerializers, deserialize and writeSelf all rely on.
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
                KSerializer[] serializers = new KSerializer[5];
                BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
                // The four flags are Boolean rather than boolean, so their serializers are wrapped
                // as nullable to accept and produce null.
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
                    // In sequential mode the decoder supplies all five elements in descriptor
                    // order. So 31 (binary 11111, bits 1 through 0x10) marks every field as
                    // present, and the constructor substitutes no defaults.
                    seenFields = 31;
                } else {
                    seenFields = 0;
                    boolean reading = true;
                    while (reading) {
                        // -1 means there are no more elements; any other value must be one of the
                        // five declared indices. A key seen twice is decoded again with the
                        // earlier value passed in as the previous value, so for the flags the
                        // later occurrence decides the result.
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
                // seenFields tells the constructor which arguments were actually read. The
                // trailing null fills the marker parameter, which the constructor does not use.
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
}
