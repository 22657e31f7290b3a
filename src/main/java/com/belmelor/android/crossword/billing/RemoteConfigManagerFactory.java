package com.belmelor.android.crossword.billing;

public final class RemoteConfigManagerFactory implements a.a.b_2<RemoteConfigManager> {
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
