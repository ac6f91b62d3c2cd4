// Stand-in for the Firebase Authentication library (com.google.firebase.auth), written from the app's calls.
package com.google.firebase.auth;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Sign-in service stand-in: there is no Firebase project behind it, so it accepts any credential
 * that holds a Google token (a non-empty id token or access token) and refuses one without.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    /**
     * No FirebaseApp is needed here; the library throws IllegalStateException without an
     * initialized default app.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** An already completed task: successful for a credential with a token, failed otherwise. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || (TextUtils.isEmpty(credential.idToken) && TextUtils.isEmpty(credential.accessToken))) {
            return Tasks.forException(new IllegalArgumentException("The credential holds no Google token"));
        }
        return Tasks.forResult(new AuthResult() {
        });
    }
}
