// Stand-in for Google Sign-In's GoogleSignIn. The device's last signed-in account is kept here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

public final class GoogleSignIn {

    /** The sign-in screen's answer: the e-mail of the account that the player chose. */
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_OPTIONS = "options";
    public static GoogleSignInAccount lastSignedIn;

    /**
     * The activity is ignored here, unlike the real getClient, which binds the client to it.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && Arrays.stream(scopes).map(Scope::getScopeUri).allMatch(account.scopes::contains);
    }
}
