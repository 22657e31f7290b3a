/*
 * Runs the start screen: a navigation drawer and a tabbed ViewPager with one page per crossword
 * category, plus the hint badge, daily reward, rate prompt, ad consent and games sign-in.
 * populateMenu fills the drawer menu and the pager adapter from one category list, using each
 * category's index as both menu item id and page position, and the selected index is saved to
 * prefs. The last unsolved level may be offered after the daily check finds no reward, after a
 * reward dialog is dismissed, or after a rewarded ad returns, with alreadySeen and doubleReward
 * deciding which path fires.
 */
package com.belmelor.android.crossword.ui.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import timber.log.Timber;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.activities.BaseThemedActivity;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.db.DbLevel;
import com.belmelor.android.crossword.fragments.DailyRewardDialog;
import com.belmelor.android.crossword.fragments.LevelInfoDialog;
import com.belmelor.android.crossword.main.ActivityMenuListener;
import com.belmelor.android.crossword.main.FeedbackActivity;
import com.belmelor.android.crossword.settings.SettingsActivity;
import com.belmelor.android.crossword.store.StoreActivity;
import com.belmelor.android.crossword.util.AdManager;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.CategoryRepository;
import com.belmelor.android.crossword.util.DateUtils;
import com.belmelor.android.crossword.util.GamesManager;
import com.belmelor.android.crossword.util.LevelStorage;
import com.belmelor.android.crossword.util.Result;
import com.belmelor.android.crossword.util.RxSchedulers;
import com.belmelor.android.crossword.util.SoundPlayer;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.view.DotIndicatorDrawable;
import com.orium.english.crosswords.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StartActivity extends BaseThemedActivity
    implements NavigationView.OnNavigationItemSelectedListener, com.michaelflisar.gdprdialog.GDPR.IGDPRCallback, GamesManager.SignInListener,
    DailyRewardDialog.DailyRewardListener {

  /**
   * Menu order of the first category item; item i gets order i + 10, e.g. the third category (i =
   * 2) gets 12, so categories keep their list order among themselves.
   */
  private static final int FIRST_CATEGORY_ORDER = 10;

  /**
   * Filled by the inject call in onCreate; none of these may be used before it.
   */
  AppPreferences prefs;
  TrackerHub analytics;
  AdManager adManager;
  SoundPlayer soundPlayer;
  ActivityMenuListener menuHelper;
  GamesManager playGames;
  CrossDatabase database;
  // Disposables
  private Disposable loadSubscription = Disposables.empty();
  /**
   * Subscribed in onResume and disposed in onPause, so the badge follows the hint count only while
   * the screen is resumed.
   */
  private Disposable rewardSubscription = Disposables.empty();
  // UI elements
  private TextView badgeView;
  /**
   * Toggle icon that shows a dot while any category is new; stays null when there is no action
   * bar, so users of it check for null.
   */
  private DotIndicatorDrawable drawerArrow;
  private NavigationView navigationView;
  private DrawerLayout drawerLayout;
  private ViewPager viewPager;
  // Dialogs
  private AlertDialog dialog;
  private DailyRewardDialog rewardDialog;
  // Data
  private final List<DbCategory> categories = new ArrayList<>();
  /**
   * True once the drawer has been opened; loaded from prefs so that first opening is stored only
   * one time.
   */
  private boolean firstDrawerOpen;
  /**
   * Restored from saved state on recreation, otherwise read from prefs; when true, onStart records
   * the open time instead of checking the daily reward.
   */
  private boolean firstTime = false;
  /**
   * Set when a rewarded ad is requested from the reward dialog; onResume clears it and then offers
   * the pending level.
   */
  private boolean doubleReward;
  /**
   * False only on a fresh launch without the alreadySeen extra; set true on recreation and on
   * every pause, so the daily check and reward dismissal stop offering the pending level after the
   * first visit.
   */
  private boolean alreadySeen;
  /**
   * Pager position, kept in step with prefs by onPageSelected and used by populateMenu to pick the
   * initially checked item.
   */
  private int currentPage;

  /**
   * Maps each category menu item instance to its category, so a drawer tap resolves to a category
   * without going through the item id.
   */
  private final HashMap<MenuItem, DbCategory> menuCategories = new HashMap<>();

  private Disposable timerSubscription = Disposables.empty();
  private Disposable levelSubscription = Disposables.empty();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_start);

    // Injection has to happen here, before prefs and the other injected fields are read below.
    App app = (App) getApplicationContext();
    app.getAppComponent().inject(this);

    firstDrawerOpen = prefs.isMenuOpened();
    currentPage = prefs.getCategoryIndex(0);
    // Saved state wins over prefs for firstTime, so a rotation keeps the value read at first
    // launch.
    if (savedInstanceState != null) {
      firstTime = savedInstanceState.getBoolean("isFirstTime");
      doubleReward = savedInstanceState.getBoolean("doubleReward");
    } else {
      firstTime = prefs.isFirstPlay();
    }
    initViews();
    playGames.addListener(this);
    // Consent is requested only on a fresh start; a recreated activity treats the pending level as
    // already seen.
    if (savedInstanceState == null) {
      adManager.requestConsent(getApplicationContext());
      alreadySeen = getIntent().getBooleanExtra("alreadySeen", false);
    } else {
      alreadySeen = true;
    }
  }

  /**
   * Reads the stored last level and runs findLevelInfo on the schedulers RxSchedulers supplies;
   * the dialog appears only when an unsolved level was found. Errors are logged at debug level and
   * otherwise dropped, and nothing happens when no last level is stored.
   */
  private void showPendingLevel() {
    final Pair<String, String> pending = prefs.getLastLevel();
    if (pending != null) {
      levelSubscription = Single.fromCallable(() -> findLevelInfo(pending))
          .compose(RxSchedulers.singleSchedulers())
          .subscribe(this::showLevelDialog, Timber::d);
    }
  }

  /**
   * Wraps the level only when its info can be read and the database has either no row for it or no
   * real score yet, i.e. it is unsolved; otherwise wraps null. The wrapper is needed because an
   * RxJava Single cannot emit null.
   */
  private Result findLevelInfo(Pair<String, String> pending) throws Exception {
    final LevelInfo levelInfo = LevelStorage.readLevelInfo(pending.first, pending.second);
    // check is solved
    if (levelInfo != null) {
      final String levelName = Level.getFullName(levelInfo.category, levelInfo.file);
      final DbLevel info = database.getLevelInfo(levelName);
      if (info == null || info.getRealScore() == null) {
        return new Result<>(levelInfo);
      }
    }
    return new Result<LevelInfo>(null);
  }

  private void showLevelDialog(Result result) throws Exception {
    if (result.data != null) {
      final LevelInfoDialog fragment = LevelInfoDialog.newInstance((LevelInfo) result.data);
      fragment.show(getSupportFragmentManager(), fragment.getTag());
    }
  }

  /**
   * These keys must match the ones read back in onCreate.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("isFirstTime", firstTime);
    outState.putBoolean("doubleReward", doubleReward);
  }

  private void initViews() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle(R.string.app_name);

    drawerLayout = findViewById(R.id.drawer_layout);

    // Subclassed only to record the first drawer opening in prefs; after that the flag
    // short-circuits every later open.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
        this, drawerLayout, toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close) {
      @Override public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (!firstDrawerOpen) {
          prefs.setMenuOpened();
          firstDrawerOpen = true;
        }
      }
    };
    final ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      drawerArrow = new DotIndicatorDrawable(supportActionBar.getThemedContext());
      toggle.setDrawerArrowDrawable(drawerArrow);
    }
    drawerLayout.addDrawerListener(toggle);
    // Syncing after the listener is added puts the icon in step with the drawer's current state.
    toggle.syncState();

    navigationView = findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);
    // A null tint keeps the menu icons in their own colours instead of the theme tint.
    navigationView.setItemIconTintList(null);

    viewPager = findViewById(R.id.viewpager);
    viewPager.setOffscreenPageLimit(1);

    TabLayout tabLayout = findViewById(R.id.tabs);
    tabLayout.setupWithViewPager(viewPager);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      // Menu item ids equal category indexes, so the page position doubles as the id to check; the
      // index is also saved so the next launch reopens this page.
      @Override public void onPageSelected(int position) {
        currentPage = position;
        navigationView.setCheckedItem(position);
        prefs.setCategoryIndex(currentPage);
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });

    loadCategories();
  }

  private void loadCategories() {
    // The list is fetched right here on the calling thread, since just() takes a ready value;
    // subscribeOn moves only the emission, and observeOn delivers onNext on the main thread where
    // the views can be touched.
    loadSubscription = Flowable.just(CategoryRepository.getCategories())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<List<DbCategory>>() {
          @Override public void onNext(List<DbCategory> value) {
            populateMenu(value);
          }

          @Override public void onError(Throwable e) {
            Timber.e(e, "onError");
          }

          @Override public void onComplete() {
            Timber.d("onComplete");
          }
        });
  }

  /**
   * Builds the drawer entries and the pager together, so menu item id, pager position and list
   * index all refer to the same category. Categories are appended to the field list; only the item
   * map is cleared first.
   */
  private void populateMenu(List<DbCategory> value) {
    menuCategories.clear();
    categories.addAll(value);
    Menu menu = navigationView.getMenu();
    final CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager());

    int i = 0;
    DbCategory selected = null;
    boolean isShown = false;
    boolean hasNew = false;
    for (; i < categories.size(); i++) {
      final DbCategory category = categories.get(i);
      adapter.addCategory(category);

      int groupId = R.id.levels;
      int itemId = i;
      int order = i + FIRST_CATEGORY_ORDER;

      final CharSequence name = category.name;
      CharSequence title;
      // New categories get a bullet appended, coloured green and drawn at double size; the spans
      // run from the end of the name to the end of the string, e.g. a 7-letter name gives 9 chars
      // and spans over 7 to 9.
      if (category.isNew) {
        String appendix = " \u2022";
        SpannableString s = new SpannableString(name + appendix);
        s.setSpan(new ForegroundColorSpan(Color.GREEN), name.length(), s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new RelativeSizeSpan(2f), name.length(), s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        title = s;
        hasNew = true;
      } else {
        title = name;
      }
      final MenuItem item = menu.add(groupId, itemId, order, title);
      item.setCheckable(true);
      // The item matching the saved page is checked and remembered, to be selected once the
      // adapter is attached.
      if (i == currentPage) {
        item.setChecked(true);
        isShown = true;
        selected = category;
      }
      menuCategories.put(item, category);
    }
    // Attached only after every category is added, since the adapter's count comes from its list.
    viewPager.setAdapter(adapter);
    if (drawerArrow != null) {
      drawerArrow.setEnabled(hasNew);
    }
    // Reached when the saved index matches no loaded category; no page is selected then.
    if (!isShown) {
      Timber.e("nothing was shown on start!");
    }
    if (selected != null) {
      selectCategory(selected);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_start, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // The badge view is fetched again on every prepare, so updateBadge and checkDailyReward see
    // null until the menu has been prepared once.
    final MenuItem item = menu.findItem(R.id.menu_id_star);
    final View actionView = item.getActionView();
    badgeView = actionView.findViewById(R.id.tv_badge);
    badgeView.setText(String.valueOf(prefs.getHintsCount()));
    // Tapping the star opens the reward dialog with count 0, unlike the daily check, which passes
    // the earned reward.
    actionView.setOnClickListener(this::showDailyRewardDialog);

    final MenuItem hideSolved = menu.findItem(R.id.menu_id_hide_solved);
    hideSolved.setChecked(prefs.isHideSolved());

    menuHelper.prepareMenu(this, menu);

    return super.onPrepareOptionsMenu(menu);
  }

  private void showDailyRewardDialog(View view) {
    rewardDialog = DailyRewardDialog.Companion.newInstance(0);
    rewardDialog.show(getSupportFragmentManager(), null);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // Checkable options items do not toggle themselves, so the state is flipped by hand and then
    // saved.
    if (itemId == R.id.menu_id_hide_solved) {
      item.setChecked(!item.isChecked());
      prefs.setHideSolved(item.isChecked());
      return true;
    }
    // Other items go to the shared helper; its return value is ignored here and the super call
    // gives the result.
    menuHelper.handleMenuItem(this, itemId);
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onStart() {
    super.onStart();
    // On a later launch the daily check runs one second after start, on the main thread, and timer
    // errors are ignored; checkDailyReward still returns early if the badge is not set. On the
    // first launch only the open time is recorded, giving later checks a baseline.
    if (!firstTime) {
      timerSubscription = Single.timer(1, TimeUnit.SECONDS)
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribeWith(new io.reactivex.observers.DisposableSingleObserver<Long>() {
            @Override public void onSuccess(Long value) {
              checkDailyReward();
            }

            @Override public void onError(Throwable e) {

            }
          });
    } else {
      final long now = System.currentTimeMillis();
      prefs.setLastOpenTime(now);
    }
  }

  /**
   * A zero result from DateUtils shows no reward and may offer the pending level instead. A
   * negative result restarts at reward 1; a positive one uses the stored counter capped at 5, and
   * the counter is then saved as reward + 1. Example: counter 7 and a positive result give reward
   * 5 and store 6; a negative result gives 1 and stores 2. The open time is updated either way,
   * and any exception is only logged.
   */
  private void checkDailyReward() {
    // Returning here also skips updating the open time, so the next check still compares against
    // the old one.
    if (badgeView == null) {
      return;
    }
    try {
      long last = prefs.getLastOpenTime();
      final Date now = new Date();
      int diff = DateUtils.compareWithPreviousDay(last, now);
      if (diff != 0) {
        int reward = prefs.getDailyRewardCounter();
        if (diff < 0) {
          reward = 1;
        } else {
          if (reward > 5) {
            reward = 5;
          }
        }
        rewardDialog = DailyRewardDialog.Companion.newInstance(reward);
        rewardDialog.show(getSupportFragmentManager(), null);
        prefs.setDailyRewardCounter(reward + 1);
      } else {
        if (!alreadySeen) {
          showPendingLevel();
        }
      }
      prefs.setLastOpenTime(System.currentTimeMillis());
    } catch (Exception e) {
      Timber.e(e);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Asks for a rating only after at least 10 solved levels and when the last solve was under a
    // minute ago, e.g. 12 solved with the last solve 30 s back; the asked flag is stored before
    // the dialog shows.
    if (!prefs.isRateAsked() && prefs.getSolvedCount() >= 10) {
      long time = prefs.getLastSolveTime();
      long now = System.currentTimeMillis();
      if (TimeUnit.MINUTES.toMillis(1) > (now - time)) {
        prefs.setRateAsked();
        showRateDialog();
      }
    }

    // Re-subscribed on each resume and disposed in onPause, so one badge subscription is live
    // while resumed.
    rewardSubscription = prefs.hintsCountObservable()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(count -> updateBadge(count));
    playGames.signInSilently(this, alreadySeen);

    adManager.showConsentDialogIfNeeded(this);

    // Return from the rewarded ad started in onDoubleRewardRequested; the flag is cleared first
    // and the pending level offered regardless of alreadySeen.
    if (doubleReward) {
      doubleReward = false;
      showPendingLevel();
    }
  }

  private void updateBadge(Integer hintsCount) throws Exception {
    if (badgeView != null) {
      badgeView.setText(String.valueOf(hintsCount));
    }
  }

  /**
   * Back closes an open drawer first and leaves the activity only when the drawer is already
   * closed.
   */
  @Override public void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(Gravity.START)) {
      drawer.closeDrawer(Gravity.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // Open dialogs are closed on pause; the reward dialog uses dismissAllowingStateLoss so
    // dismissing does not fail if state has already been saved.
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
    if (rewardDialog != null) {
      rewardDialog.dismissAllowingStateLoss();
      rewardDialog = null;
    }
    rewardSubscription.dispose();
    // From here on the daily check and reward dismissal no longer offer the pending level.
    alreadySeen = true;
  }

  @Override protected void onStop() {
    super.onStop();
    // Pairs with the timer started in onStart, so a check still waiting is dropped when the screen
    // stops.
    timerSubscription.dispose();
    analytics.flush();
  }

  /**
   * Fixed drawer entries are matched by id; anything else goes to the shared menu helper and, if
   * it declines, is looked up as a category item. The drawer is closed and true returned in every
   * case.
   */
  @Override public boolean onNavigationItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case R.id.nav_letter:
        startActivity(new Intent(this, FeedbackActivity.class));
        break;
      case R.id.nav_share:
        AppUtils.shareAndReward(this, prefs, 25);
        analytics.reportAppShare();
        break;
      case R.id.nav_feedback:
        AppUtils.rateApp(this);
        break;
      case R.id.nav_settings:
        startActivity(new Intent(this, SettingsActivity.class));
        break;
      case R.id.nav_store:
        startActivity(new Intent(this, StoreActivity.class));
        break;
      case R.id.nav_sign_in:
        playGames.startSignIn(this);
        break;
      case R.id.nav_leader_board:
        playGames.showLeaderboards(this);
        break;
      case R.id.nav_achivements:
        playGames.showAchievements(this);
        break;
      default:
        if (!menuHelper.handleMenuItem(this, id)) {
          if (item.getGroupId() == R.id.levels) {
            // Looked up by the MenuItem instance, as stored in populateMenu.
            DbCategory aCategory = menuCategories.get(item);
            if (aCategory != null) {
              selectCategory(aCategory);
            }
          }
        }
        break;
    }

    drawerLayout.closeDrawer(Gravity.START);
    return true;
  }

  /**
   * indexOf finds the category by equality with an entry in categories and returns -1 when none
   * matches.
   */
  private void selectCategory(DbCategory category) {
    int index = categories.indexOf(category);
    viewPager.setCurrentItem(index);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override public void finish() {
    super.finish();
  }

  /**
   * First step of the rate flow: liking leads to the rate-thanks dialog, not liking to the
   * feedback dialog. Each step stores its dialog in the field so onPause can dismiss whichever is
   * showing.
   */
  private void showRateDialog() {
    dialog = new AlertDialog.Builder(this).setMessage(R.string.dialog_rate_msg_do_you_like)
        .setPositiveButton(R.string.dialog_rate_yes_like, this::onRateYes)
        .setNegativeButton(R.string.dialog_rate_no_like, this::onRateNo)
        .show();
  }

  private void onRateYes(DialogInterface dialog, int which) {
    dialog.dismiss();
    showRateThanksDialog();
  }

  private void onRateNo(DialogInterface dialog, int which) {
    dialog.dismiss();
    showFeedbackDialog();
  }

  private void showRateThanksDialog() {
    dialog = new AlertDialog.Builder(this).setMessage(R.string.dialog_rate_msg)
        .setPositiveButton(R.string.dialog_rate_yes, this::onRateConfirmed)
        .setNegativeButton(R.string.dialog_rate_no, StartActivity::dismissRateDialog)
        .show();
  }

  /**
   * Opens the rating page and credits 25 hints at the moment the button is tapped, with no check
   * that a rating was left.
   */
  private void onRateConfirmed(DialogInterface dialog, int which) {
    dialog.dismiss();
    AppUtils.rateApp(this);
    prefs.addHints(25);
    App.showToast(getString(R.string.toast_hints_earned));
  }

  private static void dismissRateDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void showFeedbackDialog() {
    dialog = new AlertDialog.Builder(this).setMessage(R.string.dialog_feedback_msg)
        .setPositiveButton(R.string.dialog_rate_yes_like, this::onFeedbackConfirmed)
        .setNegativeButton(R.string.dialog_rate_no, StartActivity::dismissFeedbackDialog)
        .show();
  }

  private void onFeedbackConfirmed(DialogInterface dialog, int which) {
    dialog.dismiss();
    startActivity(new Intent(this, FeedbackActivity.class));
  }

  private static void dismissFeedbackDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Forwarded so the games manager sees every activity result.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    playGames.onActivityResult(this, requestCode, resultCode, data);
  }

  /**
   * Undoes the listener registration from onCreate, ends the category load and pending-level
   * lookup, and releases the sound player.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    playGames.removeListener(this);
    loadSubscription.dispose();
    levelSubscription.dispose();
    soundPlayer.release();
  }

  /**
   * Null until onPrepareOptionsMenu has run.
   */
  @Override public TextView getBadgeView() {
    return badgeView;
  }

  @Override public SoundPlayer getSoundPlayer() {
    return soundPlayer;
  }

  /**
   * Signed in: leaderboards and achievements show and the sign-in entry hides; onDisconnect does
   * the reverse.
   */
  @Override public void onSignedIn(String accountName) {
    navigationView.getMenu().findItem(R.id.nav_leader_board).setVisible(true);
    navigationView.getMenu().findItem(R.id.nav_achivements).setVisible(true);
    navigationView.getMenu().findItem(R.id.nav_sign_in).setVisible(false);
  }

  @Override public void onDisconnect() {
    navigationView.getMenu().findItem(R.id.nav_leader_board).setVisible(false);
    navigationView.getMenu().findItem(R.id.nav_achivements).setVisible(false);
    navigationView.getMenu().findItem(R.id.nav_sign_in).setVisible(true);
  }

  @Override public void onConsentNeedsToBeRequested(com.michaelflisar.gdprdialog.helper.GDPRPreperationData request) {
    com.michaelflisar.gdprdialog.GDPR.getInstance().showDialog(this, adManager.getAdsConfig(), request.getLocation());
  }

  /**
   * Only PERSONAL_CONSENT turns personalised ads on; UNKNOWN is treated like no consent.
   */
  @Override public void onConsentInfoUpdate(com.michaelflisar.gdprdialog.GDPRConsentState result, boolean isChanged) {
    switch (result.getConsent()) {
      case UNKNOWN:
      case NON_PERSONAL_CONSENT_ONLY:
      case NO_CONSENT:
        adManager.setPersonalizedAds(false);
        break;
      case PERSONAL_CONSENT:
        adManager.setPersonalizedAds(true);
        break;
    }
  }

  /**
   * Sets the reward override to five times the count, e.g. 3 gives 15, then shows the ad.
   * doubleReward makes onResume offer the pending level afterwards and stops onRewardDismissed
   * from doing the same.
   */
  @Override public void onDoubleRewardRequested(int count) {
    adManager.setRewardOverride(count * 5);
    adManager.showRewardedAd(this);
    analytics.reportDoubleReward(count);
    doubleReward = true;
  }

  /**
   * Offers the pending level only on the first visit and when no rewarded ad is pending, since
   * that case is handled in onResume.
   */
  @Override public void onRewardDismissed() {
    if (!alreadySeen && !doubleReward) {
      showPendingLevel();
    }
  }
}
