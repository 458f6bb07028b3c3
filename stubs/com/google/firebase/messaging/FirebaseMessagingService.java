// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served here): the service that
// Firebase starts with the MESSAGING_EVENT action; the host hands it each message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
