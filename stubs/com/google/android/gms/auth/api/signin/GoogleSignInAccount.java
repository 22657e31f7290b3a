// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google sign-in,
// play-services-auth, not served here): the account the user signed in with, as given.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Here the account has public constructors and only id, email, name and photo, where the library's
 * account also carries tokens and granted scopes.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this(id, email, displayName, null);
    }

    /** An account whose profile has a picture at photoUrl. */
    public GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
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

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + id + ", " + email + ", " + displayName + "}";
    }
}
