/*
 * Reads SDK configuration values from styled XML attributes in a TypedArray. String readers return
 * the attribute text. Enum readers take the attribute's integer and use it as a position in that
 * enum's declared entry list held by EntriesMappings, so the XML integer values must follow the
 * Kotlin declaration order. Every reader returns null when the attribute is absent.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.content.res.TypedArray
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.KlarnaTheme
import com.selviren.mobile.sdk.api.button.KlarnaButtonLabel
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import kotlin.enums.EnumEntries
import kotlin.enums.enumEntries

/*
    TypedArray extensions read SDK values from styled XML attributes.
 */

internal fun TypedArray.getLoggingLevel(styleable: Int): KlarnaLoggingLevel? {
    // hasValue guards the read, so an absent attribute gives null instead of the default 0, which
    // would otherwise select the first entry.
    return if (this.hasValue(styleable)) {
        // Negative values are dropped, and indexes past the end give null through elementAtOrNull:
        // with three logging levels, 2 selects the third level and 3 gives null.
        this.getInt(styleable, 0)
            .takeIf { it >= 0 }
            ?.let { EntriesMappings.loggingLevels.elementAtOrNull(it) }
    } else {
        null
    }
}

internal fun TypedArray.getStringValue(styleable: Int): String? {
    return if (this.hasValue(styleable)) {
        this.getString(styleable)
    } else {
        null
    }
}

/**
 * Behaves exactly like getStringValue: null when the attribute is absent, otherwise the
 * attribute's string.
 */
internal fun TypedArray.getOptionalStringValue(styleable: Int): String? {
    return if (this.hasValue(styleable)) {
        this.getString(styleable)
    } else {
        null
    }
}

internal fun TypedArray.getRegion(styleable: Int): KlarnaRegion? {
    // Same index rules as getLoggingLevel, applied to the KlarnaRegion entries.
    return if (this.hasValue(styleable)) {
        this.getInt(styleable, 0)
            .takeIf { it >= 0 }
            ?.let { EntriesMappings.regions.elementAtOrNull(it) }
    } else {
        null
    }
}

internal fun TypedArray.getEnvironment(styleable: Int): KlarnaEnvironment? {
    return if (this.hasValue(styleable)) {
        this.getInt(styleable, 0)
            .takeIf { it >= 0 }
            ?.let { EntriesMappings.environments.elementAtOrNull(it) }
    } else {
        null
    }
}

internal fun TypedArray.getResourceEndpoint(styleable: Int): KlarnaResourceEndpoint? {
    return if (this.hasValue(styleable)) {
        this.getInt(styleable, 0)
            .takeIf { it >= 0 }
            ?.let { EntriesMappings.resourceEndpoints.elementAtOrNull(it) }
    } else {
        null
    }
}

internal fun TypedArray.getTheme(styleable: Int): KlarnaTheme? {
    return if (this.hasValue(styleable)) {
        this.getInt(styleable, 0)
            .takeIf { it >= 0 }
            ?.let { EntriesMappings.themes.elementAtOrNull(it) }
    } else {
        null
    }
}

/**
 * Builds each enum's entry list once, so readers index into fixed, declaration-ordered lists;
 * reordering an enum changes which XML integer selects which value.
 */
private object EntriesMappings {

    val environments: EnumEntries<KlarnaEnvironment> = enumEntries<KlarnaEnvironment>()
    val regions: EnumEntries<KlarnaRegion> = enumEntries<KlarnaRegion>()
    val themes: EnumEntries<KlarnaTheme> = enumEntries<KlarnaTheme>()
    val resourceEndpoints: EnumEntries<KlarnaResourceEndpoint> = enumEntries<KlarnaResourceEndpoint>()
    val loggingLevels: EnumEntries<KlarnaLoggingLevel> = enumEntries<KlarnaLoggingLevel>()

    // Buttons
    val buttonThemes = enumEntries<KlarnaButtonTheme>()
    val buttonShapes = enumEntries<KlarnaButtonShape>()
    val buttonLabels = enumEntries<KlarnaButtonLabel>()
}

/**
 * Button readers follow the same rules, so a value of 1 selects the second KlarnaButtonTheme entry
 * and a negative value gives null.
 */
internal fun TypedArray.getButtonTheme(styleable: Int): KlarnaButtonTheme? {
    return if (this.hasValue(styleable)) {
        this.getInt(styleable, 0)
            .takeIf { it >= 0 }
            ?.let { EntriesMappings.buttonThemes.elementAtOrNull(it) }
    } else {
        null
    }
}

internal fun TypedArray.getButtonShape(styleable: Int): KlarnaButtonShape? {
    return if (this.hasValue(styleable)) {
        this.getInt(styleable, 0)
            .takeIf { it >= 0 }
            ?.let { EntriesMappings.buttonShapes.elementAtOrNull(it) }
    } else {
        null
    }
}

internal fun TypedArray.getButtonLabel(styleable: Int): KlarnaButtonLabel? {
    return if (this.hasValue(styleable)) {
        this.getInt(styleable, 0)
            .takeIf { it >= 0 }
            ?.let { EntriesMappings.buttonLabels.elementAtOrNull(it) }
    } else {
        null
    }
}
