// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): only the members the app calls.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    /**
     * Firebase builds a RemoteMessage from a Bundle or RemoteMessage.Builder; this stub takes the
     * sender and data map directly.
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage(from=" + from + ", data=" + data + ")";
    }
}
