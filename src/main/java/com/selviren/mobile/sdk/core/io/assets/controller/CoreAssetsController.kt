/*
 * Defines the contract for reading the SDK's configuration file, its list of overrides and its
 * feature toggles, and for looking up a named API or asset URL picked by alternative, environment
 * and region.
 */
package com.selviren.mobile.sdk.core.io.assets.controller

import com.selviren.mobile.sdk.core.io.assets.manager.config.ConfigManager
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigFile
import com.selviren.mobile.sdk.core.io.configuration.model.config.AlternativeUrl
import com.selviren.mobile.sdk.core.io.configuration.model.config.ConfigOverride
import com.selviren.mobile.sdk.core.io.configuration.model.config.FeatureToggles

/**
 * Gives access to the SDK configuration, its overrides and feature toggles, and to the API and asset URLs it defines.
 */
internal interface CoreAssetsController {
    /**
     * Nullable, so callers must handle the case where no configuration file is available.
     */
    val configuration: ConfigFile?
    val configurationOverrides: ArrayList<ConfigOverride>?
    val featureToggles: FeatureToggles?
    val configManager: ConfigManager
    fun isSdkDisabled(): Boolean
    fun onConfigUpdate()
    /**
     * Returns null when no URL can be resolved for the given name and selectors; the selectors
     * themselves may also be null.
     */
    fun getApiUrl(
        named: ConfigConstants.UrlNames,
        alternative: ConfigConstants.Alternative?,
        environment: ConfigConstants.Environment?,
        region: ConfigConstants.Region?
    ): AlternativeUrl?

    fun getAssetUrl(
        named: ConfigConstants.UrlNames,
        alternative: ConfigConstants.Alternative?,
        environment: ConfigConstants.Environment?,
        region: ConfigConstants.Region?
    ): AlternativeUrl?

    fun refreshAssets()
}
