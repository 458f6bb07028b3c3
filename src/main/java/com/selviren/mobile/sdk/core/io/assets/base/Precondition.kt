/*
 * Stores an asset's Last-Modified header string in serializable form and parses it into a Date on
 * request.
 */
package com.selviren.mobile.sdk.core.io.assets.base

import kotlinx.serialization.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The Last-Modified value an asset was served with.
 */
@Serializable
internal data class Precondition(val lastModified: String) {
    /**
     * The HTTP date, or null when it is not one.
     */
    fun toDate(): Date? = runCatching {
        // Expects the weekday, day, month name, year, time and zone layout in US English. A new
        // formatter is built on each call, so none is shared between threads. Any parse failure
        // becomes null through runCatching.
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }
            .parse(lastModified)
    }.getOrNull()
}
