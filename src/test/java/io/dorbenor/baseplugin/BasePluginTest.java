/*
 * Checks the plugin against the stubbed engine, Google Sign-In, Play Games and Firebase, using
 * Robolectric's paused main looper to decide when Task listeners run. setUp clears the stubs'
 * static state, then builds a fresh activity, Godot host and plugin for each test. Tests assert
 * either on the signals recorded by the Godot stub or on notifications held by Robolectric's
 * NotificationManager shadow.
 */
package io.dorbenor.baseplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.GamesClient;
import com.google.firebase.messaging.RemoteMessage;

import io.dorbenor.baseplugin.notifications.AppFirebaseMessagingService;

import java.util.List;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BasePluginTest {

    /**
     * The signal that a failed or cancelled sign-in emits: the signal name, with the text "null"
     * as its only argument.
     */
    private static final List<Object> FAILED = List.of("gpgs_login_result", "null");
    private Activity activity;
    private Godot godot;
    private BasePlugin plugin;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // These stubs keep state in static fields, so it is cleared before each test; otherwise a
        // token or account from one test would carry into the next.
        AppFirebaseMessagingService.isTokenLoaded = false;
        AppFirebaseMessagingService.fcmToken = "";
        GamesClient.viewForPopups = null;
        GoogleSignIn.lastSignedIn = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        godot = new Godot(activity);
        plugin = new BasePlugin(godot);
        notifications = activity.getSystemService(NotificationManager.class);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Silent sign-in with no account starts the sign-in screen: its intent, as a player answers. */
    private Intent signInScreen(String account) {
        // With no account remembered, silent sign-in starts the screen once the looper idles; a
        // null account makes the stubbed Auth read the answer as cancelled.
        plugin.signInSilently();
        idle();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        return screen.putExtra(GoogleSignIn.EXTRA_ACCOUNT, account);
    }

    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments are key and value pairs given FCM's notification prefix, and an odd count
        // fails on keysAndValues[i + 1]. The chest entry is always data, so message() with no
        // pairs has no notification part: the bundle and the data both hold one key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString("gcm.n." + keysAndValues[i], keysAndValues[i + 1]);
        }
        bundle.putString("chest", "gold");
        return new RemoteMessage(bundle);
    }

    @Test
    public void engineLoadsPluginNamedByManifest() throws Exception {
        String name = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("org.godotengine.plugin.v1.BasePlugin");
        GodotPlugin loaded = (GodotPlugin) Class.forName(name).getConstructor(Godot.class).newInstance(godot);
        assertEquals("BasePlugin", loaded.getPluginName());
        // getMethod throws NoSuchMethodException, which fails the test, if a listed name has no
        // public method without arguments.
        for (String method : loaded.getPluginMethods()) {
            loaded.getClass().getMethod(method);
        }
        assertEquals(2, loaded.getPluginSignals().size());
        plugin.emitPluginSignal("gpgs_login_result", "code");
        plugin.emitPluginSignal("fcm_token_received", "token");
    }

    @Test
    public void tokenLoadsAfterConstruction() {
        assertEquals("", plugin.getToken());
        assertFalse(plugin.isTokenLoaded());
        // The token comes through a Task listener on the paused main looper, so it stays empty and
        // unloaded until idle runs that listener.
        idle();
        assertTrue(plugin.isTokenLoaded());
        assertFalse(plugin.getToken().isEmpty());
    }

    @Test
    public void silentSignInWithoutAccountStartsSignInScreen() {
        plugin.signInSilently();
        idle();
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertTrue(godot.emittedSignals.isEmpty());
    }

    @Test
    public void signInResultSignsPlayerIn() {
        plugin.onMainActivityResult(7, Activity.RESULT_OK, signInScreen("player@example.com"));
        assertSame(godot.getView(), GamesClient.viewForPopups);
        plugin.signInSilently();
        idle();
        // Reading the screen's answer stored the account, so silent sign-in now succeeds without
        // starting a new screen. The two signals come from the answer and from this sign-in, and
        // neither is a failure.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, godot.emittedSignals.size());
        godot.emittedSignals.forEach(signal -> assertNotEquals(FAILED, signal));
    }

    @Test
    public void signInResultCancelledMissingOrForeign() {
        plugin.onMainActivityResult(7, Activity.RESULT_CANCELED, signInScreen(null));
        plugin.onMainActivityResult(7, Activity.RESULT_CANCELED, null);
        // Request code 8 is not the sign-in screen's, so this answer adds no signal and its
        // account is never read, which keeps lastSignedIn null.
        plugin.onMainActivityResult(8, Activity.RESULT_OK, signInScreen("player@example.com"));
        assertEquals(List.of(FAILED, FAILED), godot.emittedSignals);
        assertNull(GoogleSignIn.lastSignedIn);
    }

    @Test
    public void showPopupsNeedsSignedInAccountAndView() {
        plugin.showPopups();
        assertNull(GamesClient.viewForPopups);
        plugin.onMainActivityResult(7, Activity.RESULT_OK, signInScreen("player@example.com"));
        // Reading the answer already set the view, so it is cleared here to show that showPopups
        // sets it again by itself.
        GamesClient.viewForPopups = null;
        plugin.showPopups();
        assertSame(godot.getView(), GamesClient.viewForPopups);
        // The account is still signed in, but a host built without an activity has no view, and
        // showPopups is expected to throw NullPointerException then.
        assertThrows(NullPointerException.class, () -> new BasePlugin(new Godot(null)).showPopups());
    }

    @Test
    public void newTokenReachesEngine() {
        new AppFirebaseMessagingService().onNewToken("rotated");
        assertEquals(List.of(List.of("fcm_token_received", "rotated")), godot.emittedSignals);
        // The service reaches the plugin through its static instance field, which holds the plugin
        // built in setUp; once that field is cleared, a new token must be dropped without
        // throwing.
        ReflectionHelpers.setStaticField(BasePlugin.class, "instance", null);
        new AppFirebaseMessagingService().onNewToken("rotated");
    }

    @Test
    public void serviceCreationLoadsToken() {
        idle();
        // The plugin's own token load finished in the idle above, so the flag is reset to show
        // that creating the service loads the token again.
        AppFirebaseMessagingService.isTokenLoaded = false;
        Robolectric.setupService(AppFirebaseMessagingService.class);
        idle();
        assertTrue(AppFirebaseMessagingService.isTokenLoaded);
    }

    @Test
    public void notificationMessageIsPosted() {
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(message("title", "Reward", "body", "Chest",
                "android_channel_id", "rewards", "image", "file:src/main/res/drawable/ic_stat_logo_notifications.png",
                "notification_priority", "1", "color", "#FF0000"));
        Notification posted = shadowOf(notifications).getNotification(0);
        // The channel made for the id rewards is named REWARDS, just as the default channel is
        // named DEFAULT.
        assertEquals("REWARDS", notifications.getNotificationChannel(posted.getChannelId()).getName());
        assertEquals("Reward", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chest", posted.extras.getString(Notification.EXTRA_TEXT));
        assertNotEquals(0, posted.getSmallIcon().getResId());
        assertEquals(1, posted.priority);
        assertEquals(Color.RED, posted.color);
        assertNotNull(posted.getLargeIcon());
        // Tapping opens an intent that carries the message's data payload, chest=gold, with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("gold", opened.getStringExtra("chest"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void messageWithoutPayloadChannelImageOrValidColour() {
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        service.onMessageReceived(message());
        assertEquals(0, shadowOf(notifications).size());
        // A missing image file leaves no large icon but still posts; with no channel id, the
        // notification goes to the default channel.
        service.onMessageReceived(message("title", "Reward", "image", "file:/missing.png"));
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("DEFAULT", notifications.getNotificationChannel(posted.getChannelId()).getName());
        assertNull(posted.getLargeIcon());
        assertThrows(IllegalArgumentException.class,
                () -> service.onMessageReceived(message("color", "red!")));
    }
}
