/*
 * Holds a version number, two sets of strings (read pages and poll answers) and a nullable map of
 * quiz answers. Its equals, hashCode and toString cover all four. DEFAULT is version 2 with empty
 * collections. The generated serializer maps the properties to the elements version,
 * readPagesStore, answerStore and quizAnswerStore, so pollAnswerStore travels under the name
 * answerStore. The version is optional and falls back to 2 in both directions. The other three
 * elements are required, although the quiz map itself may be null.
 */
package com.torsano.domain.entities;

import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.LinkedHashSetSerializer;

public final class UserStatusStore {
    /**
     * Left out of the output when it equals 2, unless the format encodes defaults, and read back
     * as 2 when absent.
     */
    public final int version;
    public final Set readPagesStore;
    public final Set pollAnswerStore;
    /**
     * May be null. Its values may also be null, because the serializer treats both the map and
     * each value as nullable.
     */
    public final Map quizAnswerStore;
    /**
     * Version 2 with an empty read set, an empty poll set and an empty quiz map, built once in the
     * static block below.
     */
    public static final UserStatusStore DEFAULT;

    // Used by the generated serializer; seenFields marks which properties were read.
    public UserStatusStore(int seenFields, int version, Set readPagesStore, Set pollAnswerStore, Map quizAnswerStore) {
        // Bit 1 marks version. When it is absent the version falls back to 2, the same value
        // serialize may leave out.
        if ((seenFields & 1) == 0) {
            version = 2;
        }

        this.version = version;
        // Bit 2 marks readPagesStore, which is required.
        if ((seenFields & 2) == 0) {
            throw new MissingFieldException("readPagesStore");
        } else {
            this.readPagesStore = readPagesStore;
            // Bit 4 marks pollAnswerStore. Its serial name is answerStore, which is why the
            // exception names answerStore.
            if ((seenFields & 4) == 0) {
                throw new MissingFieldException("answerStore");
            } else {
                this.pollAnswerStore = pollAnswerStore;
                // Bit 8 marks quizAnswerStore. It must be present, even if its value is null.
                if ((seenFields & 8) == 0) {
                    throw new MissingFieldException("quizAnswerStore");
                } else {
                    this.quizAnswerStore = quizAnswerStore;
                }
            }
        }
    }

    /**
     * Stores the arguments as given, without null checks.
     */
    public UserStatusStore(int version, Set readPagesStore, Set pollAnswerStore, Map quizAnswerStore) {
        this.version = version;
        this.readPagesStore = readPagesStore;
        this.pollAnswerStore = pollAnswerStore;
        this.quizAnswerStore = quizAnswerStore;
    }

    /**
     * The getters return the stored references themselves, so callers and this instance share the
     * same collections.
     */
    public final Set getPollAnswerStore() {
        return pollAnswerStore;
    }

    public final Map getQuizAnswerStore() {
        return quizAnswerStore;
    }

