/*
 * Describes one story with seven required fields and three optional ones, and converts it with
 * kotlinx.serialization. The nested $serializer reads elements in fixed order or by reported
 * index, sets one bit per element it saw in a ten-bit mask, and passes that mask to the
 * mask-taking constructor. That constructor rejects input missing any of the first seven elements
 * and fills the last three with defaults when they are absent. Writing always emits the seven
 * required fields and omits each optional one that equals its default, unless the encoder asks for
 * defaults.
 */
package com.torsano.remote.dtos;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class StoryDto {

    public static final Companion Companion = new Companion();

    public final String id;

    public final String title;

    public final String profilePictureUrl;

    /**
     * Read and written as a plain int, with no range enforced here.
     */
    public final int initialPage;

    public final String timestamp;

    public final ThumbnailsDto thumbnails;

    public final int sortOrder;

    public final List<StoryCategory> categories;

    /**
     * Boxed so the input may carry an explicit null. An absent value defaults to false, while a
     * present null stays null.
     */
    public final Boolean isLive;

    /**
     * Serialized under the key "pages".
     */
    public final List<PageDto> pageDtos;

    // Used by the serializer: each bit of seen1 marks a field that was present in the input.
    public StoryDto(int seen1, String id, String title, String profilePictureUrl, int initialPage, String timestamp, ThumbnailsDto thumbnails, int sortOrder, List categories, Boolean isLive, List pageDtos) {
        // Required fields are checked in declaration order, so when several are missing only the
        // first, starting with id, is named in the exception.
        if ((seen1 & 1) == 0) {
            throw new MissingFieldException("id");
        }
        // Assigned only after its bit is confirmed, so a constructed object never keeps the
        // decoder's null placeholder for a required element.
        this.id = id;
        if ((seen1 & 2) == 0) {
            throw new MissingFieldException("title");
        }
        this.title = title;
        if ((seen1 & 4) == 0) {
            throw new MissingFieldException("profilePictureUrl");
        }
        this.profilePictureUrl = profilePictureUrl;
        if ((seen1 & 8) == 0) {
            throw new MissingFieldException("initialPage");
        }
        this.initialPage = initialPage;
        if ((seen1 & 16) == 0) {
            throw new MissingFieldException("timestamp");
        }
        this.timestamp = timestamp;
        if ((seen1 & 32) == 0) {
            throw new MissingFieldException("thumbnails");
        }
        this.thumbnails = thumbnails;
        if ((seen1 & 64) == 0) {
            throw new MissingFieldException("sortOrder");
        }
        this.sortOrder = sortOrder;
        // From bit 128 on, the elements are optional, and a clear bit picks a default instead of
        // throwing.
        if ((seen1 & 128) == 0) {
            this.categories = CollectionsKt.emptyList();
        } else {
            this.categories = categories;
        }
        // Example: seen 127, with bits 1 through 64 set, passes every required check and leaves
        // categories empty, isLive false and pageDtos empty.
        if ((seen1 & 256) == 0) {
            this.isLive = false;
        } else {
            this.isLive = isLive;
        }
        // Bit 512 stands for element 9, the highest, so a mask of 1023 has all ten bits set.
        if ((seen1 & 512) == 0) {
            this.pageDtos = CollectionsKt.emptyList();
        } else {
            this.pageDtos = pageDtos;
        }
    }

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final ThumbnailsDto getThumbnails() {
        return thumbnails;
    }

    public final List<StoryCategory> getCategories() {
        return categories;
    }

    /**
     * Returns null when the input held an explicit null for isLive.
     */
    public final Boolean isLive() {
        return isLive;
    }

    public final List<PageDto> getPageDtos() {
        return pageDtos;
    }

    @Override
    public final String toString() {
        // Uses field names, so the element serialized as "pages" appears here as pageDtos.
        return (((((((((((((((((((("StoryDto(id=" + id) + ", title=") + title) + ", profilePictureUrl=") + profilePictureUrl) + ", initialPage=") + initialPage) + ", timestamp=") + timestamp) + ", thumbnails=") + thumbnails) + ", sortOrder=") + sortOrder) + ", categories=") + categories) + ", isLive=") + isLive) + ", pageDtos=") + pageDtos) + ')');
    }

    @Override
    public final int hashCode() {
        // Combines all ten fields in declaration order with multiplier 31, over the same fields
        // that equals compares.
        int result = id.hashCode();
        result = result * 31 + title.hashCode();
        result = result * 31 + profilePictureUrl.hashCode();
        // Int fields are added directly as their own hash.
        result = result * 31 + initialPage;
        result = result * 31 + timestamp.hashCode();
        result = result * 31 + thumbnails.hashCode();
        result = result * 31 + sortOrder;
        result = result * 31 + categories.hashCode();
        // isLive is the only field guarded for null, and a null hashes to 0.
        result = result * 31 + (isLive == null ? 0 : isLive.hashCode());
        result = result * 31 + pageDtos.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof StoryDto))
            return false;
        StoryDto storyDto = (StoryDto) other;
        if (!Intrinsics.areEqual(this.id, storyDto.id))
            return false;
        if (!Intrinsics.areEqual(this.title, storyDto.title))
            return false;
        if (!Intrinsics.areEqual(this.profilePictureUrl, storyDto.profilePictureUrl))
            return false;
        // The two int fields are compared by value, and the rest go through the null-aware
        // areEqual.
        if (initialPage != storyDto.initialPage)
            return false;
        if (!Intrinsics.areEqual(this.timestamp, storyDto.timestamp))
            return false;
        if (!Intrinsics.areEqual(this.thumbnails, storyDto.thumbnails))
            return false;
        if (sortOrder != storyDto.sortOrder)
            return false;
        if (!Intrinsics.areEqual(this.categories, storyDto.categories))
            return false;
        if (!Intrinsics.areEqual(this.isLive, storyDto.isLive))
            return false;
        if (!Intrinsics.areEqual(this.pageDtos, storyDto.pageDtos))
            return false;
        return true;
    }

    /**
     * Singleton serializer. For all ten elements, the descriptor index, the seen-mask bit (1
     * shifted left by the index) and the constructor's argument order must stay aligned.
     */
    public static final class $serializer implements GeneratedSerializer<StoryDto> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            // Created before the descriptor so the descriptor can be given this instance and reach
            // childSerializers.
            $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.StoryDto", instance, 10);
            // The false flag marks the element required. The mask constructor throws
            // MissingFieldException when it is absent.
            pluginGeneratedSerialDescriptor.addElement("id", false);
            pluginGeneratedSerialDescriptor.addElement("title", false);
            pluginGeneratedSerialDescriptor.addElement("profilePictureUrl", false);
            pluginGeneratedSerialDescriptor.addElement("initialPage", false);
            pluginGeneratedSerialDescriptor.addElement("timestamp", false);
            pluginGeneratedSerialDescriptor.addElement("thumbnails", false);
            pluginGeneratedSerialDescriptor.addElement("sortOrder", false);
            // The true flag marks categories, isLive and pages optional, matching the defaults in
            // the mask constructor.
            pluginGeneratedSerialDescriptor.addElement("categories", true);
            pluginGeneratedSerialDescriptor.addElement("isLive", true);
            pluginGeneratedSerialDescriptor.addElement("pages", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
            super();
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Returned in element-index order. Only isLive is wrapped as nullable, and both lists
            // use ArrayListSerializer.
            return new KSerializer<?>[] { StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, IntSerializer.INSTANCE, StringSerializer.INSTANCE, ThumbnailsDto.Companion.serializer(), IntSerializer.INSTANCE, new ArrayListSerializer<>(StoryCategory.Companion.serializer()), BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE), new ArrayListSerializer<>(PageDto.Companion.serializer()) };
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public StoryDto deserialize(Decoder decoder) {
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            String id;
            String title;
            String profilePictureUrl;
            int initialPage;
            String timestamp;
            ThumbnailsDto thumbnails;
            int sortOrder;
            List<StoryCategory> categories;
            Boolean isLive;
            List<PageDto> pageDtos;
            int seen;
            // Sequential mode reads all ten elements in fixed order, so every bit is set: 1023 is
            // binary 1111111111.
            if (input.decodeSequentially()) {
                id = input.decodeStringElement(serialDesc, 0);
                title = input.decodeStringElement(serialDesc, 1);
                profilePictureUrl = input.decodeStringElement(serialDesc, 2);
                initialPage = input.decodeIntElement(serialDesc, 3);
                timestamp = input.decodeStringElement(serialDesc, 4);
                thumbnails = input.decodeSerializableElement(serialDesc, 5, ThumbnailsDto.Companion.serializer(), null);
                sortOrder = input.decodeIntElement(serialDesc, 6);
                // The raw KSerializer cast and the List cast bridge the generic element type of
                // ArrayListSerializer to the declared list type.
                categories = (List<StoryCategory>) input.decodeSerializableElement(serialDesc, 7, (KSerializer) new ArrayListSerializer<>(StoryCategory.Companion.serializer()), null);
                // Decoded as nullable, so an explicit null is accepted and stored.
                isLive = input.decodeNullableSerializableElement(serialDesc, 8, BooleanSerializer.INSTANCE, null);
                pageDtos = (List<PageDto>) input.decodeSerializableElement(serialDesc, 9, (KSerializer) new ArrayListSerializer<>(PageDto.Companion.serializer()), null);
                seen = 1023;
            } else {
                // Reference locals start as null and ints as 0. These placeholders reach the
                // constructor only where a bit stays clear, and there they are either replaced by
                // a default or cause an exception.
                seen = 0;
                id = null;
                title = null;
                profilePictureUrl = null;
                initialPage = 0;
                timestamp = null;
                thumbnails = null;
                sortOrder = 0;
                categories = null;
                isLive = null;
                pageDtos = null;
                boolean reading = true;
                while (reading) {
                    // Indices arrive in whatever order the input holds them, and each case records
                    // its bit so the constructor knows what was present.
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        // Minus one ends the loop because the structure has no more elements.
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            id = input.decodeStringElement(serialDesc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            title = input.decodeStringElement(serialDesc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            profilePictureUrl = input.decodeStringElement(serialDesc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            initialPage = input.decodeIntElement(serialDesc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            timestamp = input.decodeStringElement(serialDesc, 4);
                            seen |= 16;
                            break;
                        case 5:
                            // The earlier value, which is null the first time, is passed as the
                            // previous value for this element.
                            thumbnails = input.decodeSerializableElement(serialDesc, 5, ThumbnailsDto.Companion.serializer(), thumbnails);
                            seen |= 32;
                            break;
                        case 6:
                            sortOrder = input.decodeIntElement(serialDesc, 6);
                            seen |= 64;
                            break;
                        case 7:
                            categories = input.decodeSerializableElement(serialDesc, 7, (KSerializer) new ArrayListSerializer<>(StoryCategory.Companion.serializer()), categories);
                            seen |= 128;
                            break;
                        case 8:
                            // Sets bit 256 even when the decoded value is null, so an explicit
                            // null is kept rather than replaced by false.
                            isLive = input.decodeNullableSerializableElement(serialDesc, 8, BooleanSerializer.INSTANCE, isLive);
                            seen |= 256;
                            break;
                        case 9:
                            pageDtos = input.decodeSerializableElement(serialDesc, 9, (KSerializer) new ArrayListSerializer<>(PageDto.Companion.serializer()), pageDtos);
                            seen |= 512;
                            break;
                        default:
                            // Any index above 9 is one the descriptor does not declare.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // Closes the structure before construction, so a missing required field is reported
            // only after the whole object has been consumed.
            input.endStructure(serialDesc);
            // Missing required elements surface here as a MissingFieldException thrown by the
            // constructor.
            return new StoryDto(seen, id, title, profilePictureUrl, initialPage, timestamp, thumbnails, sortOrder, categories, isLive, pageDtos);
        }

        @Override
        public void serialize(Encoder encoder, StoryDto value) {
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // Required elements are written unconditionally and in index order.
            output.encodeStringElement(serialDesc, 0, value.id);
            output.encodeStringElement(serialDesc, 1, value.title);
            output.encodeStringElement(serialDesc, 2, value.profilePictureUrl);
            output.encodeIntElement(serialDesc, 3, value.initialPage);
            output.encodeStringElement(serialDesc, 4, value.timestamp);
            output.encodeSerializableElement(serialDesc, 5, ThumbnailsDto.Companion.serializer(), value.thumbnails);
            output.encodeIntElement(serialDesc, 6, value.sortOrder);
            // Compared with list equality, so any empty list counts as the default and is omitted
            // unless the encoder asks for defaults.
            if (output.shouldEncodeElementDefault(serialDesc, 7) || !Intrinsics.areEqual(value.categories, CollectionsKt.emptyList())) {
                output.encodeSerializableElement(serialDesc, 7, new ArrayListSerializer<>(StoryCategory.Companion.serializer()), value.categories);
            }
            // Only false is treated as the default, so a null isLive is still written, as an
            // explicit null.
            if (output.shouldEncodeElementDefault(serialDesc, 8) || !Intrinsics.areEqual(value.isLive, Boolean.FALSE)) {
                output.encodeNullableSerializableElement(serialDesc, 8, BooleanSerializer.INSTANCE, value.isLive);
            }
            // An empty pageDtos is left out, and reading it back yields an empty list through the
            // constructor's default.
            if (output.shouldEncodeElementDefault(serialDesc, 9) || !Intrinsics.areEqual(value.pageDtos, CollectionsKt.emptyList())) {
                output.encodeSerializableElement(serialDesc, 9, new ArrayListSerializer<>(PageDto.Companion.serializer()), value.pageDtos);
            }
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
         * Returns the shared singleton.
         */
        public final KSerializer<StoryDto> serializer() {
            return StoryDto.$serializer.INSTANCE;
        }
    }
}
