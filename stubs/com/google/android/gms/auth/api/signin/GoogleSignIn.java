// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google sign-in, not served here).
// The signed-in account is kept in SharedPreferences, as the real library keeps it. The sign-in
// screen has no UI here: the Intent of GoogleSignInClient.getSignInIntent() is answered by the
// Intent that createSignInResultIntent(context, account) builds; like the real sign-in screen, it
// stores the account the user chose, and getSignedInAccountFromIntent reads it from the Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String PREFS = "com.google.android.gms.signin";
    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_EMAIL = "googleSignInAccount.email";
    private static final String EXTRA_NAME = "googleSignInAccount.displayName";
    private static final String EXTRA_PHOTO = "googleSignInAccount.photoUrl";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(EXTRA_ID, null);
        if (id == null) {
            return null;
        }
        // The account is rebuilt from the four stored fields only, so no tokens or granted scopes
        // come back, unlike the library's account.
        return new GoogleSignInAccount(id, prefs.getString(EXTRA_EMAIL, null), prefs.getString(EXTRA_NAME, null),
                uri(prefs.getString(EXTRA_PHOTO, null)));
    }

    /** Reads the sign-in screen's answer; a null Intent or one without an account fails with ApiException. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR)));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_NAME), uri(data.getStringExtra(EXTRA_PHOTO))));
    }

    // --- stand-in control: the sign-in screen's answer ---

    /** The user picked this account on the sign-in screen: it is stored, and the screen's result returned. */
    public static Intent createSignInResultIntent(Context context, GoogleSignInAccount account) {
        store(context, account);
        return new Intent()
                .putExtra(EXTRA_ID, account.getId())
                .putExtra(EXTRA_EMAIL, account.getEmail())
                .putExtra(EXTRA_NAME, account.getDisplayName())
                .putExtra(EXTRA_PHOTO, text(account.getPhotoUrl()));
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void store(Context context, GoogleSignInAccount account) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (account == null) {
            editor.clear();
        } else {
            editor.putString(EXTRA_ID, account.getId())
                    .putString(EXTRA_EMAIL, account.getEmail())
                    .putString(EXTRA_NAME, account.getDisplayName())
                    .putString(EXTRA_PHOTO, text(account.getPhotoUrl()));
        }
        editor.apply();
    }

    private static Uri uri(String text) {
        return text != null ? Uri.parse(text) : null;
    }

    private static String text(Uri uri) {
        return uri != null ? uri.toString() : null;
    }
}
