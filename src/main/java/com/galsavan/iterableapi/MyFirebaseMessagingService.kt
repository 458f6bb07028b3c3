package com.galsavan.iterableapi

import android.util.Log
import com.dieam.reactnativepushnotification.modules.RNPushNotificationListenerService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : IterableFirebaseMessagingService() {

    /**
     * FCM message received.
     * In-app messages are passed to the React Native push notification listener,
     * messages without a content type are handled by super.onMessageReceived().
     * @param remoteMessage - Contains the data received
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("onMessageReceived", "From: " + remoteMessage.from)

        //Example Handling Conditional Broadcast
        val remoteDataMap = remoteMessage.data
        // Only a missing content_type key reaches super. A content_type other than "InAppMessage"
        // is not handled by either branch.
        if (remoteDataMap.containsKey("content_type")) {
            val contentType = remoteDataMap["content_type"]
            if (contentType == "InAppMessage") {
                RNPushNotificationListenerService(this).onMessageReceived(remoteMessage)
            }
        } else {
            super.onMessageReceived(remoteMessage)
        }
    }
}
