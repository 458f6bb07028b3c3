package com.selviren.mobile.sdk.core.log

/**
 * Who set the console level, lowest rank first: the SDK's default, the app, the remote config.
 */
internal enum class LogModifier { SDK, Merchant, RemoteConfig }
