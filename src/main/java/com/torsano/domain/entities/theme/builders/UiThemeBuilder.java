/*
 * Holds an optional name plus a light and a dark ThemeBuilder, and turns them into a UiTheme for a
 * requested ThemeMode. build resolves both builders through ThemeFactory.resolve with an Android
 * Context and then chooses which resolved theme fills each slot of the UiTheme. The nested
 * serializer writes through writeSelf, which omits values equal to their defaults, and reads
 * through the seen-mask constructor, which restores those defaults for absent keys. The serial
 * keys are "name", "light" and "dark", so omitted defaults round-trip back to equal values.
 */
package com.torsano.domain.entities.theme.builders;

import android.content.Context;

import kotlin.NoWhenBranchMatchedException;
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
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class UiThemeBuilder {
    public static final Companion Companion = new Companion(null);
    private ThemeBuilder darkTheme;
    private final ThemeBuilder lightTheme;
    /**
     * Optional theme name, null unless set or decoded; build passes it unchanged into the UiTheme.
     */
    private String name;

    // Used by the generated serializer; each bit of seen marks a field that was present.
    public UiThemeBuilder(int seen, String name, ThemeBuilder lightTheme, ThemeBuilder darkTheme, SerializationConstructorMarker marker) {
        // Bit value 1 is the name: when the key was absent the name stays null, matching the
        // no-arg constructor.
        if ((seen & 1) == 0) {
            this.name = null;
        } else {
            this.name = name;
        }
        // Bit value 2 is the light theme: an absent key gets a fresh ThemeBuilder, the same
        // default the no-arg constructor uses. For input holding only "dark", seen is 4, so name
        // is null and light is a new ThemeBuilder.
        if ((seen & 2) == 0) {
            this.lightTheme = new ThemeBuilder();
        } else {
            this.lightTheme = lightTheme;
        }
        // Bit value 4 is the dark theme, handled the same way as light.
        if ((seen & 4) == 0) {
            this.darkTheme = new ThemeBuilder();
        } else {
            this.darkTheme = darkTheme;
        }
    }

    /**
     * Leaves name null; both themes start as fresh ThemeBuilder instances.
     */
    public UiThemeBuilder() {
        this.lightTheme = new ThemeBuilder();
        this.darkTheme = new ThemeBuilder();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<UiThemeBuilder> serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Default-argument bridge: themeMode falls back to LIGHT_AND_DARK when bit 2 of mask is set.
    public static UiTheme build(UiThemeBuilder uiThemeBuilder, Context context, ThemeMode themeMode, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            themeMode = ThemeMode.LIGHT_AND_DARK;
        }
        // The receiver is passed in explicitly, so this forwards to the instance build with the
        // possibly defaulted mode.
        return uiThemeBuilder.build(context, themeMode);
    }

    public final UiTheme build(Context context, ThemeMode themeType) {
        UiTheme uiTheme;
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(themeType, "themeType");
        // Both builders are resolved on every call, whatever themeType is, so a LIGHT_ONLY build
        // still calls resolve on the dark builder; the boolean and label tell resolve which
        // variant it handles.
        UiTheme.ResolvedTheme lightResolved = ThemeFactory.resolve(this.lightTheme, context, false, "light");
        UiTheme.ResolvedTheme darkResolved = ThemeFactory.resolve(this.darkTheme, context, true, "dark");
        switch (themeType) {
            case LIGHT_ONLY:
                // Single-mode builds put the same resolved theme in both slots, so the resulting
                // UiTheme looks the same whichever slot is read.
                uiTheme = new UiTheme(lightResolved, lightResolved, this.name);
                break;
            case DARK_ONLY:
                uiTheme = new UiTheme(darkResolved, darkResolved, this.name);
                break;
            case LIGHT_AND_DARK:
                uiTheme = new UiTheme(lightResolved, darkResolved, this.name);
                break;
            default:
                // Reached only for a ThemeMode value outside the three handled cases.
                throw new NoWhenBranchMatchedException();
        }
        return uiTheme;
    }

    public final ThemeBuilder getDarkTheme() {
        return this.darkTheme;
    }

    public final ThemeBuilder getLightTheme() {
        return this.lightTheme;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    // Writes only fields that differ from their defaults, unless the format asks for defaults.
    public static final void writeSelf(UiThemeBuilder self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // The name's default is null, so it is written only when set or when the format requests
        // defaults.
        if (output.shouldEncodeElementDefault(serialDesc, 0) || self.name != null) {
            output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, self.name);
        }
        // Omission depends on ThemeBuilder equality with a fresh instance; an unchanged light
        // theme is skipped, and on decode the missing key yields a new ThemeBuilder again.
        if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.lightTheme, new ThemeBuilder())) {
            output.encodeSerializableElement(serialDesc, 1, ThemeBuilder.$serializer.INSTANCE, self.lightTheme);
        }
        if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.darkTheme, new ThemeBuilder())) {
            output.encodeSerializableElement(serialDesc, 2, ThemeBuilder.$serializer.INSTANCE, self.darkTheme);
        }
    }

    public static final class $serializer implements GeneratedSerializer<UiThemeBuilder> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        @Override
        public KSerializer<?>[] childSerializers() {
            // Order matches descriptor indices 0 to 2; only the name is nullable.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), ThemeBuilder.$serializer.INSTANCE, ThemeBuilder.$serializer.INSTANCE};
        }

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.torsano.domain.entities.theme.builders.UiThemeBuilder", serializer, 3);
            // The true flag marks each element optional, so input missing any key still decodes;
            // note that the serial names "light" and "dark" differ from the property names.
            generatedDescriptor.addElement("name", true);
            generatedDescriptor.addElement("light", true);
            generatedDescriptor.addElement("dark", true);
            descriptor = generatedDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, UiThemeBuilder value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            UiThemeBuilder.writeSelf(value, output, serialDescriptor);
            output.endStructure(serialDescriptor);
        }

        @Override
        public UiThemeBuilder deserialize(Decoder decoder) {
            Object name;
            Object darkTheme;
            Object lightTheme;
            int seen;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
            // In sequential mode the format supplies every element in index order, so all three
            // are read and seen is 7, the union of bits 1, 2 and 4.
            if (beginStructure.decodeSequentially()) {
                Object decodedName = beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, null);
                Object decodedLight = beginStructure.decodeSerializableElement(serialDescriptor, 1, ThemeBuilder.$serializer.INSTANCE, null);
                darkTheme = beginStructure.decodeSerializableElement(serialDescriptor, 2, ThemeBuilder.$serializer.INSTANCE, null);
                lightTheme = decodedLight;
                seen = 7;
                name = decodedName;
            } else {
                name = null;
                Object decodedDark = null;
                Object decodedLight = null;
                int mask = 0;
                boolean reading = true;
                // Reads indices until decodeElementIndex returns -1; a repeated key decodes again
                // with the earlier value passed in, and any index beyond 2 raises
                // UnknownFieldException.
                while (reading) {
                    int index = beginStructure.decodeElementIndex(serialDescriptor);
                    if (index != -1) {
                        if (index == 0) {
                            name = beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, name);
                            mask |= 1;
                        } else if (index == 1) {
                            decodedLight = beginStructure.decodeSerializableElement(serialDescriptor, 1, ThemeBuilder.$serializer.INSTANCE, decodedLight);
                            mask |= 2;
                        } else if (index == 2) {
                            decodedDark = beginStructure.decodeSerializableElement(serialDescriptor, 2, ThemeBuilder.$serializer.INSTANCE, decodedDark);
                            mask |= 4;
                        } else {
                            throw new UnknownFieldException(index);
                        }
                    } else {
                        reading = false;
                    }
                }
                darkTheme = decodedDark;
                lightTheme = decodedLight;
                seen = mask;
            }
            beginStructure.endStructure(serialDescriptor);
            // The mask lets the constructor fill defaults for keys that never appeared, e.g. an
            // empty object gives seen 0 and the same state as the no-arg constructor.
            return new UiThemeBuilder(seen, (String) name, (ThemeBuilder) lightTheme, (ThemeBuilder) darkTheme, (SerializationConstructorMarker) null);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
