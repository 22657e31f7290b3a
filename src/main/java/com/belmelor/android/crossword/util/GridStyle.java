/*
 * Keeps the paints and colours used to draw the crossword grid. Cell colours come from the current
 * theme's attributes, and any saved in the private "colors" preferences override them. The grid
 * background colour and image are stored there too. Remote colours are used only with theme 0 and
 * when the user has chosen none. loadThemeColors has to run before the cell colour getters return
 * set values. setCellSize fits the text paint and gives getTextSize its value.
 */
package com.belmelor.android.crossword.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;

import com.belmelor.android.crossword.billing.RemoteConfigManager;
import com.orium.english.crosswords.R;

import timber.log.Timber;

import java.util.LinkedHashSet;
import java.util.Set;

public final class GridStyle {

  private static final String KEY_GRID_BG_COLOR = "KEY_GRID_BG_COLOR";
  private static final String KEY_GRID_BG_IMAGE = "KEY_GRID_BG_IMAGE";
  // The cell colours chosen in SelectColorsActivity, in its spinner order.
  private static final String[] KEY_CELL_COLORS = {"KEY_CELL_COLOR", "KEY_CELL_ACTIVE_COLOR",
      "KEY_CELL_SOLVED_COLOR", "KEY_CELL_HIGH_COLOR", "KEY_CELL_TEXT_COLOR", "KEY_CELL_BORDER_COLOR"};

  private float cellSize;
  private int fallbackTextColor = Color.parseColor("#FF222222");
  private final SharedPreferences colorPrefs;
  private final Context context;
  private final RemoteConfigManager colorSource;
  /**
   * Colour resource ids, turned into colours in getBackgroundPalette.
   */
  private final static int[] gridBackgroundColors;

  private Paint mPaint;
  private Paint textPaint;

  private int cellColor;
  private int solvedColor;
  private int activeColor;
  private int highColor;
  private int borderColor;
  // A chosen normal cell colour wins over the remote one.
  private boolean cellColorChosen;
  private int gridTextSize;
  private boolean hintsVisible;

  static {
    gridBackgroundColors = new int[]{
        R.color.bg_grid_light, R.color.bg_grid_red, R.color.bg_grid_purple, R.color.bg_grid_indigo,
        R.color.bg_grid_blue, R.color.bg_grid_cyan, R.color.bg_grid_teal, R.color.bg_grid_green,
        R.color.bg_grid_green_light, R.color.bg_grid_lime, R.color.bg_grid_yellow,
        R.color.bg_grid_orange, R.color.bg_grid_blue_gray, R.color.bg_grid_dark
    };
  }

  public GridStyle(Context context, RemoteConfigManager colorSource) {
    colorPrefs = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
    this.context = context;
    this.colorSource = colorSource;
    textPaint = new Paint();
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    mPaint = new Paint();
  }


  /**
   * Each colour first comes from the theme, then is replaced by its saved value where one exists.
   * For example, a saved active colour replaces the theme's, while unsaved keys keep the theme
   * value.
   */
  public void loadThemeColors(Context context) {
    solvedColor = AppUtils.resolveThemeAttribute(context, R.attr.crossGridCellSolvedColor);
    activeColor = AppUtils.resolveThemeAttribute(context, R.attr.crossGridCellActiveColor);
    cellColor = AppUtils.resolveThemeAttribute(context, R.attr.crossGridCellColor);
    highColor = AppUtils.resolveThemeAttribute(context, R.attr.crossGridCellHighColor);
    textPaint.setColor(AppUtils.resolveThemeAttribute(context, R.attr.crossGridTextColor));
    // Saved cell colours take the place of the theme's; the border has none in the themes.
    cellColorChosen = colorPrefs.contains(KEY_CELL_COLORS[0]);
    cellColor = colorPrefs.getInt(KEY_CELL_COLORS[0], cellColor);
    activeColor = colorPrefs.getInt(KEY_CELL_COLORS[1], activeColor);
    solvedColor = colorPrefs.getInt(KEY_CELL_COLORS[2], solvedColor);
    highColor = colorPrefs.getInt(KEY_CELL_COLORS[3], highColor);
    textPaint.setColor(colorPrefs.getInt(KEY_CELL_COLORS[4], textPaint.getColor()));
    borderColor = colorPrefs.getInt(KEY_CELL_COLORS[5], Color.TRANSPARENT);
  }

  public void saveCellColors() {
    // Saving the cell colour makes it count as chosen at the next load, so it then wins over the
    // remote colour.
    int[] colors = {cellColor, activeColor, solvedColor, highColor, textPaint.getColor(), borderColor};
    SharedPreferences.Editor editor = colorPrefs.edit();
    for (int i = 0; i < colors.length; i++) {
      editor.putInt(KEY_CELL_COLORS[i], colors[i]);
    }
    editor.apply();
  }

  /**
   * Drops the saved cell colours and goes back to those of the current theme.
   */
  public void resetCellColors() {
    SharedPreferences.Editor editor = colorPrefs.edit();
    for (String key : KEY_CELL_COLORS) {
      editor.remove(key);
    }
    editor.apply();
    // The theme is resolved through a wrapper built from the saved theme choice, not from the
    // stored context's own theme. With its key removed, the cell colour is no longer counted as
    // chosen.
    loadThemeColors(new ContextThemeWrapper(context, ThemeUtils.getThemeStyle(AppPreferences.getTheme())));
  }

  public void setCellColor(int color) {
    // The setters change only this object. Nothing is stored until saveCellColors runs.
    cellColor = color;
    cellColorChosen = true;
  }

