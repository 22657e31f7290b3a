// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google sign-in,
// play-services-auth, not served here): the account the user signed in with, as given.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + id + ", " + email + ", " + displayName + "}";
    }
}
