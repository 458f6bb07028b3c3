/*
 * Implements the assets controller on top of a ConfigManager and reads configuration, overrides
 * and toggles from it on each access. Overrides are pushed to the console logger and the analytics
 * manager at construction and again after every refresh. URL lookups walk the API or asset section
 * down to one entry and give null as soon as any level is missing.
 */
package com.selviren.mobile.sdk.core.io.assets.controller

import com.selviren.mobile.sdk.core.analytics.model.AnalyticsLogLevel
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.io.assets.manager.config.ConfigManager
import com.selviren.mobile.sdk.core.io.configuration.AccessLevel
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigFile
import com.selviren.mobile.sdk.core.io.configuration.model.config.AlternativeUrl
import com.selviren.mobile.sdk.core.io.configuration.model.config.ConfigOverride
import com.selviren.mobile.sdk.core.io.configuration.model.config.FeatureToggles
import com.selviren.mobile.sdk.core.io.configuration.model.config.findUrl
import com.selviren.mobile.sdk.core.io.configuration.model.config.findUrls
import com.selviren.mobile.sdk.core.io.configuration.model.config.getAnalyticBlockEventsOverride
import com.selviren.mobile.sdk.core.io.configuration.model.config.getAnalyticsForceLogEventsOverride
import com.selviren.mobile.sdk.core.io.configuration.model.config.getAnalyticsLevelOverride
import com.selviren.mobile.sdk.core.io.configuration.model.config.getConsoleAccessOverride
import com.selviren.mobile.sdk.core.io.configuration.model.config.getConsoleLevelOverride
import com.selviren.mobile.sdk.core.io.configuration.model.config.getDisabledOverride
import com.selviren.mobile.sdk.core.log.LogModifier
import com.selviren.mobile.sdk.core.log.consoleLogger

/**
 * Default implementation of [CoreAssetsController], backed by a [ConfigManager].
 */
internal open class CoreAssetsControllerImpl(
    dependencyContainer: DependencyContainer?,
    configManager: ConfigManager? = null
) : CoreAssetsController {

    // Falls back to a newly created manager when none is given
    override val configManager: ConfigManager =
        configManager ?: ConfigManager.createInstance(dependencyContainer)

    /**
     * Null when no dependency container is given, and then the analytics steps in applyOverrides
     * are skipped.
     */
    private val analyticsManager = dependencyContainer?.provideAnalyticsManager()

    /**
     * Runs after both properties above are initialized, since applyOverrides reads configManager
     * and analyticsManager; placed above them, it would see them unset.
     */
    init {
        applyOverrides()
    }

    override fun getApiUrl(
        named: ConfigConstants.UrlNames,
        alternative: ConfigConstants.Alternative?,
        environment: ConfigConstants.Environment?,
        region: ConfigConstants.Region?
    ): AlternativeUrl? {
        // A missing level (no configuration, no apis section, no entry for the name, no url list)
        // makes the whole result null; the three selectors reach findUrl as given.
        return configuration?.configuration?.apis?.findUrls(named)
            ?.urls?.findUrl(alternative, environment, region)
    }

    override fun getAssetUrl(
        named: ConfigConstants.UrlNames,
        alternative: ConfigConstants.Alternative?,
        environment: ConfigConstants.Environment?,
        region: ConfigConstants.Region?
    ): AlternativeUrl? {
        return configuration?.configuration?.assets?.findUrls(named)
            ?.urls?.findUrl(alternative, environment, region)
    }

    /**
     * Read from the manager on every access, so the value reflects the latest fetch without this
     * class holding its own copy.
     */
    override val configuration: ConfigFile?
        get() {
            return configManager.getAsset()
        }

    override val configurationOverrides: ArrayList<ConfigOverride>?
        get() {
            return configManager.overrides
        }

    override val featureToggles: FeatureToggles?
        get() {
            return configManager.featureToggles
        }

    override fun isSdkDisabled(): Boolean {
        // Defaults to false when there is no override list or it has no disabled entry.
        return configurationOverrides?.getDisabledOverride() ?: false
    }

    /**
     * Called after each refresh; because overriding members of an open class stay open, subclasses
     * may override it to react.
     */
    override fun onConfigUpdate() {
        // No implementation needed here
    }

    override fun refreshAssets() {
        // In the fetch callback, overrides are reapplied before onConfigUpdate, so a subclass hook
        // sees the logger and analytics settings already updated.
        configManager.fetch {
            applyOverrides()
            onConfigUpdate()
        }
    }

    /**
     * Hands the overrides' console level and access, analytics level and forced and blocked events
     * on; what they leave unset goes back to the app's level or the SDK's default.
     */
    private fun applyOverrides() {
        // A null override list is treated as empty, so every lookup below yields null and the
        // defaults apply; for example, with no overrides console access becomes Private and the
        // analytics level becomes Info.
        val overrides = configurationOverrides.orEmpty()
        val consoleLevel = overrides.getConsoleLevelOverride()
        if (consoleLevel != null) consoleLogger.setLoggingLevel(consoleLevel, LogModifier.RemoteConfig) else consoleLogger.clearRemoteLoggingLevel()
        consoleLogger.setAccessLevel(overrides.getConsoleAccessOverride() ?: AccessLevel.Private)
        analyticsManager?.level = overrides.getAnalyticsLevelOverride() ?: AnalyticsLogLevel.Info
        analyticsManager?.forceLogEvents = overrides.getAnalyticsForceLogEventsOverride()
        analyticsManager?.blockEvents = overrides.getAnalyticBlockEventsOverride()
    }
}
