/*
 * A fun interface that the SDK hands to the app, which then calls run.
 */
package com.selviren.mobile.sdk.api

/**
 * What the app calls once it has done what the SDK asked of it.
 */
fun interface OnCompletion {
    fun run()
}
