package com.selviren.mobile.sdk.core.integration

import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaProduct
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.core.analytics.AnalyticsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntegrationControllerTest {

    @Test
    fun eventsAndErrorsReachTheAppsEventHandler() {
        val received = mutableListOf<Pair<KlarnaComponent, Any>>()
        val handler = object : KlarnaEventHandler {
            override fun onEvent(component: KlarnaComponent, event: KlarnaProductEvent) { received.add(component to event) }
            override fun onError(component: KlarnaComponent, error: KlarnaMobileSDKError) { received.add(component to error) }
        }
        val component = object : KlarnaComponent {}
        val analytics = AnalyticsManager()
        val controller = IntegrationController(Integration.SignIn)
        controller.setEventHandler(component, handler, analytics)

        val event = KlarnaProductEvent("signedIn", KlarnaProduct.KLARNA_SIGN_IN.toSet(), mapOf("user" to "x"), controller.sessionId)
        val error = KlarnaMobileSDKError("failed", "It failed.", true, controller.sessionId)
        controller.sendEventToEventHandler(event, analytics)
        controller.sendErrorToEventHandler(error, analytics)

        assertEquals(listOf(component to event, component to error), received)
        assertSame(handler, controller.eventHandler)
        assertEquals(listOf("merchantCallbackSet", "merchantCallbackCalled", "merchantCallbackCalled"), analytics.sentEvents.map { it.name })

        controller.setEventHandler(component, null, analytics)
        controller.sendEventToEventHandler(event, analytics)
        assertEquals(2, received.size)
    }
}
