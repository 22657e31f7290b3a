package com.belmelor.android.crossword.billing;

import android.content.Context;

public final class BillingManagerFactory implements a.a.b_2<BillingManager> {
  private final javax.a.a_2<Context> contextProvider;

  private final javax.a.a_2<RemoteConfigManager> remoteConfigManagerProvider;

  @Override
  public BillingManager get() {
    return newInstance();
  }

  public BillingManagerFactory(javax.a.a_2<Context> contextProvider,
      javax.a.a_2<RemoteConfigManager> remoteConfigManagerProvider) {
      this.contextProvider = contextProvider;
      this.remoteConfigManagerProvider = remoteConfigManagerProvider;
  }

  public static BillingManagerFactory create(javax.a.a_2<Context> contextProvider,
      javax.a.a_2<RemoteConfigManager> remoteConfigManagerProvider) {
      return new BillingManagerFactory(contextProvider, remoteConfigManagerProvider);
  }

  public BillingManager newInstance() {
      return new BillingManager(contextProvider.get(), remoteConfigManagerProvider.get());
  }
}
