/*
 * Forwards product events and SDK errors to a KlarnaEventHandler, passing the KlarnaComponent they
 * belong to. Both are read through WeakReferenceDelegate as nullable values, and a dispatch does
 * nothing when either one is null.
 */
package com.selviren.mobile.sdk.core.integration

import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

internal class EventDispatcher(eventHandler: KlarnaEventHandler, klarnaComponent: KlarnaComponent) {
    private val eventHandlerRef by WeakReferenceDelegate(eventHandler)
    private val klarnaComponentRef by WeakReferenceDelegate(klarnaComponent)

    fun getEventHandler(): KlarnaEventHandler? = eventHandlerRef

    fun dispatchEvent(event: KlarnaProductEvent) {
        // Without a component there is no source to pass to the handler, so the event is dropped.
        val klarnaComponent = klarnaComponentRef ?: return
        eventHandlerRef?.onEvent(klarnaComponent, event)
    }

    fun dispatchError(error: KlarnaMobileSDKError) {
        val klarnaComponent = klarnaComponentRef ?: return
        eventHandlerRef?.onError(klarnaComponent, error)
    }
}
