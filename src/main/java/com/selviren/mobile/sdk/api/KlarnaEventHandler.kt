/*
 * Each call names the component the event or error came from, so one handler can serve several
 * components.
 */
package com.selviren.mobile.sdk.api

import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.component.KlarnaComponent

/**
 * The app's receiver of the components' events and errors.
 */
interface KlarnaEventHandler {
    fun onEvent(component: KlarnaComponent, event: KlarnaProductEvent)

    fun onError(component: KlarnaComponent, error: KlarnaMobileSDKError)
}
