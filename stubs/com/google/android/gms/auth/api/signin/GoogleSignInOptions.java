// Stand-in for Google Sign-In's GoogleSignInOptions: the scopes to grant, and the server client id
// that a server auth code is requested for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class GoogleSignInOptions implements Serializable {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(Set.of("https://www.googleapis.com/auth/games_lite"), null);

    final Set<String> scopes;
    private final String serverClientId;

    private GoogleSignInOptions(Set<String> scopes, String serverClientId) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }

    public Scope[] getScopeArray() {
        return scopes.stream().map(Scope::new).toArray(Scope[]::new);
    }

    /**
     * Signs the account in: the device remembers it, holding these scopes, with a fresh server auth
     * code if one is requested.
     */
    public GoogleSignInAccount signIn(String email) {
        // The code is a random UUID made on the device, where the real service issues server auth
        // codes from Google's servers.
        String code = serverClientId == null ? null : "4/" + UUID.randomUUID();
        GoogleSignIn.lastSignedIn = new GoogleSignInAccount(email, scopes, code);
        return GoogleSignIn.lastSignedIn;
    }

    public static final class Builder {

        private GoogleSignInOptions options;

        public Builder(GoogleSignInOptions options) {
            this.options = options;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            options = new GoogleSignInOptions(options.scopes, serverClientId);
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
