/*
 * Signs the player in to Google Play Games and reports a server auth code to Godot through the
 * gpgs_login_result signal. signInSilently tries a silent sign-in first. If that fails, it
 * launches the interactive sign-in activity with RC_SIGN_IN, and the result comes back through
 * BasePlugin.onMainActivityResult into onIntentResponse. On success, both paths attach the games
 * popup view to Godot's view and emit the code. A failed interactive sign-in emits the text
 * "null". showPopups only reattaches popups for an account that is already signed in.
 */
package io.dorbenor.baseplugin.auth;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;

import io.dorbenor.baseplugin.BasePlugin;

import java.util.Objects;

import org.godotengine.godot.Godot;

public class GooglePlayGamesLoginService {

    /**
     * Extends the default games sign-in with requestServerAuthCode, so signed-in accounts carry a
     * code readable through getServerAuthCode.
     */
    public static final GoogleSignInOptions SIGN_IN_OPTIONS = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .build();
    /**
     * Ties the launched sign-in intent to its result; onIntentResponse acts only on this code.
     */
    private static final int RC_SIGN_IN = 7;
    private final BasePlugin basePlugin;
    private final Godot godot;

    public GooglePlayGamesLoginService(BasePlugin basePlugin, Godot godot) {
        this.basePlugin = basePlugin;
        this.godot = godot;
    }

    public void showPopups() {
        // Fails fast with a NullPointerException if Godot has no activity or view yet, before any
        // sign-in call.
        Objects.requireNonNull(godot.getActivity());
        Objects.requireNonNull(godot.getView());

        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(godot.getActivity());
        // Popups are attached only when the last account holds every scope in the options;
        // otherwise nothing happens.
        if (GoogleSignIn.hasPermissions(lastSignedInAccount, SIGN_IN_OPTIONS.getScopeArray())) {
            Games.getGamesClient(godot.getActivity(), lastSignedInAccount)
                    .setViewForPopups(godot.getView());
        }
    }

    public void signInSilently() {
        Objects.requireNonNull(godot.getActivity());
        Objects.requireNonNull(godot.getView());

        GoogleSignIn.getClient(godot.getActivity(), SIGN_IN_OPTIONS)
                .silentSignIn().addOnCompleteListener(godot.getActivity(), task -> {
                    if (task.isSuccessful()) {
                        GoogleSignInAccount result = task.getResult();
                        Games.getGamesClient(godot.getActivity(), result)
                                .setViewForPopups(godot.getView());

                        basePlugin.emitPluginSignal("gpgs_login_result", task.getResult().getServerAuthCode());
                    } else {
                        // Silent failure falls back to the interactive flow, whose result arrives
                        // later in onIntentResponse rather than here.
                        startSignInIntent();
                    }
                });
    }

    public void onIntentResponse(int requestCode, Intent intent) {
        Objects.requireNonNull(godot.getActivity());
        Objects.requireNonNull(godot.getView());
        // Results for other request codes are ignored, since BasePlugin forwards them all.
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                if (result == null || !result.isSuccess()) {
                    System.out.println("Nie udało się zalogować za pomocą GPGS: " +
                            result.getStatus().getStatusCode() + " : " + result.getStatus().getStatusMessage());
                    // Failure is sent as the literal text "null", not a Java null, so the Godot
                    // side must compare strings.
                    basePlugin.emitPluginSignal("gpgs_login_result", "null");
                } else {
                    GoogleSignInAccount account = result.getSignInAccount();
                    Games.getGamesClient(godot.getActivity(), account)
                            .setViewForPopups(godot.getView());

                    basePlugin.emitPluginSignal("gpgs_login_result", result.getSignInAccount().getServerAuthCode());
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                basePlugin.emitPluginSignal("gpgs_login_result", "null");
            }
        }
    }

    private void startSignInIntent() {
        Objects.requireNonNull(godot.getActivity());

        Intent signInIntent = GoogleSignIn.getClient(godot.getActivity(), SIGN_IN_OPTIONS)
                .getSignInIntent();
        // Started through Godot so the result is routed back to the plugin's onMainActivityResult.
        godot.startActivityForResult( signInIntent, RC_SIGN_IN);
    }


}
