/*
 * Builds a BillingManager for the injection framework. Each get() reads the context and
 * remote-config providers again and constructs a new manager. Nothing is cached, so every call
 * also creates a new Billing client.
 */
package com.belmelor.android.crossword.billing;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BillingManagerFactory implements Factory<BillingManager> {
  private final Provider<Context> contextProvider;

  private final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  @Override
  public BillingManager get() {
    return newInstance();
  }

  public BillingManagerFactory(Provider<Context> contextProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider) {
      this.contextProvider = contextProvider;
      this.remoteConfigManagerProvider = remoteConfigManagerProvider;
  }

  public static BillingManagerFactory create(Provider<Context> contextProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider) {
      return new BillingManagerFactory(contextProvider, remoteConfigManagerProvider);
  }

  /**
   * Both providers are queried on every call, so the manager uses whatever instances they return
   * at that moment.
   */
  public BillingManager newInstance() {
      return new BillingManager(contextProvider.get(), remoteConfigManagerProvider.get());
  }
}
