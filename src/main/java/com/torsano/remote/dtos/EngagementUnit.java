/*
 * Describes an engagement item with a type, an id and a title, exchanged through
 * kotlinx.serialization. Its single constructor takes the presence mask built by the nested
 * $serializer. unitType falls back to EngagementUnitType.NONE when absent, while a missing id or
 * title throws MissingFieldException. The serializer decodes the type through EngagementUnitType's
 * own serializer and reads the two strings directly; on encoding it leaves out a NONE type unless
 * the format requests defaults. Equality covers all three fields, and hashing folds them together
 * through StringHashCombiner.
 */
package com.torsano.remote.dtos;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import com.torsano.hashing.StringHashCombiner;
import com.torsano.util.ToStringHelper;

public final class EngagementUnit {
    public final EngagementUnitType unitType;
    public final String id;
    public final String title;

    public static final Companion Companion = new Companion();

    // Used by the serializer; seenMask has one bit per decoded property.
    public EngagementUnit(int seenMask, EngagementUnitType engagementUnitType, String id, String title) {
        // Bit 1 marks unitType; when it is absent, the field takes NONE. NONE is also the value
        // serialize treats as the default to omit, so a NONE unit written without the key decodes
        // back to NONE.
        this.unitType = (seenMask & 1) == 0 ? EngagementUnitType.NONE : engagementUnitType;
        // Bits 2 and 4 are checked in order after unitType is set, so when both strings are
        // absent, id is the field reported missing.
        if ((seenMask & 2) == 0) {
            throw new MissingFieldException("id");
        }
        this.id = id;
        if ((seenMask & 4) == 0) {
            throw new MissingFieldException("title");
        }
        this.title = title;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EngagementUnit)) {
            return false;
        }
        EngagementUnit engagementUnit = (EngagementUnit) other;
        // unitType is compared by reference, which is enough because each enum constant is a
        // single instance.
        if (this.unitType == engagementUnit.unitType && Intrinsics.areEqual(this.id, engagementUnit.id) && Intrinsics.areEqual(this.title, engagementUnit.title)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Passes id, unitType.hashCode()*31 and 31 to StringHashCombiner.combine, then adds
        // title's hash. All three fields are dereferenced, so none may be null. Because an enum's
        // hashCode is identity-based, the result can differ between JVM runs.
        return this.title.hashCode() + StringHashCombiner.combine(this.id, this.unitType.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("EngagementUnit(unitType=");
        builder.append(this.unitType);
        builder.append(", id=");
        builder.append(this.id);
        builder.append(", title=");
        return ToStringHelper.finish(builder, this.title, ')');
    }

    public static final class Companion {
        public final KSerializer<EngagementUnit> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<EngagementUnit> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.remote.dtos.EngagementUnit", INSTANCE, 3);
            // Only unitType is optional, while id and title are required; this order fixes indexes
            // 0, 1 and 2 for every method below.
            pluginGeneratedSerialDescriptor.addElement("unitType", true);
            pluginGeneratedSerialDescriptor.addElement("id", false);
            pluginGeneratedSerialDescriptor.addElement("title", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Element 0 uses the enum's own serializer, which reads and writes the type as an
            // index into its name list.
            return new KSerializer[]{EngagementUnitType.$serializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        @Override
        public EngagementUnit deserialize(Decoder decoder) {
            Object unitType;
            String id;
            String title;
            int seenMask;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            // Sequential formats supply all three elements in order, giving mask 7.
            if (input.decodeSequentially()) {
                unitType = input.decodeSerializableElement(serialDescriptor, 0, EngagementUnitType.$serializer.INSTANCE, null);
                id = input.decodeStringElement(serialDescriptor, 1);
                title = input.decodeStringElement(serialDescriptor, 2);
                seenMask = 7;
            } else {
                boolean reading = true;
                String decodedId = null;
                String decodedTitle = null;
                unitType = null;
                int seen = 0;
                while (reading) {
                    int index = input.decodeElementIndex(serialDescriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        // The type decoded so far is passed back as the old value; the string
                        // branches just overwrite the earlier string.
                        unitType = input.decodeSerializableElement(serialDescriptor, 0, EngagementUnitType.$serializer.INSTANCE, unitType);
                        seen |= 1;
                    } else if (index == 1) {
                        decodedId = input.decodeStringElement(serialDescriptor, 1);
                        seen |= 2;
                    } else if (index == 2) {
                        decodedTitle = input.decodeStringElement(serialDescriptor, 2);
                        seen |= 4;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                id = decodedId;
                seenMask = seen;
                title = decodedTitle;
            }
            input.endStructure(serialDescriptor);
            // Example: input with id and title but no unitType gives mask 6 and a unit of type
            // NONE. Input with unitType and title only gives mask 5, and the constructor throws
            // for id.
            return new EngagementUnit(seenMask, (EngagementUnitType) unitType, id, title);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, EngagementUnit engagementUnit) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(engagementUnit, "value");
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Intrinsics.checkNotNullParameter(engagementUnit, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            // A NONE type is left out unless the format encodes defaults; any other type is always
            // written.
            if (output.shouldEncodeElementDefault(serialDescriptor, 0) || engagementUnit.unitType != EngagementUnitType.NONE) {
                output.encodeSerializableElement(serialDescriptor, 0, EngagementUnitType.$serializer.INSTANCE, engagementUnit.unitType);
            }
            // id and title are written unconditionally, matching their required descriptor
            // entries.
            output.encodeStringElement(serialDescriptor, 1, engagementUnit.id);
            output.encodeStringElement(serialDescriptor, 2, engagementUnit.title);
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
