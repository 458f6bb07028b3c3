/*
 * Selects, from a list of config overrides, those whose conditions match the running app, OS, SDK
 * version and integration, then reads single override values out of such a list.
 * getApplicableOverrides runs the four isCurrent…Applicable checks on each override and keeps it
 * only if every check passes. The scalar readers return the last non-null value, so later
 * overrides win over earlier ones. The event-list readers merge entries from all overrides.
 */
package com.selviren.mobile.sdk.core.io.configuration.model.config

import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsLogLevel
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.io.configuration.AccessLevel
import com.selviren.mobile.sdk.core.util.SdkInfo
import com.selviren.mobile.sdk.core.util.toLowerCaseEN

internal fun ArrayList<ConfigOverride?>.getApplicableOverrides(
    packageName: String? = SdkInfo.packageName(),
    appVersion: String? = SdkInfo.appVersion(),
    osVersion: String? = SdkInfo.osVersion(),
    sdkVersion: String? = "2.7.1",
    integration: Integration?
): ArrayList<ConfigOverride> {
    val applicableOverrides = arrayListOf<ConfigOverride>()

    // Null entries are dropped, but list order is kept, and the readers below depend on that order
    // because the last value wins.
    this.filterNotNull<ConfigOverride>().forEach { overrides ->
        try {
            // All four checks run before all() is called, so an exception in any of them skips the
            // whole override through the catch below.
            val criteria = listOf(
                overrides.isCurrentAppApplicable(packageName, appVersion),
                overrides.isCurrentOsApplicable(osVersion),
                overrides.isCurrentSdkApplicable(sdkVersion),
                overrides.isCurrentIntegrationApplicable(integration)
            )

            if (criteria.all { it }) {
                applicableOverrides.add(overrides)
            }
        } catch (t: Throwable) {
            // An override whose conditions can't be evaluated is not applied
        }
    }

    return applicableOverrides
}

internal fun ConfigOverride.isCurrentAppApplicable(packageName: String?, appVersion: String?): Boolean {
    // A null condition, a null list or a list holding only nulls all mean there is no restriction,
    // so the override passes this check.
    val condition = this.condition ?: return true

    val nonNullAppOverrides = condition.appOverrides?.filterNotNull()
    if (nonNullAppOverrides.isNullOrEmpty()) {
        return true
    }

    // Entries are OR-ed, so one matching entry is enough. Inside an entry, each null field acts as
    // a wildcard. For example, an entry with only os "android" matches any package and any app
    // version.
    return nonNullAppOverrides.any { appOverride ->
        val packageMatches = appOverride.packageName?.toLowerCaseEN()?.let { it == packageName?.toLowerCaseEN() } ?: true
        val osMatches = appOverride.os?.toLowerCaseEN()?.let { it == "android" } ?: true
        val versionMatches = appOverride.version?.includes(appVersion) ?: true

        packageMatches && osMatches && versionMatches
    }
}

internal fun ConfigOverride.isCurrentOsApplicable(version: String?): Boolean {
    val condition = this.condition ?: return true

    val nonNullOsOverrides = condition.osOverrides?.filterNotNull()
    if (nonNullOsOverrides.isNullOrEmpty()) {
        return true
    }

    return nonNullOsOverrides.any { osOverride ->
        val osMatches = osOverride.name?.toLowerCaseEN()?.let { it == "android" } ?: true
        val versionMatches = osOverride.version?.includes(version) ?: true

        osMatches && versionMatches
    }
}

internal fun ConfigOverride.isCurrentSdkApplicable(version: String?): Boolean {
    val condition = this.condition ?: return true

    val nonNullSdkOverrides = condition.sdkOverrides?.filterNotNull()
    if (nonNullSdkOverrides.isNullOrEmpty()) {
        return true
    }

    return nonNullSdkOverrides.any { sdkOverride ->
        val osMatches = sdkOverride.os?.toLowerCaseEN()?.let { it == "android" } ?: true
        val versionMatches = sdkOverride.version?.includes(version) ?: true

        osMatches && versionMatches
    }
}

internal fun ConfigOverride.isCurrentIntegrationApplicable(currentIntegration: Integration?): Boolean {
    val condition = this.condition ?: return true

    val nonNullIntegrationOverrides = condition.integrationOverrides?.filterNotNull()
    if (nonNullIntegrationOverrides.isNullOrEmpty()) {
        return true
    }

    // A null current integration, or one with no name, never matches a non-empty list, so the
    // override is rejected.
    return nonNullIntegrationOverrides.any { currentIntegration?.name?.value == it }
}

/**
 * The last non-null value wins. For the sequence disabled=false, unset, disabled=true, the result
 * is true. Null means no override set the value.
 */
internal fun List<ConfigOverride?>.getDisabledOverride(): Boolean? =
    this.mapNotNull { it?.override?.disabled }
        .lastOrNull()

internal fun List<ConfigOverride?>.getConsoleLevelOverride(): KlarnaLoggingLevel? =
    this.mapNotNull { it?.override?.console?.level }
        .lastOrNull()

internal fun List<ConfigOverride?>.getConsoleAccessOverride(): AccessLevel? =
    this.mapNotNull { it?.override?.console?.privacy }
        .lastOrNull()

internal fun List<ConfigOverride?>.getAnalyticsLevelOverride(): AnalyticsLogLevel? =
    this.mapNotNull { it?.override?.analytics?.level }
        .lastOrNull()

/**
 * The lists from every override are joined in order, and duplicates are kept.
 */
internal fun List<ConfigOverride?>.getAnalyticsForceLogEventsOverride(): List<String> =
    this.mapNotNull { it?.override?.analytics?.forceLogEvents }
        .flatten()

internal fun List<ConfigOverride?>.getAnalyticBlockEventsOverride(): List<String> =
    this.mapNotNull { it?.override?.analytics?.blockEvents }
        .flatten()

internal fun List<ConfigOverride?>.getTokenizationTimeoutOverride(): Int? =
    this.mapNotNull { it?.override?.signInWithKlarnaTokenizationTimeout }
        .lastOrNull()
