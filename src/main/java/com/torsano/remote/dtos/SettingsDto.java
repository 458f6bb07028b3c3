/*
 * Bundles a share method, an ad configuration and sharing instructions, each optional with a
 * default, and converts them through kotlinx.serialization. The $serializer singleton's
 * deserialize records which of the three element indices arrived in a bitmask. The seenFields
 * constructor fills each absent one with LINK, NO_ADS or a new SharingInstructionsDto, the same
 * values DEFAULT is built from. serialize leaves out each field that equals its default unless the
 * format asks for defaults. On the wire the ad configuration is named adsFrom rather than
 * adConfig.
 */
package com.torsano.remote.dtos;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class SettingsDto {
    public static final Companion Companion = new Companion();

    /**
     * Built from the same three values the decode path substitutes for missing keys.
     */
    public static final SettingsDto DEFAULT = new SettingsDto(ShareMethodDto.LINK, AdConfigurationDto.NO_ADS, new SharingInstructionsDto());

    public final ShareMethodDto shareMethod;

    public final AdConfigurationDto adConfig;

    public final SharingInstructionsDto sharingInstructions;

    public static final class Companion {
        public final KSerializer<SettingsDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<SettingsDto> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // All three elements are optional. Index 1 carries the serial name adsFrom, so input
            // and output use that key for the adConfig field, and bits 1, 2 and 4 follow the index
            // order.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.SettingsDto", serializer, 3);
            pluginDescriptor.addElement("shareMethod", true);
            pluginDescriptor.addElement("adsFrom", true);
            pluginDescriptor.addElement("sharingInstructions", true);
            descriptor = pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Element serializers in index order; each nested type uses its own $serializer
            // singleton.
            return new KSerializer[]{ShareMethodDto.$serializer.INSTANCE, AdConfigurationDto.$serializer.INSTANCE, SharingInstructionsDto.$serializer.INSTANCE};
        }

        @Override
        public SettingsDto deserialize(Decoder decoder) {
            int seenFields;
            SharingInstructionsDto sharingInstructions;
            AdConfigurationDto adConfig;
            ShareMethodDto shareMethod;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // A sequential decoder supplies all three elements in order, so seenFields becomes 7
            // (binary 111).
            if (input.decodeSequentially()) {
                shareMethod = input.decodeSerializableElement(descriptor, 0, ShareMethodDto.$serializer.INSTANCE, null);
                adConfig = input.decodeSerializableElement(descriptor, 1, AdConfigurationDto.$serializer.INSTANCE, null);
                sharingInstructions = input.decodeSerializableElement(descriptor, 2, SharingInstructionsDto.$serializer.INSTANCE, null);
                seenFields = 7;
            } else {
                shareMethod = null;
                adConfig = null;
                sharingInstructions = null;
                boolean decoding = true;
                seenFields = 0;
                while (decoding) {
                    // Loops until -1, passing the earlier value for each index in as the previous
                    // value when a nested value is decoded; any index above 2 throws
                    // UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    if (index != -1) {
                        if (index == 0) {
                            shareMethod = input.decodeSerializableElement(descriptor, 0, ShareMethodDto.$serializer.INSTANCE, shareMethod);
                            seenFields |= 1;
                        } else if (index == 1) {
                            adConfig = input.decodeSerializableElement(descriptor, 1, AdConfigurationDto.$serializer.INSTANCE, adConfig);
                            seenFields |= 2;
                        } else if (index != 2) {
                            throw new UnknownFieldException(index);
                        } else {
                            sharingInstructions = input.decodeSerializableElement(descriptor, 2, SharingInstructionsDto.$serializer.INSTANCE, sharingInstructions);
                            seenFields |= 4;
                        }
                    } else {
                        decoding = false;
                    }
                }
            }
            input.endStructure(descriptor);
            // For example, input with only adsFrom gives seenFields 2, so shareMethod becomes LINK
            // and sharingInstructions a new SharingInstructionsDto, while adConfig keeps the
            // decoded value.
            return new SettingsDto(seenFields, shareMethod, adConfig, sharingInstructions);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, SettingsDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            Companion companion = SettingsDto.Companion;
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // shareMethod and adConfig are compared with their defaults by reference; a field
            // equal to its default is skipped unless the format encodes defaults.
            if (output.shouldEncodeElementDefault(descriptor, 0) || value.shareMethod != ShareMethodDto.LINK) {
                output.encodeSerializableElement(descriptor, 0, ShareMethodDto.$serializer.INSTANCE, value.shareMethod);
            }
            if (output.shouldEncodeElementDefault(descriptor, 1) || value.adConfig != AdConfigurationDto.NO_ADS) {
                output.encodeSerializableElement(descriptor, 1, AdConfigurationDto.$serializer.INSTANCE, value.adConfig);
            }
            // sharingInstructions is instead compared with a fresh SharingInstructionsDto()
            // through equals, so a value equal to the no-argument instance is left out.
            if (output.shouldEncodeElementDefault(descriptor, 2) || !Intrinsics.areEqual(value.sharingInstructions, new SharingInstructionsDto())) {
                output.encodeSerializableElement(descriptor, 2, SharingInstructionsDto.$serializer.INSTANCE, value.sharingInstructions);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    // Used by the serializer: fields whose bit is missing in seenFields get their defaults.
    public SettingsDto(int seenFields, ShareMethodDto shareMethod, AdConfigurationDto adConfig, SharingInstructionsDto sharingInstructions) {
        if ((seenFields & 1) == 0) {
            this.shareMethod = ShareMethodDto.LINK;
        } else {
            this.shareMethod = shareMethod;
        }
        if ((seenFields & 2) == 0) {
            this.adConfig = AdConfigurationDto.NO_ADS;
        } else {
            this.adConfig = adConfig;
        }
        // An absent sharingInstructions gets a newly built instance, not the one held by DEFAULT.
        if ((seenFields & 4) == 0) {
            this.sharingInstructions = new SharingInstructionsDto();
        } else {
            this.sharingInstructions = sharingInstructions;
        }
    }

    public SettingsDto(ShareMethodDto shareMethod, AdConfigurationDto adConfig, SharingInstructionsDto sharingInstructions) {
        // Rejects null for all three arguments, so DEFAULT and any other object built here hold no
        // null fields.
        Intrinsics.checkNotNullParameter(shareMethod, "shareMethod");
        Intrinsics.checkNotNullParameter(adConfig, "adConfig");
        Intrinsics.checkNotNullParameter(sharingInstructions, "sharingInstructions");
        this.shareMethod = shareMethod;
        this.adConfig = adConfig;
        this.sharingInstructions = sharingInstructions;
    }

    public final AdConfigurationDto getAdConfig() {
        return this.adConfig;
    }

    public final ShareMethodDto getShareMethod() {
        return this.shareMethod;
    }

    public final SharingInstructionsDto getSharingInstructions() {
        return this.sharingInstructions;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SettingsDto)) {
            return false;
        }
        SettingsDto settingsDto = (SettingsDto) obj;
        // shareMethod and adConfig are compared by reference, and sharingInstructions with
        // null-safe equals.
        if (this.shareMethod != settingsDto.shareMethod) {
            return false;
        }
        if (this.adConfig != settingsDto.adConfig) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sharingInstructions, settingsDto.sharingInstructions)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes ((shareMethod hash times 31) plus adConfig hash) times 31 plus
        // sharingInstructions hash; every field is dereferenced, so none may be null.
        return this.sharingInstructions.hashCode() + ((this.adConfig.hashCode() + (this.shareMethod.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Fields appear in declaration order, each formatted by its own toString.
        StringBuilder builder = new StringBuilder("SettingsDto(shareMethod=");
        builder.append(this.shareMethod);
        builder.append(", adConfig=");
        builder.append(this.adConfig);
        builder.append(", sharingInstructions=");
        builder.append(this.sharingInstructions);
        builder.append(')');
        return builder.toString();
    }
}
