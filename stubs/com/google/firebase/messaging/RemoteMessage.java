// Stand-in for Firebase Cloud Messaging's RemoteMessage, read from the message's Bundle: FCM's
// "gcm.n." keys make its notification, the other keys its data.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        // Only gcm.n. keys are left out here; the real getData also drops FCM's other reserved
        // keys, such as from and collapse_key.
        bundle.keySet().stream().filter(key -> !key.startsWith("gcm.n."))
                .forEach(key -> data.put(key, bundle.getString(key)));
        return data;
    }

    public Notification getNotification() {
        return getData().size() < bundle.size() ? new Notification() : null;
    }

    public class Notification {

        private String get(String key) {
            return bundle.getString("gcm.n." + key);
        }

        public String getTitle() {
            return get("title");
        }

        public String getBody() {
            return get("body");
        }

        public String getChannelId() {
            return get("android_channel_id");
        }

        public Uri getImageUrl() {
            return get("image") == null ? null : Uri.parse(get("image"));
        }

        public Integer getNotificationPriority() {
            return get("notification_priority") == null ? null : Integer.valueOf(get("notification_priority"));
        }

        public String getColor() {
            return get("color");
        }
    }
}
