/*
 * Firebase messaging service that keeps the device registration token in static fields shared with
 * BasePlugin and turns incoming notification messages into system notifications. loadToken runs
 * from both the plugin and this service's constructor. Its callback writes the volatile fields, so
 * plugin methods called from Godot see the update. Refreshed tokens go out as the
 * fcm_token_received signal, but only while a plugin instance exists. A message with a
 * notification payload becomes a notification whose tap reopens Godot's current intent, carrying
 * the message data as extras.
 */
package io.dorbenor.baseplugin.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.dorbenor.baseplugin.BasePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.godotengine.godot.Godot;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Empty until the first successful fetch; returned as-is by BasePlugin.getToken.
     */
    public static volatile String fcmToken = "";
    /**
     * Written after fcmToken, and both are volatile, so a reader that sees true also sees the
     * token.
     */
    public static volatile boolean isTokenLoaded = false;

    public static void loadToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // A failure is only logged. isTokenLoaded stays false until a later loadToken
                    // call succeeds.
                    if (!task.isSuccessful()) {
                        System.out.println("[FCM] Failed to get token");
                    } else {
                        // Get new FCM registration token
                        AppFirebaseMessagingService.fcmToken = task.getResult();
                        AppFirebaseMessagingService.isTokenLoaded = true;

                        System.out.println("[FCM] Cuurent token loaded");
                    }
                });
    }

    public AppFirebaseMessagingService() {
        System.out.println("[FCM] initializing");
        // The system creates this service to deliver messages, so fetching here fills the fields
        // even when no plugin was constructed.
        loadToken();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logs only the data keys, not their values.
        System.out.println("[FCM] Data payload: " + Arrays.toString(remoteMessage.getData().keySet().toArray()));
        if (remoteMessage.getNotification() != null) {
            System.out.println("[FCM] Notifiaction body: " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Data-only messages reach this method but produce no notification.
            sendNotification(remoteMessage.getNotification(), remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String token) {
        System.out.println("[FCM] New token received");
        // The service can run without the plugin, for example when the app is started for a
        // message. The token is then dropped, and this method never updates fcmToken.
        if (BasePlugin.getInstance() != null) {
            BasePlugin.getInstance().emitPluginSignal("fcm_token_received", token);
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> messageData) {
        // Reuses Godot's current intent and adds every data pair as a string extra.
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an already running target instead of
        // stacking a new one.
        Intent intent = Godot.getCurrentIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> e : messageData.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        // FLAG_ONE_SHOT lets the pending intent be sent only once. The fixed request code 0 is
        // shared by every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // A missing channel id falls back to "default", and the same id is used to create the
        // channel below.
        String channelId = notification.getChannelId() == null ? "default" : notification.getChannelId();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //@drawable/ic_stat_logo_notifications
        int iconId = getApplicationContext().getResources().getIdentifier("ic_stat_logo_notifications","drawable", getApplicationContext().getPackageName());
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(iconId)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        // The image is downloaded on the calling thread. On an IOException the notification is
        // still shown, just without a large icon.
        if(notification.getImageUrl() != null){
            try (InputStream stream = new URL(notification.getImageUrl().toString())
                    .openConnection().getInputStream()) {
                // fetch the large icon from the internet and decode it
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                notificationBuilder.setLargeIcon(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(notification.getNotificationPriority() != null) {
            // Priority and color are applied only when the payload sets them.
            notificationBuilder.setPriority(notification.getNotificationPriority());
        }
        if(notification.getColor() != null) {
            // Expects a string in a format Color.parseColor accepts, such as "#RRGGBB".
            notificationBuilder.setColor(Color.parseColor(notification.getColor()));
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's visible name is the upper-cased id, for example "default" becomes
            // "DEFAULT".
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId.toUpperCase(Locale.ROOT),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        // Every notification uses id 0, so each new one replaces the one shown before.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
