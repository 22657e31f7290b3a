/*
 * Maps the stored theme index (0 to 4: light, dark, blue, green, cyan) to a display name and to a
 * style resource, and applies that style to an activity. The style has to be applied before the
 * activity inflates its views to take effect.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.orium.english.crosswords.R;

public class ThemeUtils {

    public static void applyTheme(AppCompatActivity activity, int theme) {
        activity.setTheme(getThemeStyle(theme));
    }

    public static String getThemeName(Context context, int theme) {
        switch (theme) {
            case 0:
                return context.getString(R.string.theme_light);

            case 1:
                return context.getString(R.string.theme_dark);
            case 2:

                return context.getString(R.string.theme_blue);
            case 3:
                return context.getString(R.string.theme_green);
            case 4:
                return context.getString(R.string.theme_cyan);
            default:
                // An unknown index gets the label "unknown" here, while getThemeStyle falls back
                // to the light style.
                return "unknown";
        }
    }

    public static int getThemeStyle(int themeIndex) {
        switch (themeIndex) {
            // default shares case 0, so any out-of-range index gets the light theme.
            default:
            case 0:
                return R.style.AppTheme_Light;
            case 1:
                return R.style.AppTheme_Dark;
            case 2:
                return R.style.AppTheme_Blue;
            case 3:
                return R.style.AppTheme_Green;
            case 4:
                return R.style.AppTheme_Cyan;
        }
    }
}
