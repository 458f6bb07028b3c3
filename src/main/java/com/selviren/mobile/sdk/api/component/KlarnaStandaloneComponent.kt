package com.selviren.mobile.sdk.api.component

import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.KlarnaTheme

/**
 * A component the app configures itself: where it talks to, how it looks and logs, and where its
 * events go.
 */
interface KlarnaStandaloneComponent : KlarnaComponent {
    var environment: KlarnaEnvironment?
    var eventHandler: KlarnaEventHandler?
    var loggingLevel: KlarnaLoggingLevel
    var region: KlarnaRegion?
    var resourceEndpoint: KlarnaResourceEndpoint
    var returnURL: String?
    var theme: KlarnaTheme
}
