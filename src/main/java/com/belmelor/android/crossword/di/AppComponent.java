/*
 * Declares the injection entry points for the app's object graph. getRepository hands out the
 * shared preferences store, and each inject overload fills the dependencies of an object that
 * Android or the app creates itself, such as activities, fragments, dialogs, a view, the game
 * controller and the App. DaggerAppComponent implements it, so an object only receives what that
 * class's matching inject method sets.
 */
package com.belmelor.android.crossword.di;

import com.belmelor.android.crossword.BaseSplashActivity;
import com.belmelor.android.crossword.util.AppPreferences;

public interface AppComponent {

    /**
     * Returns the same AppPreferences instance that the inject methods put into every screen.
     */
    AppPreferences getRepository();

    /**
     * Overloads are picked at compile time by the argument's declared type, so a subclass passed
     * as itself still needs its own overload or it falls back to its closest supertype's.
     */
    void inject(com.belmelor.android.crossword.ui.start.StartActivity activity);

    void inject(com.belmelor.android.crossword.play.GameController gameController);

    void inject(com.belmelor.android.crossword.main.FeedbackActivity feedbackActivity);

    void inject(com.belmelor.android.crossword.App app);

    void inject(com.belmelor.android.crossword.play.PlayActivity playActivity);

    void inject(com.belmelor.android.crossword.settings.SettingsActivity settingsActivity);

    void inject(com.belmelor.android.crossword.fragments.OptionsDialog optionsDialog);

    void inject(com.belmelor.android.crossword.view.GridWordView gameView);

    void inject(com.belmelor.android.crossword.fragments.HintsFragment hintsFragment);

    void inject(com.belmelor.android.crossword.fragments.DailyRewardDialog dailyRewardDialog);

    void inject(com.belmelor.android.crossword.fragments.ReportErrorDialog reportErrorDialog);

    void inject(com.belmelor.android.crossword.fragments.SelectLevelFragment selectLevelFragment);

    void inject(com.belmelor.android.crossword.store.StoreActivity storeActivity);

    /**
     * A subclass of BaseSplashActivity with no overload of its own resolves here and gets only the
     * fields set for BaseSplashActivity.
     */
    void inject(BaseSplashActivity splashActivity);

    void inject(com.belmelor.android.crossword.LanguageDialog languageDialog);

    void inject(com.belmelor.android.crossword.manage.WordListActivity wordListActivity);

    void inject(com.belmelor.android.crossword.manage.ClueExceptionsActivity clueExceptionsActivity);

    void inject(com.belmelor.android.crossword.manage.CustomCluesActivity customCluesActivity);
    void inject(com.belmelor.android.crossword.activities.GoogleGamesAccountActivity googleGamesAccountActivity);
    void inject(com.belmelor.android.crossword.theme.SelectColorsActivity selectColorsActivity);
    void inject(com.belmelor.android.crossword.generator.GeneratorActivity generatorActivity);
}
