/*
 * Supplies RemoteConfigManager for the injection framework. One stateless factory instance is
 * shared, and each get() constructs a new manager, which starts its own fetch.
 */
package com.belmelor.android.crossword.billing;

import dagger.internal.Factory;

public final class RemoteConfigManagerFactory implements Factory<RemoteConfigManager> {
  /**
   * The factory holds no state, so one shared instance serves every create() call.
   */
  private static final RemoteConfigManagerFactory INSTANCE = new RemoteConfigManagerFactory();

  @Override
  public RemoteConfigManager get() {
    return newInstance();
  }

  public static RemoteConfigManagerFactory create() {
    return INSTANCE;
  }

  public RemoteConfigManager newInstance() {
    return new RemoteConfigManager();
  }
}
