package com.belmelor.android.crossword.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps in the private "gpg" preferences whether the explicit sign-in screen was already offered
 * once, and the option of the Play Games account screen.
 */
public final class SignInPrefs {

  private final SharedPreferences preferences;

  public SignInPrefs(Context context) {
    preferences = context.getSharedPreferences("gpg", Context.MODE_PRIVATE);
  }

  public void markSignInAsked() {
    preferences.edit().putBoolean("asked_for_sign_in", true).apply();
  }

  public boolean wasSignInAsked() {
    return preferences.getBoolean("asked_for_sign_in", false);
  }

  public void setOptionChecked(boolean checked) {
    preferences.edit().putBoolean("option_checked", checked).apply();
  }

  public boolean isOptionChecked() {
    return preferences.getBoolean("option_checked", false);
  }
}