  public void setActiveColor(int color) {
    activeColor = color;
  }

  public void setSolvedColor(int color) {
    solvedColor = color;
  }

  public void setHighColor(int color) {
    highColor = color;
  }

  public int getTextColor() {
    return textPaint.getColor();
  }

  public void setTextColor(int color) {
    textPaint.setColor(color);
  }

  /**
   * Transparent, the default, draws no border: the background shows between the cells.
   */
  public int getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(int color) {
    borderColor = color;
  }


  public int[] getBackgroundPalette(Activity activity) {
    // The set keeps insertion order and drops duplicates. The theme colour comes first, then the
    // 14 fixed colours, so if the theme colour equals one of them the array has 14 entries instead
    // of 15.
    Set<Integer> palette = new LinkedHashSet<>();
    palette.add(AppUtils.resolveThemeAttribute(activity, R.attr.crossGridBackgroundColor));

    for (int i = 0; i < gridBackgroundColors.length; i++) {
      palette.add(ContextCompat.getColor(activity, gridBackgroundColors[i]));
    }

    int[] result = new int[palette.size()];
    int i = 0;
    for (int argb : palette) {
      result[i] = argb;
      i++;
    }
    return result;
  }

  public int getGridBgColor() {
    // -1 stands for no colour. A saved colour wins; without one, the remote colour is used only
    // for theme 0 and when it is not -1.
    if (!colorPrefs.contains(KEY_GRID_BG_COLOR)) {
      if (isThemeDefault() && colorSource.getGridBgColor() != -1) {
        return colorSource.getGridBgColor();
      }
      return -1;
    }
    return colorPrefs.getInt(KEY_GRID_BG_COLOR, 0);
  }

  public void setGridBgColor(int color) {
    colorPrefs
        .edit()
        .putInt(KEY_GRID_BG_COLOR, color)
        .apply();
  }

  public void clearGridBgColor() {
    colorPrefs
        .edit()
        .remove(KEY_GRID_BG_COLOR)
        .apply();
  }

  public int getGridBgColorOrDefault(Activity activity) {
    // Falls back to the theme's grid background when getGridBgColor returns -1.
    int storedGridBgColor = getGridBgColor();
    if (storedGridBgColor == -1) {
      return AppUtils.resolveThemeAttribute(activity, R.attr.crossGridBackgroundColor);
    } else {
      return storedGridBgColor;
    }
  }

  public String getGridBgImage() {
    // null when no image is stored.
    return colorPrefs.getString(KEY_GRID_BG_IMAGE, null);
  }

  public void clearGridBgImage() {
    colorPrefs.edit().remove(KEY_GRID_BG_IMAGE).apply();
  }

  public void setGridBgImage(String url) {
    colorPrefs.edit().putString(KEY_GRID_BG_IMAGE, url).apply();
  }

  public int getTextSize() {
    return gridTextSize;
  }

  public int getSolvedColor() {
    return solvedColor;
  }

  public int getFallbackTextColor() {
    return fallbackTextColor;
  }

  public int getCellColor() {
    // The remote cell colour is used only when none is chosen, theme 0 is active and the remote
    // value is not -1.
    if (!cellColorChosen && isThemeDefault() && colorSource.getCellBgColor() != -1) {
      return colorSource.getCellBgColor();
    }

    return cellColor;
  }

  private boolean isThemeDefault() {
    return (AppPreferences.getTheme() == 0);
  }

  public float getCellSize() {
    return cellSize;
  }

  public void setCellSize(float newCellSize) {
    // Non-positive and unchanged sizes are ignored, so the fit runs only when the size really
    // changes.
    if (newCellSize > 0 && newCellSize != cellSize) {
      cellSize = newCellSize;
      fitTextSize();
    }
  }

  public Paint getPaint() {
    // Every caller gets the same Paint, cleared of settings made by an earlier caller, so it must
    // not be held across calls.
    mPaint.reset();

    return mPaint;
  }

  public Paint getTextPaint() {
    return textPaint;
  }

  /**
   * Starts from the paint's current size, so each fit continues from the previous one. The size
   * grows by 1.2 until the bounds of "aa" reach the cell size in both width and height. It then
   * shrinks by 0.8 in integer steps until the width of "aa" plus 20% fits the cell. For example,
   * 96 becomes 76, since 76.8 truncates. The grid text size is a third of the result, so 60 gives
   * 20.
   */
  private void fitTextSize() {
    Rect r = new Rect();
    textPaint.getTextBounds("aa", 0, "aa".length(), r);

    Timber.d("correctText, mCellSize=%s, bounds=%s", cellSize, r);

    // at first increase text size until it fills the cell
    while (r.width() < cellSize || r.height() < cellSize) {
      textPaint.setTextSize((float) (textPaint.getTextSize() * 1.2));
      textPaint.getTextBounds("aa", 0, "aa".length(), r);
    }

    // then decrease it until the text with some margin fits the cell width
    int size = (int) textPaint.getTextSize();
    while (textPaint.measureText("aa") * 1.2 > cellSize) {
      size *= .8;
      textPaint.setTextSize(size);
      textPaint.getTextBounds("aa", 0, "aa".length(), r);
    }
    Timber.d("correctText, size=%s", size);

    gridTextSize = size / 3;
  }

  public int getHighColor() {
    return highColor;
  }

  public int getActiveColor() {
    return activeColor;
  }

  public void setHintsVisible(boolean hintsVisible) {
    // Only stored and returned here.
    this.hintsVisible = hintsVisible;
  }

  public boolean areHintsVisible() {
    return hintsVisible;
  }
}
