/*
 * Dagger factory for GridStyle. It holds providers for the context and the remote colour source.
 * Each get() goes through createGridStyle, which takes one value from each provider and constructs
 * a new GridStyle. The factory itself keeps no instance between calls.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.belmelor.android.crossword.billing.RemoteConfigManager;

public final class GridStyleFactory implements Factory<GridStyle> {
  private final Provider<Context> contextProvider;
  private final Provider<RemoteConfigManager> colorSourceProvider;

  public GridStyleFactory(
      Provider<Context> contextProvider, Provider<RemoteConfigManager> colorSourceProvider) {
    this.contextProvider = contextProvider;
    this.colorSourceProvider = colorSourceProvider;
  }

  @Override
  public GridStyle get() {
    return createGridStyle();
  }

  public GridStyle createGridStyle() {
    // The values are passed in the order of the GridStyle constructor's parameters.
    return new GridStyle(contextProvider.get(), colorSourceProvider.get());
  }

  public static GridStyleFactory create(
      Provider<Context> contextProvider, Provider<RemoteConfigManager> colorSourceProvider) {
    return new GridStyleFactory(contextProvider, colorSourceProvider);
  }
}
