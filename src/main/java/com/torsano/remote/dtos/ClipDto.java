/*
 * Holds one clip record of eighteen elements: ids, URLs, thumbnails, share and like counts with
 * display text, links, categories, three optional actions, duration, clip categories and a live
 * flag. It converts the record to and from kotlinx.serialization formats. The nested serializer
 * decodes elements in fixed order or by index and sets one bit per element seen in an int mask. It
 * passes that mask to the mask-checking constructor, which throws for missing required elements
 * and fills defaults for optional ones: empty strings, -1 for likeCount, null for actions and
 * false for isLive. Encoding leaves out optional elements that still hold those defaults unless
 * the format asks for defaults.
 */
package com.torsano.remote.dtos;

import com.torsano.hashing.IntHashCombiner;
import com.torsano.hashing.StringHashCombiner;
import com.torsano.hashing.ListHashCombiner;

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

public final class ClipDto {

    public final String id;
    public final String playcardUrl;
    public final String url;
    public final ThumbnailsDto thumbnails;
    /**
     * Description is the only string element declared nullable, yet it is still required, so the
     * input must carry it, even if only as null.
     */
    public final String description;
    public final String shareCountDisplay;
    /**
     * Required in decoded input; the four-argument constructor sets it to -1.
     */
    public final int shareCount;
    public final String likeCountDisplay;
    /**
     * -1 when the input omitted likeCount, and serialize leaves -1 out, so the absence survives a
     * round trip.
     */
    public final int likeCount;
    public final ClipLinksDto links;
    public final String collectionId;
    /**
     * Holds the strings decoded for element 11.
     */
    public final List categories;
    public final ClipActionDto action;
    public final ClipActionDto primaryAction;
    public final ClipActionDto secondaryAction;
    public final int duration;
    /**
     * Holds the ClipCategoryDto records decoded for element 16.
     */
    public final List clipCategories;
    /**
     * False when the input omitted isLive.
     */
    public final boolean isLive;

    /**
     * Callers get the serializer through this object rather than building one.
     */
    public static final ClipDto.Companion Companion = new ClipDto.Companion();

    // Builds an empty default instance; the result is not kept.
    static {
        ClipLinksDto defaultLinks = new ClipLinksDto();
        List defaultCategories = CollectionsKt.emptyList();
        List defaultClipCategories = CollectionsKt.emptyList();
        ThumbnailsDto defaultThumbnails = new ThumbnailsDto("", "", "");
        new ClipDto(defaultThumbnails, defaultLinks, defaultCategories, defaultClipCategories);
    }

    // Bit n of seenFields is set when element n was present in the input.
    public ClipDto(int seenFields, String id, String playcardUrl, String url, ThumbnailsDto thumbnails, String description,
            String shareCountDisplay, int shareCount, String likeCountDisplay, int likeCount, ClipLinksDto links,
            String collectionId, List categories, ClipActionDto action, ClipActionDto primaryAction,
            ClipActionDto secondaryAction, int duration, List clipCategories, boolean isLive) {
        // Required bits are tested in element order, so the first clear one decides the exception;
        // for example a mask of 0x7 (id, playcardUrl and url only) fails on "thumbnails".
        if ((seenFields & 1) == 0) {
            throw new MissingFieldException("id");
        }
        this.id = id;
        if ((seenFields & 2) == 0) {
            throw new MissingFieldException("playcardUrl");
        }
        this.playcardUrl = playcardUrl;
        if ((seenFields & 4) == 0) {
            throw new MissingFieldException("url");
        }
        this.url = url;
        if ((seenFields & 8) == 0) {
            throw new MissingFieldException("thumbnails");
        }
        this.thumbnails = thumbnails;
        if ((seenFields & 0x10) == 0) {
            throw new MissingFieldException("description");
        }
        this.description = description;
        if ((seenFields & 0x20) == 0) {
            throw new MissingFieldException("shareCountDisplay");
        }
        this.shareCountDisplay = shareCountDisplay;
        if ((seenFields & 0x40) == 0) {
            throw new MissingFieldException("shareCount");
        }
        this.shareCount = shareCount;
        // An absent likeCountDisplay becomes the empty string, the same value serialize checks for
        // when it decides to skip element 7.
        if ((seenFields & 0x80) == 0) {
            this.likeCountDisplay = "";
        } else {
            this.likeCountDisplay = likeCountDisplay;
        }
        // An absent likeCount becomes -1 rather than 0, which keeps it apart from a decoded zero;
        // serialize skips -1 so the absence round-trips.
        this.likeCount = (seenFields & 0x100) == 0 ? -1 : likeCount;
        if ((seenFields & 0x200) == 0) {
            throw new MissingFieldException("links");
        }
        this.links = links;
        // An absent collectionId becomes the empty string, which serialize skips.
        if ((seenFields & 0x400) == 0) {
            this.collectionId = "";
        } else {
            this.collectionId = collectionId;
        }
        if ((seenFields & 0x800) == 0) {
            throw new MissingFieldException("categories");
        }
        this.categories = categories;
        // Each action has its own bit, so any subset of the three actions may be present, and the
        // missing ones stay null.
        if ((seenFields & 0x1000) == 0) {
            this.action = null;
        } else {
            this.action = action;
        }
        if ((seenFields & 0x2000) == 0) {
            this.primaryAction = null;
        } else {
            this.primaryAction = primaryAction;
        }
        if ((seenFields & 0x4000) == 0) {
            this.secondaryAction = null;
        } else {
            this.secondaryAction = secondaryAction;
        }
        // Duration is required even though it comes after several optional elements; a clear bit
        // 15 throws here.
        if ((seenFields & 0x8000) == 0) {
            throw new MissingFieldException("duration");
        }
        this.duration = duration;
        if ((seenFields & 0x10000) == 0) {
            throw new MissingFieldException("clipCategories");
        }
        this.clipCategories = clipCategories;
        // An absent isLive becomes false, the value serialize omits.
        this.isLive = (seenFields & 0x20000) == 0 ? false : isLive;
    }

