/*
 * Holds one clip category record with a required name, externalId and type and an optional
 * placement, and converts it to and from kotlinx.serialization formats. The nested serializer
 * decodes elements either in fixed order or by index. It records each element it sees in an int
 * mask and hands that mask to the mask-checking constructor, which rejects a record lacking a
 * required element and sets placement to null when it was absent. Encoding always writes the three
 * strings and writes placement only when it is non-null or the format asks for defaults. The
 * Companion returns the single serializer instance, whose descriptor is built once in its static
 * block.
 */
package com.torsano.remote.dtos;

import com.torsano.hashing.StringHashCombiner;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class ClipCategoryDto {
    /**
     * Callers get the serializer through this object; it hands back the shared
     * $serializer.INSTANCE rather than a new serializer.
     */
    public static final ClipCategoryDto.Companion Companion = new ClipCategoryDto.Companion();
    public final String name;
    public final String externalId;
    public final String type;
    /**
     * Null both when the input left placement out and when it sent placement as null.
     */
    public final PlacementDto placement;

    // Bit n of seenFields is set when element n was present in the input.
    public ClipCategoryDto(int seenFields, String name, String externalId, String type, PlacementDto placement) {
        // Required bits are tested in element order, so only the first missing one is reported;
        // for example seenFields 0b1010 (externalId and placement present) fails here with "name".
        if ((seenFields & 1) == 0) {
            throw new MissingFieldException("name");
        }
        this.name = name;
        if ((seenFields & 2) == 0) {
            throw new MissingFieldException("externalId");
        }
        this.externalId = externalId;
        if ((seenFields & 4) == 0) {
            throw new MissingFieldException("type");
        }
        this.type = type;
        // Placement is optional, so a clear bit yields null instead of an exception.
        if ((seenFields & 8) == 0) {
            this.placement = null;
        } else {
            this.placement = placement;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipCategoryDto)) {
            return false;
        }
        ClipCategoryDto dto = (ClipCategoryDto) other;
        // All four fields are compared with null-tolerant equality, the same fields that hashCode
        // folds in.
        if (!Intrinsics.areEqual(name, dto.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(externalId, dto.externalId)) {
            return false;
        }
        if (!Intrinsics.areEqual(type, dto.type)) {
            return false;
        }
        return Intrinsics.areEqual(placement, dto.placement);
    }

    @Override
    public final int hashCode() {
        // name.hashCode() is called directly, so this relies on name being non-null, which the
        // required-field check on decoding provides.
        int result = name.hashCode() * 31;
        result = StringHashCombiner.combine(externalId, result, 31);
        result = StringHashCombiner.combine(type, result, 31);
        // A null placement adds 0, so the hash then comes from the three strings alone.
        return result + (placement == null ? 0 : placement.hashCode());
    }

    @Override
    public final String toString() {
        return "ClipCategoryDto(name=" + name + ", externalId=" + externalId + ", type=" + type + ", placement=" + placement + ")";
    }

    /**
     * Stateless singleton; every call shares the one descriptor built in the static block below.
     */
    public static final class $serializer implements GeneratedSerializer<ClipCategoryDto> {
        public static final ClipCategoryDto.$serializer INSTANCE = new ClipCategoryDto.$serializer();
        public static final SerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Serializers are listed in element index order 0 to 3, and placement's is wrapped as
            // nullable to match the nullable decode and encode calls.
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(PlacementDto.Companion.serializer())};
        }

        @Override
        public ClipCategoryDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String name = null;
            String externalId = null;
            String type = null;
            boolean isInputDone = false;
            PlacementDto placement = null;
            int seenFields = 0;
            // In sequential mode all four elements are read in index order with no index lookups,
            // and seenFields is set to 15 (bits 0 to 3) because every element counts as present.
            if (input.decodeSequentially()) {
                name = input.decodeStringElement(descriptor, 0);
                externalId = input.decodeStringElement(descriptor, 1);
                type = input.decodeStringElement(descriptor, 2);
                placement = input.decodeNullableSerializableElement(descriptor, 3, PlacementDto.Companion.serializer(), null);
                seenFields = 15;
            } else {
                while(!isInputDone){
                    // Otherwise elements may arrive in any order; -1 ends the loop, and an index
                    // outside 0 to 3 raises UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    switch(index){
                        case -1:
                            isInputDone = true;
                            break;
                        case 0:
                            name = input.decodeStringElement(descriptor, 0);
                            seenFields |= 1;
                            break;
                        case 1:
                            externalId = input.decodeStringElement(descriptor, 1);
                            seenFields |= 2;
                            break;
                        case 2:
                            type = input.decodeStringElement(descriptor, 2);
                            seenFields |= 4;
                            break;
                        case 3:
                            // The placement decoded so far is passed as the previous value for
                            // this element.
                            placement = input.decodeNullableSerializableElement(descriptor, 3, PlacementDto.Companion.serializer(), placement);
                            seenFields |= 8;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }

            // The structure is closed before the constructor checks the mask, so a missing
            // required field is reported only after this object's input has been consumed.
            input.endStructure(descriptor);
            // seenFields is the mask of seen elements: 1 name, 2 externalId, 4 type, 8 placement.
            // The constructor throws MissingFieldException when any of the first three bits is
            // clear.
            return new ClipCategoryDto(seenFields, name, externalId, type, placement);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, ClipCategoryDto value) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            output.encodeStringElement(descriptor, 0, value.name);
            output.encodeStringElement(descriptor, 1, value.externalId);
            output.encodeStringElement(descriptor, 2, value.type);
            // Placement is skipped when null unless the format asks for defaults, which matches
            // its optional flag; decoding that output gives null again through the constructor.
            if (output.shouldEncodeElementDefault(descriptor, 3) || value.placement != null) {
                output.encodeNullableSerializableElement(descriptor, 3, PlacementDto.Companion.serializer(), value.placement);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            // The serial name and the count of 4 elements must agree with childSerializers and
            // with the indices used in serialize and deserialize.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.ClipCategoryDto", INSTANCE, 4);
            // The flag marks an element optional; only placement has it, the same element the
            // constructor lets be absent.
            serialDescriptor.addElement("name", false);
            serialDescriptor.addElement("externalId", false);
            serialDescriptor.addElement("type", false);
            serialDescriptor.addElement("placement", true);
            descriptor = serialDescriptor;
        }
    }

    public static final class Companion {
        /**
         * Always returns the same instance, so its descriptor is shared across calls.
         */
        public final KSerializer<ClipCategoryDto> serializer() {
            return ClipCategoryDto.$serializer.INSTANCE;
        }
    }
}
