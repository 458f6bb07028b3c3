/*
 * Carries a clip's action: a URL, label text, a Play Store bundle id and an ActionTypeDto,
 * serialized as a four-element structure. All four keys are required on the wire even though the
 * three strings may be null. The decoder collects a presence mask, and the mask constructor throws
 * MissingFieldException for any clear bit. The type element goes through ActionTypeDto's own
 * serializer, so its wire form is that enum's camel-case name.
 */
package com.torsano.remote.dtos;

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

public final class ClipActionDto {
    public static final Companion Companion = new Companion();

    /**
     * This and the next two string fields may each be null, yet each key must still appear in the
     * input.
     */
    public final String url;

    public final String text;

    public final String playStoreBundleId;

    /**
     * Non-null on the decode side, since it is read with decodeSerializableElement rather than the
     * nullable variant.
     */
    public final ActionTypeDto type;

    public static final class $serializer implements GeneratedSerializer<ClipActionDto> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            $serializer $serializer = new $serializer();
            INSTANCE = $serializer;
            // All elements are non-optional. Their order sets the indices 0 to 3 that the decode
            // switch and the mask bits follow.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.ClipActionDto", $serializer, 4);
            pluginDescriptor.addElement("url", false);
            pluginDescriptor.addElement("text", false);
            pluginDescriptor.addElement("playStoreBundleId", false);
            pluginDescriptor.addElement("type", false);
            descriptor = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // In index order: three nullable string serializers for url, text and
            // playStoreBundleId, then the ActionTypeDto serializer for type.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), ActionTypeDto.$serializer.INSTANCE};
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
        public ClipActionDto deserialize(Decoder decoder) {
            int mask;
            String url;
            String text;
            String playStoreBundleId;
            ActionTypeDto type;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // Sequential formats read each element once in declared order and set all four bits
            // (15) without checking presence.
            if (input.decodeSequentially()) {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                url = input.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
                text = input.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
                playStoreBundleId = input.decodeNullableSerializableElement(descriptor, 2, stringSerializer, null);
                type = input.decodeSerializableElement(descriptor, 3, ActionTypeDto.$serializer.INSTANCE, null);
                mask = 15;
            } else {
                // On the non-sequential path, each reported element sets its bit: 1 for url, 2 for
                // text, 4 for playStoreBundleId and 8 for type. The loop ends when
                // decodeElementIndex returns -1.
                url = null;
                text = null;
                playStoreBundleId = null;
                type = null;
                mask = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index != -1) {
                        if (index == 0) {
                            url = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, url);
                            mask |= 1;
                        } else if (index == 1) {
                            text = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, text);
                            mask |= 2;
                        } else if (index == 2) {
                            playStoreBundleId = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, playStoreBundleId);
                            mask |= 4;
                        } else if (index == 3) {
                            type = input.decodeSerializableElement(descriptor, 3, ActionTypeDto.$serializer.INSTANCE, type);
                            mask |= 8;
                        } else {
                            // An index outside 0 to 3 does not belong to this descriptor.
                            throw new UnknownFieldException(index);
                        }
                    } else {
                        reading = false;
                    }
                }
            }
            input.endStructure(descriptor);
            // Construction may still throw; for example, input without type gives mask 7, so the
            // check for bit 8 fails.
            return new ClipActionDto(mask, url, text, playStoreBundleId, type);
        }

        @Override
        public void serialize(Encoder encoder, ClipActionDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Every element is written, nulls included, so the encoded output always carries all
            // four keys the decoder requires.
            output.encodeNullableSerializableElement(descriptor, 0, stringSerializer, value.url);
            output.encodeNullableSerializableElement(descriptor, 1, stringSerializer, value.text);
            output.encodeNullableSerializableElement(descriptor, 2, stringSerializer, value.playStoreBundleId);
            output.encodeSerializableElement(descriptor, 3, ActionTypeDto.$serializer.INSTANCE, value.type);
            output.endStructure(descriptor);
        }
    }

    public static final class Companion {
        public final KSerializer<ClipActionDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Each bit of mask tells whether the matching field was present in the input
    public ClipActionDto(int mask, String url, String text, String playStoreBundleId, ActionTypeDto type) {
        // Checked in element order, so the first missing field in that order is reported. For
        // example, mask 10 (text and type) throws for url.
        if ((mask & 1) == 0) {
            throw new MissingFieldException("url");
        }
        this.url = url;
        if ((mask & 2) == 0) {
            throw new MissingFieldException("text");
        }
        this.text = text;
        if ((mask & 4) == 0) {
            throw new MissingFieldException("playStoreBundleId");
        }
        this.playStoreBundleId = playStoreBundleId;
        if ((mask & 8) == 0) {
            throw new MissingFieldException("type");
        }
        this.type = type;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClipActionDto)) {
            return false;
        }
        ClipActionDto clipActionDto = (ClipActionDto) obj;
        if (!Intrinsics.areEqual(this.url, clipActionDto.url) || !Intrinsics.areEqual(this.text, clipActionDto.text) || !Intrinsics.areEqual(this.playStoreBundleId, clipActionDto.playStoreBundleId) || this.type != clipActionDto.type) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String url = this.url;
        int bundleIdHash = 0;
        // Trace: take url's hash (0 for null) times 31, add text's hash, multiply by 31, add the
        // bundle id's hash, multiply by 31, then add type's hash. With all three strings null, the
        // result is type.hashCode() alone.
        int urlPart = (url == null ? 0 : url.hashCode()) * 31;
        String text = this.text;
        int textPart = (urlPart + (text == null ? 0 : text.hashCode())) * 31;
        String playStoreBundleId = this.playStoreBundleId;
        if (playStoreBundleId != null) {
            bundleIdHash = playStoreBundleId.hashCode();
        }
        return this.type.hashCode() + ((textPart + bundleIdHash) * 31);
    }

    @Override
    public final String toString() {
        return "ClipActionDto(url=" + this.url + ", text=" + this.text + ", playStoreBundleId=" + this.playStoreBundleId + ", type=" + this.type + ')';
    }
}
