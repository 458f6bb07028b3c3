package com.selviren.mobile.sdk.core.natives.browser.customtabs

/**
 * How a Custom Tab is launched: through a bound Custom Tabs service, or by a plain intent.
 */
internal enum class LaunchMode { SERVICE_CONNECTION, DIRECT_INTENT }
