/*
 * Dagger factory for SignInPrefs. Each get() builds a new SignInPrefs from a context taken from
 * the provider, and the factory keeps no instance between calls.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SignInPrefsFactory implements Factory<SignInPrefs> {
  private final Provider<Context> contextProvider;

  public SignInPrefsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SignInPrefs get() {
    return createSignInPrefs();
  }

  public SignInPrefs createSignInPrefs() {
    return new SignInPrefs(contextProvider.get());
  }

  public static SignInPrefsFactory create(Provider<Context> contextProvider) {
    return new SignInPrefsFactory(contextProvider);
  }
}
