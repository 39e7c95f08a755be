// Stand-in for Firebase Cloud Messaging: a received push message and its data key/value pairs.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return mData;
    }
}
