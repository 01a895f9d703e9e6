/*
 * Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication), because
 * firebase-auth is not served to this build. The app only waits for it (ActivityLogin), so it
 * carries nothing.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
