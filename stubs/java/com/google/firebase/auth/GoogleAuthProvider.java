// Stand-in for the Firebase Authentication library (com.google.firebase.auth), written from the app's calls.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /** A credential from a Google account's id token and/or OAuth access token. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // Two empty tokens pass here, while Firebase throws IllegalArgumentException.
        return new AuthCredential(idToken, accessToken);
    }
}
