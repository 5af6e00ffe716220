/*
 * Godot Android plugin that gives the engine Google Play Games sign-in and the Firebase Cloud
 * Messaging token. The constructor stores itself in a static field so the messaging service can
 * reach it, builds the login service and starts the token fetch. Godot calls the listed methods by
 * name, and results come back as signals sent through emitPluginSignal. Activity results are
 * passed to the login service, which finishes interactive sign-in.
 */
package io.dorbenor.baseplugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import io.dorbenor.baseplugin.auth.GooglePlayGamesLoginService;
import io.dorbenor.baseplugin.notifications.AppFirebaseMessagingService;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;

public class BasePlugin extends GodotPlugin {

    /**
     * Set by each construction and null before one, so callers such as the messaging service must
     * check for null.
     */
    private static BasePlugin instance;
    private final GooglePlayGamesLoginService googlePlayGamesLoginService;

    public BasePlugin(@NonNull Godot godot) {
        super(godot);
        instance = this;
        googlePlayGamesLoginService = new GooglePlayGamesLoginService(this, getGodot());

        // The fetch is asynchronous, so isTokenLoaded stays false until its callback succeeds.
        AppFirebaseMessagingService.loadToken();
    }

    @Override
    public View onMainCreate(Activity activity) {
        return super.onMainCreate(activity);
    }

    @Override
    public void onMainResume() {
        super.onMainResume();
    }

    @NonNull
    @Override
    public String getPluginName() {
        return "BasePlugin";
    }

    @NonNull
    @Override
    public List<String> getPluginMethods() {
        // Godot invokes these by name, so each string must exactly match a public method below.
        return Arrays.asList("signInSilently", "showPopups", "isTokenLoaded", "getToken");
    }

    @NonNull
    @Override
    public Set<SignalInfo> getPluginSignals() {
        // A signal must be declared here before emitSignal can fire it. Both signals carry one
        // String.
        Set<SignalInfo> signals = new ArraySet<>();
        signals.add(new SignalInfo("gpgs_login_result", String.class));
        signals.add(new SignalInfo("fcm_token_received", String.class));
        return signals;
    }

    @Override
    public void onMainActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onMainActivityResult(requestCode, resultCode, intent);
        // Passed on for every request code; the login service ignores codes that are not its own.
        googlePlayGamesLoginService.onIntentResponse(requestCode, intent);
    }

    public String getToken() {
        // Holds an empty string until the fetch succeeds, so check isTokenLoaded first.
        return AppFirebaseMessagingService.fcmToken;
    }

    public boolean isTokenLoaded() {
        return AppFirebaseMessagingService.isTokenLoaded;
    }

    public void signInSilently() {
        googlePlayGamesLoginService.signInSilently();
    }

    public void showPopups() {
        googlePlayGamesLoginService.showPopups();
    }

    /**
     * Widens the protected emitSignal so the login and messaging services can fire signals.
     */
    public void emitPluginSignal(String name, Object... args) {
        emitSignal(name, args);
    }

    public static BasePlugin getInstance() {
        return instance;
    }
}
