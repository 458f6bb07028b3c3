/*
 * Holds six issuer bases: three regions in production and the same three in playground.
 */
package com.selviren.mobile.sdk.core.authorization.io

/**
 * The identity providers whose configuration the SDK trusts, without a trailing '/'.
 */
internal object SignInConstants {
    /**
     * Declared as a mutable set, so at check time it holds these six plus anything added at
     * runtime.
     */
    val TrustedIssuers: MutableSet<String> = mutableSetOf(
        "https://login.selviren.com/eu/lp/idp",
        "https://login.selviren.com/na/lp/idp",
        "https://login.selviren.com/oc/lp/idp",
        "https://login.playground.selviren.com/eu/lp/idp",
        "https://login.playground.selviren.com/na/lp/idp",
        "https://login.playground.selviren.com/oc/lp/idp"
    )
}