    public final Set getReadPagesStore() {
        return readPagesStore;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof UserStatusStore)) {
            return false;
        } else {
            UserStatusStore store = (UserStatusStore)other;
            // The version is compared first, then each collection with null-safe equality.
            if (this.version != store.version) {
                return false;
            } else if (!Intrinsics.areEqual(this.readPagesStore, store.readPagesStore)) {
                return false;
            } else if (!Intrinsics.areEqual(this.pollAnswerStore, store.pollAnswerStore)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.quizAnswerStore, store.quizAnswerStore);
            }
        }
    }

    @Override
    public int hashCode() {
        // For DEFAULT, Integer.hashCode(2) is 2, and each empty set or map hashes to 0. The result
        // is therefore ((2*31+0)*31+0)*31+0 = 59582.
        int result = Integer.hashCode(this.version);
        result = result * 31 + readPagesStore.hashCode();
        result = result * 31 + pollAnswerStore.hashCode();
        Map quizAnswerStore = this.quizAnswerStore;
        // A null quiz map contributes 0 instead of throwing.
        result = result * 31 + (quizAnswerStore == null ? 0 : quizAnswerStore.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UserStatusStore(version=").append(this.version);
        sb.append(", readPagesStore=").append(this.readPagesStore);
        sb.append(", pollAnswerStore=").append(this.pollAnswerStore);
        sb = sb.append(", quizAnswerStore=").append(this.quizAnswerStore);
        sb.append(')');
        return sb.toString();
    }

    public static final Companion Companion = new Companion();

    static {
        // Version 2 here matches the fallback in the seenFields constructor and the value
        // serialize skips.
        Set readPages = SetsKt.emptySet();
        Set pollAnswers = SetsKt.emptySet();
        Map quizAnswers = MapsKt.emptyMap();
        DEFAULT = new UserStatusStore(2, readPages, pollAnswers, quizAnswers);
    }

    public static final class Companion {
        public Companion() {}

        public final KSerializer<UserStatusStore> serializer() {
            // Returns the shared serializer singleton.
            return UserStatusStore.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<UserStatusStore> {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        private $serializer() {}

        @Override
        public UserStatusStore deserialize(Decoder decoder) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            Map<String, String> quizAnswerStore = null;
            Set<String> readPagesStore;
            Set<String> pollAnswerStore;
            int version;
            int seenFields;
            // In sequential mode all four elements are read in order and all bits are set: 15 is
            // 1+2+4+8.
            if (input.decodeSequentially()) {
                version = input.decodeIntElement(descriptor, 0);
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                // LinkedHashSetSerializer rebuilds the strings in a LinkedHashSet, which keeps the
                // decoded order.
                readPagesStore = (Set<String>) input.decodeSerializableElement(descriptor, 1, (KSerializer) new LinkedHashSetSerializer<>(stringSerializer), null);
                pollAnswerStore = (Set<String>) input.decodeSerializableElement(descriptor, 2, (KSerializer) new LinkedHashSetSerializer<>(stringSerializer), null);
                // The map has String keys and nullable String values, and the map itself may be
                // null.
                quizAnswerStore = (Map<String, String>) input.decodeNullableSerializableElement(descriptor, 3, (KSerializer) new LinkedHashMapSerializer<>(stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer)), null);
                seenFields = 15;
            } else {
                pollAnswerStore = null;
                readPagesStore = null;
                // 0 is only a placeholder. When bit 1 stays clear, the constructor replaces it
                // with 2.
                version = 0;
                seenFields = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.decodeElementIndex(descriptor);
                    // -1 is CompositeDecoder.DECODE_DONE, which ends the keyed read.
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        version = input.decodeIntElement(descriptor, 0);
                        seenFields |= 1;
                    } else if (index == 1) {
                        readPagesStore = input.decodeSerializableElement(descriptor, 1, (KSerializer) new LinkedHashSetSerializer<>(StringSerializer.INSTANCE), readPagesStore);
                        seenFields |= 2;
                    } else if (index == 2) {
                        pollAnswerStore = input.decodeSerializableElement(descriptor, 2, (KSerializer) new LinkedHashSetSerializer<>(StringSerializer.INSTANCE), pollAnswerStore);
                        seenFields |= 4;
                    } else if (index == 3) {
                        StringSerializer stringSerializer = StringSerializer.INSTANCE;
                        quizAnswerStore = input.decodeNullableSerializableElement(descriptor, 3, (KSerializer) new LinkedHashMapSerializer<>(stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer)), quizAnswerStore);
                        seenFields |= 8;
                    } else {
                        // Any index other than 0 to 3 is rejected.
                        throw new UnknownFieldException(index);
                    }
                }
            }

            input.endStructure(descriptor);
            // The constructor throws MissingFieldException if any of bits 2, 4 or 8 is still
            // clear.
            return new UserStatusStore(seenFields, version, readPagesStore, pollAnswerStore, quizAnswerStore);
        }

        @Override
        public void serialize(Encoder encoder, UserStatusStore value) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // For example, with default skipping, version 2 is left out and version 3 is written.
            if (output.shouldEncodeElementDefault(descriptor, 0) || value.version != 2) {
                output.encodeIntElement(descriptor, 0, value.version);
            }
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The two sets and the quiz map are always written, in descriptor order. The map is
            // written even when it is null.
            output.encodeSerializableElement(descriptor, 1, (KSerializer) new LinkedHashSetSerializer<>(stringSerializer), value.readPagesStore);
            output.encodeSerializableElement(descriptor, 2, (KSerializer) new LinkedHashSetSerializer<>(stringSerializer), value.pollAnswerStore);
            output.encodeNullableSerializableElement(descriptor, 3, (KSerializer) new LinkedHashMapSerializer<>(stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer)), value.quizAnswerStore);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // These serializers must line up with the descriptor indexes 0 to 3. Only the fourth
            // is wrapped as nullable at the outer level.
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            KSerializer readPagesSerializer = new LinkedHashSetSerializer<>(stringSerializer);
            KSerializer pollAnswerSerializer = new LinkedHashSetSerializer<>(stringSerializer);
            KSerializer quizAnswerSerializer = new LinkedHashMapSerializer<>(stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer));
            return new KSerializer[]{IntSerializer.INSTANCE, readPagesSerializer, pollAnswerSerializer, BuiltinSerializersKt.getNullable(quizAnswerSerializer)};
        }

        static {
            // The serial name is the fully qualified class name, with four elements. Only version
            // is marked optional, and index 2 is named answerStore, not pollAnswerStore.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.UserStatusStore", INSTANCE, 4);
            serialDescriptor.addElement("version", true);
            serialDescriptor.addElement("readPagesStore", false);
            serialDescriptor.addElement("answerStore", false);
            serialDescriptor.addElement("quizAnswerStore", false);
            descriptor = serialDescriptor;
        }
    }
}
