/*
 * value is the product's string name, and toSet wraps one product in a set.
 */
package com.selviren.mobile.sdk.api

/**
 * The SDK's products a component can enable.
 */
enum class KlarnaProduct(val value: String) {
    KLARNA_SIGN_IN("klarnaSignIn");

    fun toSet(): Set<KlarnaProduct> = setOf(this)
}
