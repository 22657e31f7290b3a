/*
 * Implements AppComponent by wiring factories for preferences, context, database, analytics,
 * remote config, ads, sign-in, games and billing into cached providers. The inject overloads then
 * pull from these providers and set fields on a screen, either through a per-class injector helper
 * or by direct assignment. The Builder requires an AppModule, which owns the Application that
 * every root factory reads. Provider-backed objects are shared for the component's life, while the
 * menu listener and sound player are rebuilt on each request.
 */
package com.belmelor.android.crossword.di;

import android.app.Application;
import android.content.Context;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.LanguageDialog;
import com.belmelor.android.crossword.ActivityInjector;
import com.belmelor.android.crossword.AppInjector;
import com.belmelor.android.crossword.FieldBinder;
import com.belmelor.android.crossword.BaseSplashActivity;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.fragments.DailyRewardDialog;
import com.belmelor.android.crossword.fragments.DependencyInjector;
import com.belmelor.android.crossword.fragments.HintsFragment;
import com.belmelor.android.crossword.fragments.HintsFragmentInjector;
import com.belmelor.android.crossword.fragments.OptionsDialog;
import com.belmelor.android.crossword.fragments.OptionsDialogInjector;
import com.belmelor.android.crossword.fragments.ReportErrorDialog;
import com.belmelor.android.crossword.fragments.ReportErrorDialogInjector;
import com.belmelor.android.crossword.fragments.SelectLevelFragment;
import com.belmelor.android.crossword.fragments.SelectLevelFragmentInjector;
import com.belmelor.android.crossword.main.ActivityMenuListener;
import com.belmelor.android.crossword.main.FeedbackActivity;
import com.belmelor.android.crossword.manage.WordListActivity;
import com.belmelor.android.crossword.manage.WordListActivityInjector;
import com.belmelor.android.crossword.play.GameController;
import com.belmelor.android.crossword.play.GameControllerInjector;
import com.belmelor.android.crossword.play.PlayActivity;
import com.belmelor.android.crossword.play.PlayActivityInjector;
import com.belmelor.android.crossword.settings.SettingsActivity;
import com.belmelor.android.crossword.settings.SettingsActivityInjector;
import com.belmelor.android.crossword.store.StoreActivity;
import com.belmelor.android.crossword.store.StoreActivityInjector;
import com.belmelor.android.crossword.ui.start.StartActivity;
import com.belmelor.android.crossword.ui.start.StartActivityInjector;
import com.belmelor.android.crossword.util.AdManager;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.DependencyFactory;
import com.belmelor.android.crossword.util.GamesManager;
import com.belmelor.android.crossword.util.GamesManagerFactory;
import com.belmelor.android.crossword.util.GridStyle;
import com.belmelor.android.crossword.util.GridStyleFactory;
import com.belmelor.android.crossword.util.SignInPrefs;
import com.belmelor.android.crossword.util.SignInPrefsFactory;
import com.belmelor.android.crossword.util.SoundPlayer;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.analytics.TrackerHubFactory;
import com.belmelor.android.crossword.billing.BillingManager;
import com.belmelor.android.crossword.billing.BillingManagerFactory;
import com.belmelor.android.crossword.billing.RemoteConfigManager;
import com.belmelor.android.crossword.billing.RemoteConfigManagerFactory;
import com.belmelor.android.crossword.view.GridWordView;
import com.belmelor.android.crossword.view.GridWordViewInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every Provider field below is wrapped in DoubleCheck, so each dependency is created once per
 * component, lazily on its first get().
 */
public final class DaggerAppComponent implements AppComponent {
	/**
	 * Read only by the games manager factory, so SignInPrefs is built the first time GamesManager
	 * is.
	 */
	private Provider<SignInPrefs> signInPrefsProvider;

	private Provider<AppPreferences> repositoryProvider;

	/**
	 * Context and Application both come from the same AppModule field, so both providers yield the
	 * same object.
	 */
	private Provider<Context> contextProvider;

	private Provider<CrossDatabase> databaseProvider;

	private Provider<GamesManager> gamesManagerProvider;

	private Provider<Application> applicationProvider;

	private Provider<TrackerHub> analyticsProvider;

	/**
	 * Built without inputs, and read by ads, grid style, billing and several screens.
	 */
	private Provider<RemoteConfigManager> remoteConfigManagerProvider;

	private Provider<AdManager> adManagerProvider;

	private Provider<GridStyle> gridStyleProvider;

	private Provider<BillingManager> billingProvider;

	/**
	 * A plain module object rather than a provider; build() gives it a default when none is set.
	 */
	private MenuModule menuModule;

