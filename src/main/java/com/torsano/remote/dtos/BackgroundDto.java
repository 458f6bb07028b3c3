/*
 * Describes a background by URL, playcard URL and BackgroundType, with every element optional on
 * the wire. Missing elements fall back through the mask constructor to "" for the URLs and NONE
 * for type. The serializer leaves out any element still equal to its default unless the format
 * asks for defaults, so DEFAULT encodes as an empty structure and decodes back to an equal value.
 * The shared DEFAULT instance and Companion.getDefault() return that same all-default object.
 */
package com.torsano.remote.dtos;

import com.torsano.hashing.StringHashCombiner;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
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

public final class BackgroundDto {
    public static final Companion Companion = new Companion();
    /**
     * Built with the no-arg constructor, so it equals any instance decoded from an empty
     * structure.
     */
    public static final BackgroundDto DEFAULT = new BackgroundDto();
    public final String playcardUrl;
    /**
     * Declared nullable in the serializer, unlike playcardUrl. The constructors set it only to ""
     * or to the decoded value, and the decoded value can be null.
     */
    public final String url;
    public final BackgroundType type;

    public static final class Companion {
        public final KSerializer<BackgroundDto> serializer() {
            return $serializer.INSTANCE;
        }

        public static BackgroundDto getDefault() {
            return BackgroundDto.DEFAULT;
        }
    }

    public BackgroundDto() {
        // Applies the same defaults that the mask constructor uses for missing elements, so both
        // paths agree on what an empty background is.
        BackgroundType type = BackgroundType.NONE;
        Intrinsics.checkNotNullParameter("", "playcardUrl");
        Intrinsics.checkNotNullParameter(type, "type");
        this.url = "";
        this.playcardUrl = "";
        this.type = type;
    }

    // Fields whose bit is missing from mask take their default values
    public BackgroundDto(int mask, String url, String playcardUrl, BackgroundType type) {
        // For example, input with only url gives mask 1: url is kept, playcardUrl defaults to ""
        // and type defaults to NONE.
        if ((mask & 1) == 0) {
            this.url = "";
        } else {
            this.url = url;
        }
        if ((mask & 2) == 0) {
            this.playcardUrl = "";
        } else {
            this.playcardUrl = playcardUrl;
        }
        if ((mask & 4) == 0) {
            this.type = BackgroundType.NONE;
        } else {
            this.type = type;
        }
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BackgroundDto)) {
            return false;
        }
        BackgroundDto backgroundDto = (BackgroundDto) obj;
        if (!Intrinsics.areEqual(this.url, backgroundDto.url) || !Intrinsics.areEqual(this.playcardUrl, backgroundDto.playcardUrl) || this.type != backgroundDto.type) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String url = this.url;
        // Combines url's hash (0 when null) times 31 with playcardUrl via multiplier 31, then adds
        // type's hash. Enum hashCode is identity-based, so the result can differ between runs.
        return this.type.hashCode() + StringHashCombiner.combine(this.playcardUrl, (url == null ? 0 : url.hashCode()) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BackgroundDto(url=");
        sb.append(this.url);
        sb.append(", playcardUrl=");
        sb.append(this.playcardUrl);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(')');
        return sb.toString();
    }

    public static final class $serializer implements GeneratedSerializer<BackgroundDto> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            $serializer $serializer = new $serializer();
            INSTANCE = $serializer;
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.BackgroundDto", $serializer, 3);
            // true marks each element optional, which lets decoding finish without every bit set.
            pluginDescriptor.addElement("url", true);
            pluginDescriptor.addElement("playcardUrl", true);
            pluginDescriptor.addElement("type", true);
            descriptor = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The order matches indices 0 to 2, and only url uses the nullable string serializer.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), StringSerializer.INSTANCE, BackgroundType.$serializer.INSTANCE};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public BackgroundDto deserialize(Decoder decoder) {
            int mask;
            String playcardUrl;
            String url;
            BackgroundType type;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // The sequential path reads all three elements and sets mask 7, so no defaults are
            // applied there.
            if (input.decodeSequentially()) {
                url = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, null);
                playcardUrl = input.decodeStringElement(descriptor, 1);
                type = input.decodeSerializableElement(descriptor, 2, BackgroundType.$serializer.INSTANCE, null);
                mask = 7;
            } else {
                url = null;
                playcardUrl = null;
                type = null;
                mask = 0;
                boolean reading = true;
                while (reading) {
                    // -1 ends the loop. Any element never reported keeps its bit clear and later
                    // takes its default.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        url = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, url);
                        mask |= 1;
                    } else if (index == 1) {
                        playcardUrl = input.decodeStringElement(descriptor, 1);
                        mask |= 2;
                    } else if (index == 2) {
                        type = input.decodeSerializableElement(descriptor, 2, BackgroundType.$serializer.INSTANCE, type);
                        mask |= 4;
                    } else {
                        // Indices past 2 do not belong to this descriptor.
                        throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(descriptor);
            return new BackgroundDto(mask, url, playcardUrl, type);
        }

        @Override
        public void serialize(Encoder encoder, BackgroundDto backgroundDto) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(backgroundDto, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Companion companion = BackgroundDto.Companion;
            Intrinsics.checkNotNullParameter(backgroundDto, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // Default values are written only when the format asks for them
            boolean encodeType = false;
            // A null url is not equal to "", so it is always written, as an explicit null.
            boolean encodeUrl = output.shouldEncodeElementDefault(descriptor, 0) || !Intrinsics.areEqual(backgroundDto.url, "");
            if (encodeUrl) {
                output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, backgroundDto.url);
            }
            boolean encodePlaycardUrl = output.shouldEncodeElementDefault(descriptor, 1) || !Intrinsics.areEqual(backgroundDto.playcardUrl, "");
            if (encodePlaycardUrl) {
                output.encodeStringElement(descriptor, 1, backgroundDto.playcardUrl);
            }
            // type is compared by identity, which is sufficient because each enum constant is a
            // single instance.
            if (output.shouldEncodeElementDefault(descriptor, 2) || backgroundDto.type != BackgroundType.NONE) {
                encodeType = true;
            }
            if (encodeType) {
                output.encodeSerializableElement(descriptor, 2, BackgroundType.$serializer.INSTANCE, backgroundDto.type);
            }
            output.endStructure(descriptor);
        }
    }
}
