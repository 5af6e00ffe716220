/*
 * Drives the plugin through a game session under Robolectric and prints each answer instead of
 * asserting. The plugin class comes from the manifest's meta-data and is built by reflection
 * around a Godot host, then gets the create and resume callbacks in that order. Each method call
 * goes through call, which also drains the main looper so that Task listeners posted by the stubs
 * run before the next step. Last, the Firebase service rotates the token and posts a notification
 * whose extras are printed.
 */
package io.dorbenor.baseplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.RemoteMessage;

import io.dorbenor.baseplugin.notifications.AppFirebaseMessagingService;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's part: loads the plugin that the manifest names and drives it as a game would. */
@RunWith(RobolectricTestRunner.class)
public class BasePluginExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String pluginClass = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("org.godotengine.plugin.v1.BasePlugin");
        GodotPlugin plugin = (GodotPlugin) Class.forName(pluginClass).getConstructor(Godot.class)
                .newInstance(new Godot(activity));
        plugin.onMainCreate(activity);
        plugin.onMainResume();
        System.out.println(plugin.getPluginName() + " methods " + plugin.getPluginMethods());
        plugin.getPluginSignals().forEach(s -> System.out.println("signal " + s.name + s.paramTypes));
        // Asked twice: the token arrives through a listener on the main looper, so the first
        // answer is read before call idles it and the second after.
        call(plugin, "isTokenLoaded");
        call(plugin, "isTokenLoaded");
        call(plugin, "getToken");
        call(plugin, "signInSilently");
        System.out.println("The player signs in on the sign-in screen as player@example.com");
        // Request code 7 is the one the plugin's sign-in screen was started with; the e-mail extra
        // makes the stubbed screen answer with that account.
        plugin.onMainActivityResult(7, Activity.RESULT_OK, shadowOf(activity).getNextStartedActivityForResult()
                .intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT, "player@example.com"));
        call(plugin, "signInSilently");
        call(plugin, "showPopups");

        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        service.onNewToken("rotated-token");
        Bundle message = new Bundle();
        message.putString("gcm.n.title", "Daily reward");
        message.putString("gcm.n.body", "Your chest is ready");
        message.putString("reward", "chest");
        service.onMessageReceived(new RemoteMessage(message));
        System.out.println("Posted: " + shadowOf(activity.getSystemService(NotificationManager.class))
                .getNotification(0).extras);
    }

    private static void call(GodotPlugin plugin, String method) throws Exception {
        // getMethod finds only public methods that take no arguments; a void method prints null.
        System.out.println(method + "() -> " + plugin.getClass().getMethod(method).invoke(plugin));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
