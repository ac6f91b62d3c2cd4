// Stand-in for the Firebase Authentication library (com.google.firebase.auth), written from the app's calls.
package com.google.firebase.auth;

/** The tokens a provider gave the user, handed to FirebaseAuth.signInWithCredential. */
public class AuthCredential {

    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