    /**
     * Builds an instance without a mask: strings get empty text, shareCount, likeCount and
     * duration get -1, actions get null and isLive gets false, and only the four object fields
     * come from the caller.
     */
    public ClipDto(ThumbnailsDto thumbnails, ClipLinksDto links, List categories, List clipCategories) {
        this.id = "";
        this.playcardUrl = "";
        this.url = "";
        this.thumbnails = thumbnails;
        this.description = "";
        this.shareCountDisplay = "";
        this.shareCount = -1;
        this.likeCountDisplay = "";
        this.likeCount = -1;
        this.links = links;
        this.collectionId = "";
        this.categories = categories;
        this.action = null;
        this.primaryAction = null;
        this.secondaryAction = null;
        this.duration = -1;
        this.clipCategories = clipCategories;
        this.isLive = false;
    }

    @Override
    public final boolean equals(Object other) {
        // All eighteen fields are compared in declaration order, using null-tolerant equality for
        // objects and == for the ints and the boolean.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipDto)) {
            return false;
        }
        ClipDto dto = (ClipDto) other;
        if (!Intrinsics.areEqual(id, dto.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(playcardUrl, dto.playcardUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(url, dto.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(thumbnails, dto.thumbnails)) {
            return false;
        }
        if (!Intrinsics.areEqual(description, dto.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(shareCountDisplay, dto.shareCountDisplay)) {
            return false;
        }
        if (shareCount != dto.shareCount) {
            return false;
        }
        if (!Intrinsics.areEqual(likeCountDisplay, dto.likeCountDisplay)) {
            return false;
        }
        if (likeCount != dto.likeCount) {
            return false;
        }
        if (!Intrinsics.areEqual(links, dto.links)) {
            return false;
        }
        if (!Intrinsics.areEqual(collectionId, dto.collectionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(categories, dto.categories)) {
            return false;
        }
        if (!Intrinsics.areEqual(action, dto.action)) {
            return false;
        }
        if (!Intrinsics.areEqual(primaryAction, dto.primaryAction)) {
            return false;
        }
        if (!Intrinsics.areEqual(secondaryAction, dto.secondaryAction)) {
            return false;
        }
        if (duration != dto.duration) {
            return false;
        }
        if (!Intrinsics.areEqual(clipCategories, dto.clipCategories)) {
            return false;
        }
        return isLive == dto.isLive;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order with multiplier 31; id and thumbnails are
        // dereferenced directly and must be non-null, while description and the actions add 0 when
        // null.
        int result = id.hashCode() * 31;
        result = StringHashCombiner.combine(playcardUrl, result, 31);
        result = StringHashCombiner.combine(url, result, 31);
        // Inline steps add the field's hash and then multiply by 31; with running value r and
        // thumbnails hash h, the next value is (h + r) * 31.
        result = (thumbnails.hashCode() + result) * 31;
        result = (result + (description == null ? 0 : description.hashCode())) * 31;
        result = StringHashCombiner.combine(shareCountDisplay, result, 31);
        result = IntHashCombiner.combine(shareCount, result, 31);
        result = StringHashCombiner.combine(likeCountDisplay, result, 31);
        result = IntHashCombiner.combine(likeCount, result, 31);
        // Links enters the hash only through its android field, not through links.hashCode().
        result = StringHashCombiner.combine(links.android, result, 31);
        result = StringHashCombiner.combine(collectionId, result, 31);
        result = ListHashCombiner.combine(categories, result, 31);
        result = (result + (action == null ? 0 : action.hashCode())) * 31;
        result = (result + (primaryAction == null ? 0 : primaryAction.hashCode())) * 31;
        result = (result + (secondaryAction == null ? 0 : secondaryAction.hashCode())) * 31;
        result = IntHashCombiner.combine(duration, result, 31);
        result = ListHashCombiner.combine(clipCategories, result, 31);
        // isLive adds 1 or 0 as the last step, with no final multiplication.
        return result + (isLive ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "ClipDto(id=" + id + ", playcardUrl=" + playcardUrl + ", url=" + url + ", thumbnails=" + thumbnails
                + ", description=" + description + ", shareCountDisplay=" + shareCountDisplay + ", shareCount="
                + shareCount + ", likeCountDisplay=" + likeCountDisplay + ", likeCount=" + likeCount + ", links="
                + links + ", collectionId=" + collectionId + ", categories=" + categories + ", action=" + action
                + ", primaryAction=" + primaryAction + ", secondaryAction=" + secondaryAction + ", duration="
                + duration + ", clipCategories=" + clipCategories + ", isLive=" + isLive + ")";
    }

    /**
     * Stateless singleton; the descriptor is built once in the static block below and shared by
     * every call.
     */
    public static final class $serializer implements GeneratedSerializer<ClipDto> {
        public static final ClipDto.$serializer INSTANCE = new ClipDto.$serializer();
        public static final SerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Serializers follow element indices 0 to 17; description and the three actions are
            // wrapped nullable, and categories and clipCategories use list serializers over String
            // and ClipCategoryDto.
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, ThumbnailsDto.Companion.serializer(), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), StringSerializer.INSTANCE, IntSerializer.INSTANCE, StringSerializer.INSTANCE, IntSerializer.INSTANCE, ClipLinksDto.$serializer.INSTANCE, StringSerializer.INSTANCE, new ArrayListSerializer<>(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(ClipActionDto.$serializer.INSTANCE), BuiltinSerializersKt.getNullable(ClipActionDto.$serializer.INSTANCE), BuiltinSerializersKt.getNullable(ClipActionDto.$serializer.INSTANCE), IntSerializer.INSTANCE, new ArrayListSerializer<>(ClipCategoryDto.$serializer.INSTANCE), BooleanSerializer.INSTANCE};
        }

        @Override
        public ClipDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            boolean complete = false;
            int seenFields = 0;
            String id = null;
            String playcardUrl = null;
            String url = null;
            ThumbnailsDto thumbnails = null;
            String description = null;
            String shareCountDisplay = null;
            int shareCount = 0;
            String likeCountDisplay = null;
            int likeCount = 0;
            ClipLinksDto links = null;
            String collectionId = null;
            List categories = null;
            ClipActionDto action = null;
            ClipActionDto primaryAction = null;
            ClipActionDto secondaryAction = null;
            int duration = 0;
            List clipCategories = null;
            boolean isLive = false;

            // In sequential mode all eighteen elements are read in index order, and seenFields
            // becomes 262143, which is 2^18 - 1 with all eighteen bits set.
            if (input.decodeSequentially()) {
                id = input.decodeStringElement(descriptor, 0);
                playcardUrl = input.decodeStringElement(descriptor, 1);
                url = input.decodeStringElement(descriptor, 2);
                thumbnails = input.decodeSerializableElement(descriptor, 3, ThumbnailsDto.Companion.serializer(), null);
                description = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, null);
                shareCountDisplay = input.decodeStringElement(descriptor, 5);
                shareCount = input.decodeIntElement(descriptor, 6);
                likeCountDisplay = input.decodeStringElement(descriptor, 7);
                likeCount = input.decodeIntElement(descriptor, 8);
                links = input.decodeSerializableElement(descriptor, 9, ClipLinksDto.$serializer.INSTANCE, null);
                collectionId = input.decodeStringElement(descriptor, 10);
                categories = (List) input.decodeSerializableElement(descriptor, 11, new ArrayListSerializer<>(StringSerializer.INSTANCE), null);
                action = input.decodeNullableSerializableElement(descriptor, 12, ClipActionDto.$serializer.INSTANCE, null);
                primaryAction = input.decodeNullableSerializableElement(descriptor, 13, ClipActionDto.$serializer.INSTANCE, null);
                secondaryAction = input.decodeNullableSerializableElement(descriptor, 14, ClipActionDto.$serializer.INSTANCE, null);
                duration = input.decodeIntElement(descriptor, 15);
                clipCategories = (List) input.decodeSerializableElement(descriptor, 16, new ArrayListSerializer<>(ClipCategoryDto.$serializer.INSTANCE), null);
                isLive = input.decodeBooleanElement(descriptor, 17);
                seenFields = 262143;
            } else {
                while (!complete) {
                    // Each index maps to one element and sets bit 1 << index; for example index 9
                    // (links) sets 512. -1 ends the loop, and an index outside 0 to 17 throws
                    // UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    switch (index) {
                        case -1:
                            complete = true;
                            break;
                        case 0:
                            id = input.decodeStringElement(descriptor, 0);
                            seenFields |= 1;
                            break;
                        case 1:
                            playcardUrl = input.decodeStringElement(descriptor, 1);
                            seenFields |= 2;
                            break;
                        case 2:
                            url = input.decodeStringElement(descriptor, 2);
                            seenFields |= 4;
                            break;
                        case 3:
                            // Object-valued elements pass the value decoded so far as the previous
                            // value, which is null on the first occurrence.
                            thumbnails = input.decodeSerializableElement(descriptor, 3, ThumbnailsDto.Companion.serializer(), thumbnails);
                            seenFields |= 8;
                            break;
                        case 4:
                            description = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, description);
                            seenFields |= 16;
                            break;
                        case 5:
                            shareCountDisplay = input.decodeStringElement(descriptor, 5);
                            seenFields |= 32;
                            break;
                        case 6:
                            shareCount = input.decodeIntElement(descriptor, 6);
                            seenFields |= 64;
                            break;
                        case 7:
                            likeCountDisplay = input.decodeStringElement(descriptor, 7);
                            seenFields |= 128;
                            break;
                        case 8:
                            likeCount = input.decodeIntElement(descriptor, 8);
                            seenFields |= 256;
                            break;
                        case 9:
                            links = input.decodeSerializableElement(descriptor, 9, ClipLinksDto.$serializer.INSTANCE, links);
                            seenFields |= 512;
                            break;
                        case 10:
                            collectionId = input.decodeStringElement(descriptor, 10);
                            seenFields |= 1024;
                            break;
                        case 11:
                            categories = input.decodeSerializableElement(descriptor, 11, new ArrayListSerializer<>(StringSerializer.INSTANCE), categories);
                            seenFields |= 2048;
                            break;
                        case 12:
                            action = input.decodeNullableSerializableElement(descriptor, 12, ClipActionDto.$serializer.INSTANCE, action);
                            seenFields |= 4096;
                            break;
                        case 13:
                            primaryAction = input.decodeNullableSerializableElement(descriptor, 13, ClipActionDto.$serializer.INSTANCE, primaryAction);
                            seenFields |= 8192;
                            break;
                        case 14:
                            secondaryAction = input.decodeNullableSerializableElement(descriptor, 14, ClipActionDto.$serializer.INSTANCE, secondaryAction);
                            seenFields |= 16384;
                            break;
                        case 15:
                            duration = input.decodeIntElement(descriptor, 15);
                            seenFields |= 32768;
                            break;
                        case 16:
                            clipCategories = input.decodeSerializableElement(descriptor, 16, new ArrayListSerializer<>(ClipCategoryDto.$serializer.INSTANCE), clipCategories);
                            seenFields |= 65536;
                            break;
                        case 17:
                            isLive = input.decodeBooleanElement(descriptor, 17);
                            seenFields |= 131072;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }

            input.endStructure(descriptor);
            // Ints still at 0 and references still null stand for unseen elements; the constructor
            // uses the mask bits, not these values, to reject them or replace them with defaults.
            return new ClipDto(seenFields, id, playcardUrl, url, thumbnails, description, shareCountDisplay, shareCount,
                    likeCountDisplay, likeCount, links, collectionId, categories, action, primaryAction,
                    secondaryAction, duration, clipCategories, isLive);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, ClipDto value) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // Required elements 0 to 6 are always written, including description even when it is
            // null.
            output.encodeStringElement(descriptor, 0, value.id);
            output.encodeStringElement(descriptor, 1, value.playcardUrl);
            output.encodeStringElement(descriptor, 2, value.url);
            output.encodeSerializableElement(descriptor, 3, ThumbnailsDto.Companion.serializer(), value.thumbnails);
            output.encodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, value.description);
            output.encodeStringElement(descriptor, 5, value.shareCountDisplay);
            output.encodeIntElement(descriptor, 6, value.shareCount);
            // Optional elements are written only when they differ from the constructor's fallback
            // ("" here, -1 for likeCount, null for actions, false for isLive) or the format asks
            // for defaults, so decoding restores the same values.
            if (output.shouldEncodeElementDefault(descriptor, 7) || !Intrinsics.areEqual(value.likeCountDisplay, "")) {
                output.encodeStringElement(descriptor, 7, value.likeCountDisplay);
            }
            if (output.shouldEncodeElementDefault(descriptor, 8) || value.likeCount != -1) {
                output.encodeIntElement(descriptor, 8, value.likeCount);
            }
            output.encodeSerializableElement(descriptor, 9, ClipLinksDto.$serializer.INSTANCE, value.links);
            if (output.shouldEncodeElementDefault(descriptor, 10) || !Intrinsics.areEqual(value.collectionId, "")) {
                output.encodeStringElement(descriptor, 10, value.collectionId);
            }
            // Both list elements are always written, and a new list serializer is created on each
            // call.
            output.encodeSerializableElement(descriptor, 11, (KSerializer) new ArrayListSerializer<>(StringSerializer.INSTANCE), value.categories);
            if (output.shouldEncodeElementDefault(descriptor, 12) || value.action != null) {
                output.encodeNullableSerializableElement(descriptor, 12, ClipActionDto.$serializer.INSTANCE, value.action);
            }
            if (output.shouldEncodeElementDefault(descriptor, 13) || value.primaryAction != null) {
                output.encodeNullableSerializableElement(descriptor, 13, ClipActionDto.$serializer.INSTANCE, value.primaryAction);
            }
            if (output.shouldEncodeElementDefault(descriptor, 14) || value.secondaryAction != null) {
                output.encodeNullableSerializableElement(descriptor, 14, ClipActionDto.$serializer.INSTANCE, value.secondaryAction);
            }
            // Duration is required, so it is written whatever its value, including -1.
            output.encodeIntElement(descriptor, 15, value.duration);
            output.encodeSerializableElement(descriptor, 16, (KSerializer) new ArrayListSerializer<>(ClipCategoryDto.$serializer.INSTANCE), value.clipCategories);
            if (output.shouldEncodeElementDefault(descriptor, 17) || value.isLive) {
                output.encodeBooleanElement(descriptor, 17, value.isLive);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            // Holds eighteen element slots; their names and order must match the indices in
            // serialize and deserialize and the bit positions the constructor checks.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.ClipDto", INSTANCE, 18);
            serialDescriptor.addElement("id", false);
            serialDescriptor.addElement("playcardUrl", false);
            serialDescriptor.addElement("url", false);
            serialDescriptor.addElement("thumbnails", false);
            serialDescriptor.addElement("description", false);
            serialDescriptor.addElement("shareCountDisplay", false);
            serialDescriptor.addElement("shareCount", false);
            // Optional flags are set only on the seven elements that the constructor defaults:
            // likeCountDisplay, likeCount, collectionId, the three actions and isLive.
            serialDescriptor.addElement("likeCountDisplay", true);
            serialDescriptor.addElement("likeCount", true);
            serialDescriptor.addElement("links", false);
            serialDescriptor.addElement("collectionId", true);
            serialDescriptor.addElement("categories", false);
            serialDescriptor.addElement("action", true);
            serialDescriptor.addElement("primaryAction", true);
            serialDescriptor.addElement("secondaryAction", true);
            serialDescriptor.addElement("duration", false);
            serialDescriptor.addElement("clipCategories", false);
            serialDescriptor.addElement("isLive", true);
            descriptor = serialDescriptor;
        }
    }

    public static final class Companion {
        /**
         * Always returns the same instance, so its descriptor is shared across calls.
         */
        public final KSerializer<ClipDto> serializer() {
            return ClipDto.$serializer.INSTANCE;
        }
    }
}
