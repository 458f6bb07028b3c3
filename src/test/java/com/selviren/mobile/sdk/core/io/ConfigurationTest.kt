/*
 * Unit tests that decode a configuration file with ParserUtil.json and check how overrides are
 * chosen and merged and how API URLs and localized texts are looked up. The JSON mixes SDK, app
 * and integration conditions, includes a null entry and has a package name in upper case, so that
 * each rule of matching is exercised.
 */
package com.selviren.mobile.sdk.core.io

import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigFile
import com.selviren.mobile.sdk.core.io.configuration.model.config.endpoints.toUrlString
import com.selviren.mobile.sdk.core.io.configuration.model.config.findUrl
import com.selviren.mobile.sdk.core.io.configuration.model.config.findUrls
import com.selviren.mobile.sdk.core.io.configuration.model.config.getAnalyticBlockEventsOverride
import com.selviren.mobile.sdk.core.io.configuration.model.config.getApplicableOverrides
import com.selviren.mobile.sdk.core.io.configuration.model.config.getDisabledOverride
import com.selviren.mobile.sdk.core.io.configuration.model.readLocalizationValue
import com.selviren.mobile.sdk.core.util.ParserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ConfigurationTest {
    /**
     * Override indices: 0 has an SDK range, 1 another app, 2 an app with a minimum version and
     * block list, 3 an SDK maximum, 4 null and 5 an integration.
     */
    private val config = ParserUtil.json.decodeFromString(
        ConfigFile.serializer(),
        """{"configuration":{"apis":[{"name":"OSMPlacement","urls":[
              {"region":"na","endpoint":{"host":"na.example","path":"/v3"}},
              {"environment":"production","endpoint":{"host":"eu.example","path":"v3"}}]}]},
            "overrides":[
              {"condition":{"sdkOverrides":[{"os":"android","version":{"min":"2.0","max":"2.9.9"}}]},"override":{"disabled":true}},
              {"condition":{"appOverrides":[{"packageName":"com.other.app"}]},"override":{"disabled":false}},
              {"condition":{"appOverrides":[{"packageName":"COM.EXAMPLE.APP","version":{"min":"1.2"}}]},
               "override":{"disabled":false,"analytics":{"blockEvents":["a"]}}},
              {"condition":{"sdkOverrides":[{"version":{"max":"1.0"}}]},"override":{"disabled":true}},
              null,
              {"condition":{"integrationOverrides":["postPurchase"]},"override":{"analytics":{"blockEvents":["b","a"]}}}],
            "texts":{"label":{"en":"Continue","sv-SE":"Fortsätt","default":"Go"}}}"""
    )

    @Test
    fun overridesApplyOnlyToMatchingAppAndSdkVersionsAndTheLastWins() {
        val overrides = config.overrides!!
        val matching = overrides.getApplicableOverrides("com.example.app", "1.3.0", "14", "2.7.1", Integration.PostPurchase)
        // Traced for SDK 2.7.1, app 1.3.0 and PostPurchase: 0 is in range, 1 is another package, 2
        // matches the package regardless of case and 1.3.0 is at least 1.2, 3 is above its
        // maximum, 4 is skipped and 5 matches, so the list is 0, 2 and 5 in order.
        assertEquals(listOf(overrides[0], overrides[2], overrides[5]), matching)
        // The last disabled value wins: 0 gives true, then 2 gives false, and 5 sets none.
        assertEquals(false, matching.getDisabledOverride())
        // Block lists are joined in order with duplicates kept: a from 2, then b and a from 5.
        assertEquals(listOf("a", "b", "a"), matching.getAnalyticBlockEventsOverride())

        val olderApp = overrides.getApplicableOverrides("com.example.app", "1.1", "14", "2.7.1", null)
        // App 1.1 is below 2's minimum and there is no integration, so only 0 applies and disabled
        // is true.
        assertEquals(true, olderApp.getDisabledOverride())
        // SDK 3.0 is outside 0's range, nothing else sets disabled, and the result is null.
        assertNull(overrides.getApplicableOverrides("com.example.app", "1.1", "14", "3.0", null).getDisabledOverride())
    }

    @Test
    fun urlsAndTextsAreLookedUpByTheirKeys() {
        val urls = config.configuration!!.apis!!.findUrls(ConfigConstants.UrlNames.APIs.OSMPlacement)!!.urls
        val production = ConfigConstants.Environment.PRODUCTION
        // The scheme is https, and the path v3 without a leading slash still becomes /v3.
        assertEquals("https://na.example/v3", urls.findUrl(null, production, ConfigConstants.Region.NA)!!.endpoint.toUrlString())
        assertEquals("https://eu.example/v3", urls.findUrl(null, production, ConfigConstants.Region.EU)!!.endpoint.toUrlString())
        // No entry serves playground for EU, so the lookup gives null.
        assertNull(urls.findUrl(null, ConfigConstants.Environment.PLAYGROUND, ConfigConstants.Region.EU))
        assertNull(config.configuration!!.apis!!.findUrls(ConfigConstants.UrlNames.APIs.OSMApi))

        val label = config.readTextObject("label")!!
        assertEquals("Fortsätt", label.readLocalizationValue("sv-SE"))
        // en-GB has no entry of its own and falls back to en.
        assertEquals("Continue", label.readLocalizationValue("en-GB"))
        // A null locale reads the default entry.
        assertEquals("Go", label.readLocalizationValue(null))
    }
}
