package com.selviren.mobile.sdk.core.util

/**
 * How far a fetched asset is trusted to be newer than the one held.
 */
internal enum class Validation { SUCCESS, UNCERTAIN, FAILURE }
