/*
 * Pairs each outcome with the camelCase string written for the page, which is read through value.
 */
package com.selviren.mobile.sdk.core.feature.authenticationbrowser

/**
 * How an authentication browser request ended, as the page reads it in "reason".
 */
internal enum class AuthenticationResult(val value: String) {
    REDIRECTED("redirected"),
    USER_CANCELED("userCanceled"),
    ALREADY_IN_PROGRESS("alreadyInProgress"),
    FAILED("failed")
}
