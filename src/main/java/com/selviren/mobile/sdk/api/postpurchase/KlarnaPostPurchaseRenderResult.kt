/*
 * Three end states, each with a lowercase string; toString returns that string rather than the
 * constant's name.
 */
package com.selviren.mobile.sdk.api.postpurchase

/**
 * How a rendered post-purchase operation ended; the wrapper names it by [value].
 */
enum class KlarnaPostPurchaseRenderResult(val value: String) {
    SUCCESS("success"),
    CANCELLED("cancelled"),
    FAILED("failed");

    override fun toString(): String = value
}
