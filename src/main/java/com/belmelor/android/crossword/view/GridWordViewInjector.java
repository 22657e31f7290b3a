/*
 * Stores GridWordView's two dependencies by plain field assignment. The calls share no state and
 * may come in either order, and a later call replaces the value.
 */
package com.belmelor.android.crossword.view;

import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.GridStyle;

/**
 * Static setters for GridWordView's injected fields; each only stores the object passed in.
 */
public final class GridWordViewInjector {
  public static void injectSettings(com.belmelor.android.crossword.view.GridWordView instance, AppPreferences objSettings) {
    instance.settings = objSettings;
  }

  public static void injectGridStyle(com.belmelor.android.crossword.view.GridWordView instance, GridStyle objGridPreferences) {
    // injectGridStyle fills the field named gridPreferences.
    instance.gridPreferences = objGridPreferences;
  }
}
