/*
 * Reads named keys from a message's param map; each read looks the key up again.
 */
package com.selviren.mobile.sdk.core.communication.extensions

/*
 * Typed reads of a message's params. A value that does not parse reads as null.
 */

internal fun Map<String, String?>.url(): String? = this["url"]

internal val Map<String, String?>.url: String?
    get() = url()

/**
 * Only "true", in any letter case, gives true; a missing key gives false, not null.
 */
internal fun Map<String, String?>.isEphemeral(): Boolean = this["isEphemeral"].toBoolean()

internal fun Map<String, String?>.key(): String? = this["key"]

internal fun Map<String, String?>.value(): String? = this["value"]

internal fun Map<String, String?>.hideOnUrls(): String? = this["hideOnUrls"]

internal val Map<String, String?>.placement: String?
    get() = this["placement"]

/**
 * Example: "12.5" gives 12.5, while "auto" or a missing key gives null.
 */
internal val Map<String, String?>.initialHeight: Float?
    get() = this["initialHeight"]?.toFloatOrNull()

internal val Map<String, String?>.background: String?
    get() = this["background"]

/**
 * Strict: only exactly "true" or "false" parse, and "TRUE" or "1" give null.
 */
internal val Map<String, String?>.canScroll: Boolean?
    get() = this["canScroll"]?.toBooleanStrictOrNull()

internal val Map<String, String?>.canDismiss: Boolean?
    get() = this["canDismiss"]?.toBooleanStrictOrNull()

internal val Map<String, String?>.height: Float?
    get() = this["height"]?.toFloatOrNull()
