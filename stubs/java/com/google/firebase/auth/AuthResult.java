// Stand-in for the Firebase Authentication library (com.google.firebase.auth), written from the app's calls.
package com.google.firebase.auth;

/** The outcome of a successful sign-in; the app reads nothing from it. */
public interface AuthResult {
}
