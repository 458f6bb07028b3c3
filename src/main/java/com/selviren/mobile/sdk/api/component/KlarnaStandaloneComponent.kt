/*
 * Environment, region and returnURL may be null. Resource endpoint, theme and logging level are
 * never null, and their enums each offer a getDefault value.
 */
package com.selviren.mobile.sdk.api.component

import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.KlarnaTheme

/**
 * A component the app sets up by itself: where it talks to, how it looks and logs, where it returns.
 */
interface KlarnaStandaloneComponent : KlarnaComponent {
    var environment: KlarnaEnvironment?
    var region: KlarnaRegion?
    var resourceEndpoint: KlarnaResourceEndpoint
    var theme: KlarnaTheme
    var returnURL: String?
    var loggingLevel: KlarnaLoggingLevel
}
