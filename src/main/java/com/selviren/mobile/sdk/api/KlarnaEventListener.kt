/*
 * A fun interface, so a lambda can be used, and parameter values may be null.
 */
package com.selviren.mobile.sdk.api

import android.view.View

/**
 * An extra receiver of the events of the SDK's web pages that the app adds and removes.
 */
fun interface KlarnaEventListener {
    fun onEvent(view: View, eventName: String, params: Map<String, Any?>)
}
