// Stand-in for the messaging SDK's base push service (the SDK needs Firebase, which is not served here).
// It keeps each message it is handed, where the real SDK would show it as a notification.
package com.galsavan.iterableapi;

import android.util.Log;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.ArrayList;
import java.util.List;

public class IterableFirebaseMessagingService extends FirebaseMessagingService {
    public final List<RemoteMessage> handledMessages = new ArrayList<>();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("IterableFCM", "handled " + remoteMessage);
        handledMessages.add(remoteMessage);
    }
}
