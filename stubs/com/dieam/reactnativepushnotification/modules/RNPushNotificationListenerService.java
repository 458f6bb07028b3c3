// Stand-in for the React Native push-notification library's listener (npm only; needs React Native and
// Firebase). It passes each message on to the JavaScript side's listener.
package com.dieam.reactnativepushnotification.modules;

import android.util.Log;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.function.Consumer;

public class RNPushNotificationListenerService {
    /** The JavaScript side's notification listener. */
    public static Consumer<RemoteMessage> jsListener = message -> { };

    private final FirebaseMessagingService delegate;

    public RNPushNotificationListenerService(FirebaseMessagingService delegate) {
        this.delegate = delegate;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("RNPushNotification", "received " + remoteMessage + " for " + delegate);
        jsListener.accept(remoteMessage);
    }
}
