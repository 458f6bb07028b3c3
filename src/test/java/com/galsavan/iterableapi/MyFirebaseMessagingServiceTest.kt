/*
 * Feeds three messages to the service and checks routing by the content_type data entry:
 * InAppMessage goes to jsListener, a message without the entry is handled by the service itself,
 * and any other content type reaches neither.
 */
package com.galsavan.iterableapi

import com.dieam.reactnativepushnotification.modules.RNPushNotificationListenerService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    @Test
    fun routesByContentType() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val toReactNative = mutableListOf<RemoteMessage>()
        // jsListener is static, so this collector replaces whatever an earlier test installed.
        RNPushNotificationListenerService.jsListener = java.util.function.Consumer { toReactNative.add(it) }

        val inApp = RemoteMessage("sender", mapOf("content_type" to "InAppMessage"))
        val plain = RemoteMessage("sender", mapOf("body" to "hi"))
        val other = RemoteMessage("sender", mapOf("content_type" to "Other"))
        listOf(inApp, plain, other).forEach(service::onMessageReceived)

        assertEquals(listOf(inApp), toReactNative)
        assertEquals(listOf(plain), service.handledMessages)
    }
}