	private DaggerAppComponent(Builder builder) {
		initialize(builder);
	}
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Makes a new listener on every call; only its tracker and preferences are shared singletons.
	 */
	private ActivityMenuListener createMenuCallback() {
		return MenuCallbackFactory.proxyProvideMenuCallback(this.menuModule, this.analyticsProvider.get(), this.repositoryProvider.get());
	}

	/**
	 * Makes a new SoundPlayer on every call, so StartActivity and GameController each get their
	 * own player over the same context and preferences.
	 */
	private SoundPlayer createSoundPlayer() {
		return new SoundPlayer(this.contextProvider.get(), this.repositoryProvider.get());
	}

	/**
	 * Order matters here because each factory captures the provider references passed to it when
	 * it is created. A provider assigned later would still be null at that point.
	 */
	private void initialize(final Builder builder) {

		// Preferences come first because analytics, ads and games manager all take this provider.
		this.repositoryProvider = DoubleCheck.provider(RepositoryFactory.create(builder.appModule));
		this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
		this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.appModule));
		// Must come after the application and repository providers it receives; if moved above
		// them, TrackerHubFactory would capture nulls.
		this.analyticsProvider = DoubleCheck.provider(TrackerHubFactory.create(applicationProvider, repositoryProvider));
		this.remoteConfigManagerProvider = DoubleCheck.provider(RemoteConfigManagerFactory.create());
		// AdManager is built from the context, tracker, preferences and remote config providers.
		this.adManagerProvider = DoubleCheck.provider(DependencyFactory.newFactory(contextProvider, analyticsProvider, repositoryProvider, remoteConfigManagerProvider));
		// Copied before any inject call so createMenuCallback has a module to use.
		this.menuModule = builder.menuModule;
		this.signInPrefsProvider = DoubleCheck.provider(SignInPrefsFactory.create(contextProvider));
		// Database and sign-in providers are set before the games manager line, which takes both.
		this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(builder.appModule));
		this.gamesManagerProvider = DoubleCheck.provider(GamesManagerFactory.create(contextProvider, signInPrefsProvider, databaseProvider, repositoryProvider));
		// Grid style and billing both follow remote config, which they take as input.
		this.gridStyleProvider = DoubleCheck.provider(GridStyleFactory.create(contextProvider, remoteConfigManagerProvider));
		this.billingProvider = DoubleCheck.provider(BillingManagerFactory.create(contextProvider, remoteConfigManagerProvider));
	}

	/**
	 * Each call returns the same cached instance, built on the first call.
	 */
	@Override
	public AppPreferences getRepository() {
		return repositoryProvider.get();
	}

	@Override
	public void inject(StartActivity activity) {
		injectStartActivity(activity);
	}

	@Override
	public void inject(GameController gameController) {
		injectGameController(gameController);
	}

	@Override
	public void inject(FeedbackActivity activity) {
		injectFeedbackActivity(activity);
	}

	@Override
	public void inject(App app) {
		injectApp(app);
	}

	@Override
	public void inject(PlayActivity activity) {
		injectPlayActivity(activity);
	}

	@Override
	public void inject(SettingsActivity activity) {
		injectSettingsActivity(activity);
	}

	@Override
	public void inject(OptionsDialog dialog) {
		injectOptionsDialog(dialog);
	}

	@Override
	public void inject(GridWordView gameView) {
		injectGridWordView(gameView);
	}

	@Override
	public void inject(HintsFragment hintsFragment) {
		injectHintsFragment(hintsFragment);
	}

	@Override
	public void inject(DailyRewardDialog dailyRewardDialog) {
		injectDailyRewardDialog(dailyRewardDialog);
	}

	@Override
	public void inject(ReportErrorDialog dialog) {
		injectReportErrorDialog(dialog);
	}

	@Override
	public void inject(SelectLevelFragment fragment) {
		injectSelectLevelFragment(fragment);
	}

	@Override
	public void inject(StoreActivity activity) {
		injectStoreActivity(activity);
	}

	@Override
	public void inject(BaseSplashActivity splashActivity) {
		// BaseSplashActivity is filled through the shared ActivityInjector helpers rather than a
		// class-specific injector.
		injectBaseSplashActivity(splashActivity);
	}

	@Override
	public void inject(WordListActivity activity) {
		injectWordListActivity(activity);
	}

	@Override
	public void inject(LanguageDialog languageDialog) {
		injectLanguageDialog(languageDialog);
	}

	/**
	 * Wired directly through the activity's own setters, with no helper class.
	 */
	@Override
	public void inject(com.belmelor.android.crossword.manage.ClueExceptionsActivity activity) {
		activity.setDatabase(databaseProvider.get());
		activity.setAnalyticsWrapper(analyticsProvider.get());
	}

	@Override
	public void inject(com.belmelor.android.crossword.manage.CustomCluesActivity activity) {
		activity.setDatabase(databaseProvider.get());
		activity.setAnalyticsWrapper(analyticsProvider.get());
	}

	@Override
	public void inject(com.belmelor.android.crossword.theme.SelectColorsActivity activity) {
		// Kotlin @Inject lateinit properties: their backing fields are public.
		activity.remoteConfigManager = remoteConfigManagerProvider.get();
		activity.prefs = repositoryProvider.get();
		// colorOptions receives the same GridStyle singleton that PlayActivity, SettingsActivity,
		// OptionsDialog and GridWordView get.
		activity.colorOptions = gridStyleProvider.get();
	}

	/**
	 * The first get() on a provider builds its object along with every dependency not yet built.
	 * For example, adManagerProvider.get() here can also create the Application context,
	 * TrackerHub, AppPreferences and RemoteConfigManager.
	 */
	private StartActivity injectStartActivity(StartActivity instance) {
		StartActivityInjector.injectAdManager(instance, adManagerProvider.get());
		StartActivityInjector.injectSettings(instance, repositoryProvider.get());
		StartActivityInjector.injectAnalytics(instance, analyticsProvider.get());
		// The menu listener and sound player are new per injection, unlike the other values, which
		// are shared singletons.
		StartActivityInjector.injectMenuListener(instance, createMenuCallback());
		StartActivityInjector.injectSoundPlayer(instance, createSoundPlayer());
		StartActivityInjector.injectGamesManager(instance, gamesManagerProvider.get());
		StartActivityInjector.injectDatabase(instance, databaseProvider.get());
		return instance;
	}

	private GameController injectGameController(GameController instance) {
		GameControllerInjector.injectAnalytics(instance, analyticsProvider.get());
		// The fresh SoundPlayer goes through injectPlayState, so the controller does not share the
		// start screen's player.
		GameControllerInjector.injectPlayState(instance, createSoundPlayer());
		GameControllerInjector.injectSettings(instance, repositoryProvider.get());
		// injectProgress receives the GamesManager singleton, the same one the start and settings
		// screens hold.
		GameControllerInjector.injectProgress(instance, gamesManagerProvider.get());
		GameControllerInjector.injectRemoteConfig(instance, remoteConfigManagerProvider.get());
		return instance;
	}

	private FeedbackActivity injectFeedbackActivity(FeedbackActivity instance) {
		com.belmelor.android.crossword.main.FeedbackActivityInjector.injectPrefs(instance, repositoryProvider.get());
		com.belmelor.android.crossword.main.FeedbackActivityInjector.injectAnalyticsWrapper(instance, analyticsProvider.get());
		return instance;
	}

	/**
	 * The App object receives only the preferences store.
	 */
	private App injectApp(App instance) {
		AppInjector.injectPrefs(instance, repositoryProvider.get());
		return instance;
	}

	/**
	 * PlayActivity gets the shared AdManager, GridStyle and database along with analytics and
	 * preferences.
	 */
	private PlayActivity injectPlayActivity(PlayActivity instance) {
		PlayActivityInjector.injectAnalytics(instance, analyticsProvider.get());
		PlayActivityInjector.injectSettings(instance, repositoryProvider.get());
		PlayActivityInjector.injectAds(instance, adManagerProvider.get());
		PlayActivityInjector.injectGridStyle(instance, gridStyleProvider.get());
		PlayActivityInjector.injectDatabase(instance, databaseProvider.get());
		return instance;
	}

	/**
	 * Settings share GamesManager and AdManager with StartActivity, since both come from cached
	 * providers.
	 */
	private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
		SettingsActivityInjector.injectSettings(instance, repositoryProvider.get());
		SettingsActivityInjector.injectGridStyle(instance, gridStyleProvider.get());
		SettingsActivityInjector.injectAnalytics(instance, analyticsProvider.get());
		SettingsActivityInjector.injectGamesManager(instance, gamesManagerProvider.get());
		SettingsActivityInjector.injectAdManager(instance, adManagerProvider.get());
		return instance;
	}

	private OptionsDialog injectOptionsDialog(OptionsDialog instance) {
		OptionsDialogInjector.injectSettings(instance, repositoryProvider.get());
		OptionsDialogInjector.injectGridStyle(instance, gridStyleProvider.get());
		return instance;
	}

	private GridWordView injectGridWordView(GridWordView instance) {
		GridWordViewInjector.injectSettings(instance, repositoryProvider.get());
		GridWordViewInjector.injectGridStyle(instance, gridStyleProvider.get());
		return instance;
	}

	private HintsFragment injectHintsFragment(HintsFragment instance) {
		HintsFragmentInjector.injectSettings(instance, repositoryProvider.get());
		HintsFragmentInjector.injectAdManager(instance, adManagerProvider.get());
		HintsFragmentInjector.injectRemoteConfig(instance, remoteConfigManagerProvider.get());
		return instance;
	}

	/**
	 * Served through DependencyInjector.
	 */
	private DailyRewardDialog injectDailyRewardDialog(DailyRewardDialog instance) {
		DependencyInjector.injectSettings(instance, repositoryProvider.get());
		DependencyInjector.injectAnalytics(instance, analyticsProvider.get());
		DependencyInjector.injectGamesManager(instance, gamesManagerProvider.get());
		DependencyInjector.injectAdManager(instance, adManagerProvider.get());
		return instance;
	}

	/**
	 * This dialog receives only the analytics tracker.
	 */
	private ReportErrorDialog injectReportErrorDialog(ReportErrorDialog instance) {
		ReportErrorDialogInjector.injectAnalytics(instance, analyticsProvider.get());
		return instance;
	}

	private SelectLevelFragment injectSelectLevelFragment(SelectLevelFragment instance) {
		SelectLevelFragmentInjector.injectDatabase(instance, databaseProvider.get());
		SelectLevelFragmentInjector.injectSettings(instance, repositoryProvider.get());
		SelectLevelFragmentInjector.injectAnalytics(instance, analyticsProvider.get());
		SelectLevelFragmentInjector.injectRemoteConfig(instance, remoteConfigManagerProvider.get());
		return instance;
	}

	/**
	 * StoreActivity and BaseSplashActivity hold the same BillingManager, built once on the first
	 * of their injections.
	 */
	private StoreActivity injectStoreActivity(StoreActivity instance) {
		StoreActivityInjector.injectSettings(instance, repositoryProvider.get());
		StoreActivityInjector.injectBillingManager(instance, billingProvider.get());
		StoreActivityInjector.injectAnalytics(instance, analyticsProvider.get());
		StoreActivityInjector.injectRemoteConfig(instance, remoteConfigManagerProvider.get());
		return instance;
	}

	private BaseSplashActivity injectBaseSplashActivity(BaseSplashActivity instance) {
		ActivityInjector.injectBillingManager(instance, billingProvider.get());
		ActivityInjector.injectPrefs(instance, repositoryProvider.get());
		ActivityInjector.injectAnalytics(instance, analyticsProvider.get());
		ActivityInjector.injectRemoteConfig(instance, remoteConfigManagerProvider.get());
		return instance;
	}

	private WordListActivity injectWordListActivity(WordListActivity instance) {
		WordListActivityInjector.setDatabase(instance, databaseProvider.get());
		WordListActivityInjector.setAnalyticsWrapper(instance, analyticsProvider.get());
		return instance;
	}

	/**
	 * FieldBinder.bind receives only the preferences, the dialog's single dependency here.
	 */
	private LanguageDialog injectLanguageDialog(LanguageDialog instance) {
		FieldBinder.bind(instance, repositoryProvider.get());
		return instance;
	}

	@Override
	public void inject(com.belmelor.android.crossword.activities.GoogleGamesAccountActivity activity) {
		// The screen shares the singleton GamesManager with the start and settings screens.
		activity.googleGamesHelper = gamesManagerProvider.get();
	}

	/**
	 * Sets public fields directly with the shared tracker, remote config, database and
	 * preferences.
	 */
	@Override
	public void inject(com.belmelor.android.crossword.generator.GeneratorActivity activity) {
		activity.analyticsWrapper = analyticsProvider.get();
		activity.remoteConfig = remoteConfigManagerProvider.get();
		activity.db = databaseProvider.get();
		activity.prefs = repositoryProvider.get();
	}

	/**
	 * Collects the modules before construction; menuModule stays null until build() supplies a
	 * default.
	 */
	public static final class Builder {
		private AppModule appModule;

		private MenuModule menuModule;

		private Builder() {
		}


		/**
		 * Calling build() without appModule() throws IllegalStateException naming AppModule, for
		 * example builder().build().
		 */
		public AppComponent build() {
			if (appModule == null) {
				throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
			}
			if (menuModule == null) {
				this.menuModule = new MenuModule();
			}
			return new DaggerAppComponent(this);
		}

		/**
		 * Passing null throws NullPointerException at once; a second call replaces the first
		 * module.
		 */
		public Builder appModule(AppModule appModule) {
			this.appModule = Preconditions.checkNotNull(appModule);
			return this;
		}
	}
}
