/*
 * Models conditional overrides of the remote configuration and compares version strings for their
 * ranges. Every field is optional, so partial JSON decodes; includes checks a version against its
 * bounds through compare.
 */
package com.selviren.mobile.sdk.core.io.configuration.model.config

import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsLogLevel
import com.selviren.mobile.sdk.core.io.configuration.AccessLevel
import kotlinx.serialization.Serializable

/**
 * Settings that apply when the app, OS, SDK and integration match its condition.
 */
@Serializable
internal data class ConfigOverride(
    val condition: Condition? = null,
    val override: Override? = null
) {
    @Serializable
    data class Condition(
        val appOverrides: List<AppOverride?>? = null,
        val osOverrides: List<OsOverride?>? = null,
        val sdkOverrides: List<SdkOverride?>? = null,
        val integrationOverrides: List<String?>? = null
    )

    @Serializable
    data class AppOverride(val packageName: String? = null, val os: String? = null, val version: VersionRange? = null)

    @Serializable
    data class OsOverride(val name: String? = null, val version: VersionRange? = null)

    @Serializable
    data class SdkOverride(val os: String? = null, val version: VersionRange? = null)

    @Serializable
    data class Override(
        val disabled: Boolean? = null,
        val console: Console? = null,
        val analytics: Analytics? = null,
        val signInWithKlarnaTokenizationTimeout: Int? = null
    )

    @Serializable
    data class Console(val level: KlarnaLoggingLevel? = null, val privacy: AccessLevel? = null)

    @Serializable
    data class Analytics(
        val level: AnalyticsLogLevel? = null,
        val forceLogEvents: List<String>? = null,
        val blockEvents: List<String>? = null
    )
}

/**
 * Versions from [min] to [max], both included; an absent bound is open. Versions compare by their
 * dot-separated numbers.
 */
@Serializable
internal data class VersionRange(val min: String? = null, val max: String? = null) {
    fun includes(version: String?): Boolean {
        // A null version is outside every range, even one with no bounds.
        version ?: return false
        // Both ends are inclusive: with min "2.0" and max "2.5", "2.5.0" compares equal to "2.5"
        // and is included, while "2.5.1" is not.
        return (min == null || compare(min, version) <= 0) && (max == null || compare(version, max) <= 0)
    }

    private fun compare(a: String, b: String): Int {
        // Parts that are not whole numbers, such as "1-beta", count as 0, so "2.1-beta" compares
        // as "2.0".
        val left = a.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val right = b.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(left.size, right.size)) {
            // A missing part counts as 0, so "2.1" equals "2.1.0". Parts compare as numbers, so
            // "2.10" is above "2.9".
            val difference = left.getOrElse(i) { 0 } - right.getOrElse(i) { 0 }
            if (difference != 0) return difference
        }
        return 0
    }
}
