// Stand-in for Google Sign-In's Auth: reads the sign-in screen's answer, where an account
// signs that account in and none means that the player cancelled.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            String email = data.getStringExtra(GoogleSignIn.EXTRA_ACCOUNT);
            if (email == null) {
                return new GoogleSignInResult(null, Status.RESULT_CANCELED);
            }
            GoogleSignInOptions options = (GoogleSignInOptions) data.getSerializableExtra(GoogleSignIn.EXTRA_OPTIONS);
            return new GoogleSignInResult(options.signIn(email), Status.RESULT_SUCCESS);
        }
    }
}
