/*
 * Defines the kinds of action, with a kotlinx.serialization serializer that writes each constant
 * by its position as a camel-case wire name and reads it back the same way. It also offers a
 * lookup by Java constant name that falls back to NONE. The serializer's descriptor and the enum
 * share one order, so reordering either side silently remaps values.
 */
package com.torsano.remote.dtos;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

@Serializable
public enum ActionTypeDto {
    WEB,
    EXTERNAL_APP,
    IN_APP,
    STORE,
    NONE;

    public static final Companion Companion = new Companion();

    public static final class $serializer implements GeneratedSerializer<ActionTypeDto> {

        public static final $serializer INSTANCE;

        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // The element count and the five addElement calls below must follow declaration order.
            // decodeEnum yields an index into these elements, and deserialize uses that index on
            // values(); for example, "externalApp" is element 1 and maps to EXTERNAL_APP.
            PluginGeneratedSerialDescriptor enumDescriptor = new EnumDescriptor("com.torsano.remote.dtos.ActionTypeDto", 5);
            enumDescriptor.addElement("web", false);
            enumDescriptor.addElement("externalApp", false);
            enumDescriptor.addElement("inApp", false);
            enumDescriptor.addElement("store", false);
            enumDescriptor.addElement("none", false);
            descriptor = enumDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // An enum has no child elements, so no child serializers are needed.
            return new KSerializer[0];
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
        public ActionTypeDto deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            // The decoded index doubles as the ordinal, so wire "store" at element 3 becomes
            // values()[3], which is STORE.
            return ActionTypeDto.values()[decoder.decodeEnum(getDescriptor())];
        }

        @Override
        public void serialize(Encoder encoder, ActionTypeDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            // The ordinal picks the descriptor element, so STORE is written as "store".
            encoder.encodeEnum(getDescriptor(), value.ordinal());
        }
    }

    public static final class Companion {
        public final KSerializer<ActionTypeDto> serializer() {
            return $serializer.INSTANCE;
        }

        // Falls back to NONE when no constant has the given name
        public static ActionTypeDto fromName(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            // Matches against name(), the upper-case Java constant such as "EXTERNAL_APP", not the
            // wire name "externalApp". The comparison is case-sensitive, so passing "externalApp"
            // here returns NONE.
            ActionTypeDto[] values = ActionTypeDto.values();
            int length = values.length;
            for (int i = 0; i < length; i++) {
                ActionTypeDto value = values[i];
                if (Intrinsics.areEqual(value.name(), name)) {
                    return value;
                }
            }
            return ActionTypeDto.NONE;
        }
    }
}
