/*
 * Holds enum keys for looking up configured URLs, and the values that an integration's
 * alternative, environment and region decode from.
 */
package com.selviren.mobile.sdk.core.io.configuration.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The keys the configuration's URLs are looked up by.
 */
internal object ConfigConstants {
    /**
     * A named API or asset; the configuration names it by the constant's name.
     */
    sealed interface UrlNames {
        /**
         * findUrls matches these by toString, which for enum constants is the constant's name, so
         * renaming one changes the configuration key it finds.
         */
        enum class APIs : UrlNames { OSMPlacement, OSMApi, KlarnaSignInIdentityProvider }

        enum class Assets : UrlNames { Config, InitScript, MessageBridge, PaymentsWrapper, PostPurchaseWrapper, ExpressButtonFullscreen }
    }

    @Serializable
    enum class Alternative(val wrapperName: String) {
        @SerialName("alternative1") ALTERNATIVE_1("alternative1"),
        @SerialName("alternative2") ALTERNATIVE_2("alternative2");

        /**
         * String templates and toString give the configured value, e.g. "alternative1", rather
         * than ALTERNATIVE_1.
         */
        override fun toString(): String = wrapperName
    }

    @Serializable
    enum class Environment(val configName: String) {
        @SerialName("production") PRODUCTION("production"),
        @SerialName("playground") PLAYGROUND("playground"),
        @SerialName("staging") STAGING("staging")
    }

    @Serializable
    enum class Region(val configName: String) {
        @SerialName("eu") EU("eu"),
        @SerialName("na") NA("na"),
        @SerialName("oc") OC("oc")
    }
}
