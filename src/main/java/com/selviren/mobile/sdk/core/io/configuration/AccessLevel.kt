package com.selviren.mobile.sdk.core.io.configuration

/**
 * How much of what the SDK logs may show private data.
 */
internal enum class AccessLevel { Private, Public }
