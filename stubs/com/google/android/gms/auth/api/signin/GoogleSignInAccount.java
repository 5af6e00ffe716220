// Stand-in for Google Sign-In's GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import java.util.Set;

/**
 * Unlike the real class, lacks getEmail; only getServerAuthCode is public.
 */
public class GoogleSignInAccount {

    final String email;
    final Set<String> scopes;
    private final String serverAuthCode;

    GoogleSignInAccount(String email, Set<String> scopes, String serverAuthCode) {
        this.email = email;
        this.scopes = scopes;
        this.serverAuthCode = serverAuthCode;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
