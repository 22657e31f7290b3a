/*
 * Shows one category's crosswords as a grid and lets the user open a level or spend hints to
 * unlock a locked one. Arguments from newInstance fix the category and lock mode, and onCreateView
 * builds the grid. Each load reads and sorts the level list on an IO thread, then combines it with
 * database rows and the hide-solved preference. Every emission becomes a LevelPage that showLevels
 * renders on the main thread, so the grid updates while the subscription lives. Scroll state goes
 * from onPause into the saved bundle, and showLevels restores it once after a later non-empty
 * load.
 */
package com.belmelor.android.crossword.fragments;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import timber.log.Timber;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.adapters.LevelAdapter;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.billing.RemoteConfigManager;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.CategoryRepository;
import com.belmelor.android.crossword.util.LevelStorage;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.db.DbLevel;
import com.belmelor.android.crossword.play.PlayActivity;
import com.orium.english.crosswords.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Bucket of crosswords holder
 */
public class SelectLevelFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key for the grid's layout-manager state, written in onSaveInstanceState and read in
     * restoreLayoutState.
     */
    private static final String EXTRAS_LAYOUT_MANAGER_STATE = "EXTRAS_LAYOUT_MANAGER_STATE";
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_HAVE_LOCK = "key_have_lock";
    @BindView(android.R.id.list)
    RecyclerView mList;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.empty_view)
    View emptyView;
    private LevelAdapter levelAdapter;
    private String levelType;

    /**
     * This same list object is handed to LevelAdapter in onCreateView and is afterwards only
     * cleared and refilled, never reassigned.
     */
    private List<LevelInfo> levels = new ArrayList<>();
    /**
     * Set only in onPause, so nothing is saved before the first pause.
     */
    private Parcelable layoutState;
    /**
     * Starting from Disposables.empty() lets every dispose() call run before any load without null
     * checks.
     */
    private Disposable loadSubscription = Disposables.empty();
    private Disposable unlockSubscription = Disposables.empty();
    private AlertDialog unlockDialog;
    private GridLayoutManager layoutManager;
    /**
     * Kept until showLevels gets a non-empty result, then applied once and cleared.
     */
    private Bundle savedState;
    /**
     * Replaced in onCreate by a resource value that depends on orientation.
     */
    int mColumns = 3;
    /**
     * When true, the adapter's unlocked count comes from LevelPage.initialPosition; when false it
     * is the full level count.
     */
    private boolean haveLock;
    private Unbinder unbinder;

    @Inject
    CrossDatabase database;
    @Inject
    AppPreferences hintsManager;
    @Inject
    TrackerHub analyticsWrapper;
    @Inject
    RemoteConfigManager levelSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getContext().getApplicationContext()).getAppComponent().inject(this);

        // Arguments are expected from newInstance; the two keys read below are the ones it writes.
        Bundle args = getArguments();
        levelType = args.getString(KEY_TYPE);
        haveLock = args.getBoolean(KEY_HAVE_LOCK);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mColumns = getResources().getInteger(R.integer.lvls_columns_count_land);
        } else {
            mColumns = getResources().getInteger(R.integer.lvls_columns_count);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (layoutState != null) {
            outState.putParcelable(EXTRAS_LAYOUT_MANAGER_STATE, layoutState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restoring is deferred until the list has items, in showLevels.
        savedState = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRoot =
                inflater.inflate(R.layout.fragment_select_level, container, false);
        unbinder = ButterKnife.bind(this, fragmentRoot);
        mList.setHasFixedSize(true);
        mList.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new GridLayoutManager(getActivity(), mColumns);
        mList.setLayoutManager(layoutManager);
        // Passing this makes onClick receive the item clicks.
        levelAdapter = new LevelAdapter(levels, this, fragmentRoot.getContext());
        mList.setAdapter(levelAdapter);
        // Adds 60dp below the last row only, see SpacingDecoration.
        mList.addItemDecoration(new SpacingDecoration(AppUtils.dpToPx(60), mColumns));

        // appearance overrides from remote settings, default theme only
        if (AppPreferences.getTheme() == 0) {
            int color = levelSettings.getStartBgColor();
            // A value of -1 here, or a negative margin or padding below, means the remote setting
            // leaves the adapter default in place.
            if (color != -1) {
                fragmentRoot.setBackgroundColor(color);
            }
            color = levelSettings.getItemLvlBgColor();
            if (color != -1) {
                levelAdapter.setCardBackgroundColor(color);
            }
            int margin = levelSettings.getItemLvlMargin();
            if (margin >= 0) {
                levelAdapter.setCardMargin(AppUtils.dpToPx(margin));
            }
            margin = levelSettings.getItemLvlPadding();
            if (margin >= 0) {
                levelAdapter.setItemPadding(AppUtils.dpToPx(margin));
            }
        }

        return fragmentRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLevels();
    }

    public void loadLevels() {
        // Only one load subscription is ever active; a reload cancels the previous one first.
        loadSubscription.dispose();
        // pbLoading is null before onCreateView and after unbind, so no load starts without views.
        if (pbLoading == null) {
            return;
        }

        pbLoading.setVisibility(View.VISIBLE);

        // The subscription stays open after the first page, because combineLevelData keeps
        // emitting when database or preference values change.
        loadSubscription =
                loadLevelsObservable(levelType)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                            @Override
                            public void onNext(Object o) {
                                showLoadedLevels((LevelPage) o);
                            }

                            private void showLoadedLevels(LevelPage levelPage) {
                                int firstUnsolved = levelPage.firstUnsolvedPosition;
                                int initialPosition = levelPage.initialPosition;
                                int levelCount = levelPage.levels.size();
                                // Example: with lock mode on and hide-solved on, LevelPage fixes
                                // initialPosition at 6, so the adapter is told six levels are
                                // unlocked.
                                if (haveLock) {
                                    showLevels(levelPage.levels, initialPosition, firstUnsolved);
                                } else {
                                    showLevels(levelPage.levels, levelCount, firstUnsolved);
                                }
                                // An empty page is still shown (showLevels reveals the empty
                                // view); it is only logged as an error here.
                                if (levelCount == 0) {
                                    Timber.e("empty level data %s", levelType);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.d(e);
                                // After an error the stream ends, so the grid keeps its last
                                // content until loadLevels runs again.
                                pbLoading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("setUserVisibleHint %s %s", levelType, isVisibleToUser);
        // This can be called before onCreate or onCreateView, when the type or adapter is still
        // null.
        if (levelType == null || levelAdapter == null) {
            return;
        }

        if (isVisibleToUser) {
            loadLevels();
        } else {
            // A page that becomes hidden drops its updates and items; it reloads on becoming
            // visible again.
            loadSubscription.dispose();
            levels.clear();
            levelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        loadSubscription.dispose();
        unlockSubscription.dispose();
        // The unlock dialog is closed on pause and rebuilt on the next click.
        if (unlockDialog != null) {
            unlockDialog.dismiss();
            unlockDialog = null;
        }
        if (mList != null) {
            // Captured while the list still exists; onSaveInstanceState only writes this cached
            // value.
            layoutState = mList.getLayoutManager().onSaveInstanceState();
        }
    }

    private void showLevels(List<LevelInfo> result,
                            int levelCount,
                            int initialPosition) {
        levels.clear();
        levels.addAll(result);
        // The unlocked count is set before the view check below, so adapter state updates even
        // without bound views.
        levelAdapter.setUnlockedCount(levelCount);
        if (pbLoading == null) {
            return;
        }

        pbLoading.setVisibility(View.GONE);
        levelAdapter.notifyDataSetChanged();
        if (AppUtils.isNotEmptyCollection(result)) {
            // Saved scroll state wins over the automatic scroll and is used only once.
            if (savedState != null) {
                restoreLayoutState(savedState);
                savedState = null;
            } else if (initialPosition >= 0) {
                // Posting defers the scroll until after the layout pass for the new data.
                mList.post(() -> scrollToPositionIfAtTop(initialPosition));
            }
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void scrollToPositionIfAtTop(int initialPosition) {
        // Scrolls only if the user is still at the very top.
        if (mList != null && mList.computeVerticalScrollOffset() == 0) {
            // Example: first unsolved level at index 10 scrolls to index 16, two rows further in a
            // three-column grid.
            mList.scrollToPosition(initialPosition + 6);
        }
    }

    @Override
    public void onDestroyView() {
        // Disposed before unbinding because the observer touches pbLoading.
        loadSubscription.dispose();
        super.onDestroyView();
        // Unbinding nulls mList, pbLoading and emptyView, which the null checks in this class rely
        // on.
        unbinder.unbind();
    }

    private void restoreLayoutState(Bundle savedInstanceState) {
        Parcelable savedRecyclerLayoutState = null;
        if (savedInstanceState != null) {
            savedRecyclerLayoutState =
                    savedInstanceState.getParcelable(EXTRAS_LAYOUT_MANAGER_STATE);
        }

        // Without the key the layout is left unchanged.
        if (savedRecyclerLayoutState != null) {
            layoutManager.onRestoreInstanceState(savedRecyclerLayoutState);
        }
    }

    @Override
    public void onClick(View v) {
        int itemPosition = mList.getChildAdapterPosition(v);
        // NO_POSITION comes back for a view no longer tied to an adapter item; the click is
        // ignored.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        LevelInfo level = levelAdapter.getLevel(itemPosition);
        // Activated items are treated as locked and get the unlock dialog; others open
        // PlayActivity with the category, level file and cloud-solved flag.
        if (v.isActivated()) {
            showUnlockDialog(level);
        } else {
            startActivity(
                    PlayActivity.newIntent(getActivity(), levelType, level.file, level.isSolvedInCloud()));
        }
    }

    private void showUnlockDialog(LevelInfo level) {
        // The price is read once and captured by the Yes handler, so the amount charged is the
        // amount shown.
        int price = levelSettings.getUnlockPrice();
        String message = getString(R.string.unclock_level, String.valueOf(price));
        String info = getString(R.string.unclock_level_info);
        // Text is message, newline, info; both spans start at message.length() + 1, past the
        // newline, so only the info line is shrunk to 70% and greyed. Example: a 20-character
        // message styles from index 21 to the end.
        SpannableString text = new SpannableString(String.format("%s\n%s", message, info));
        text.setSpan(
                new RelativeSizeSpan(0.7f), message.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(
                new ForegroundColorSpan(Color.GRAY),
                message.length() + 1,
                text.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        unlockDialog = new AlertDialog.Builder(getContext())
                .setMessage(text)
                .setPositiveButton(
                        R.string.yes, (dialogInterface, i) -> SelectLevelFragment.this.onUnlockConfirmed(level, price, dialogInterface, i))
                .setNegativeButton(
                        R.string.no, (dialogInterface, i) -> SelectLevelFragment.dismissDialog(dialogInterface, i))
                .setCancelable(false)
                .show();

        // Styling runs after show(), since AlertDialog creates its buttons only when shown;
        // failures are just logged and the dialog stays usable.
        try {
            int color = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.green_dark);
            unlockDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
            unlockDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
            TextView textLabel = unlockDialog.findViewById(android.R.id.message);
            if (textLabel != null) {
                textLabel.setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    private void onUnlockConfirmed(
            LevelInfo level,
            int price,
            DialogInterface it,
            int which) {
        tryUnlock(level, price);
    }

    private static void dismissDialog(DialogInterface it, int which) {
        it.dismiss();
    }

    private void tryUnlock(
            LevelInfo level, int price) {
        // The balance is checked here on the main thread, before any work is scheduled.
        if (hintsManager.getHintsCount() >= price) {
            unlockSubscription.dispose();
            // Runs on an IO thread with no callbacks attached; the grid picks up the change
            // through the database stream in combineLevelData.
            unlockSubscription = Completable.fromAction(
                    () -> {
                        unlockLevel(level, price);
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();
        } else {
            App.showToast(getString(R.string.toast_not_enough_hints));
        }
    }

    private void unlockLevel(
            LevelInfo level, int price) throws Exception {
        // Same key format that buildLevelPage uses to look up database rows.
        String fileName = Level.getFullName(levelType, level.file);
        // Marking comes first; if makeUnlocked throws, no hints are deducted and no event is
        // reported.
        database.makeUnlocked(fileName);
        // A negative amount deducts the price.
        hintsManager.addHints(-price);
        analyticsWrapper.reportLevelUnlock(fileName);
    }

    private Observable<LevelPage> loadLevelsObservable(String levelType) {
        // The sorted list is built once per load; only the database and preference streams drive
        // later rebuilds.
        return Single.fromCallable(
                () -> loadSortedLevels(levelType))
                .flatMapObservable(
                        levelInfoList -> {
                            return combineLevelData(levelType, levelInfoList);
                        });
    }

    private static List loadSortedLevels(String levelType)
            throws Exception {
        Timber.d("start loading levels");
        Map<String, LevelInfo> lvls = LevelStorage.getLevelInfos(levelType);
        List<LevelInfo> levelInfoList = new ArrayList<>(lvls.values());
        // The sort order depends on the category passed to the comparator.
        Collections.sort(levelInfoList, new CategoryRepository.LevelInfoComparator(levelType));
        return levelInfoList;
    }

    private ObservableSource combineLevelData(
            String levelType, List levelInfoList)
            throws Exception {
        // combineLatest emits its first page only after the database and preference streams have
        // each emitted; distinctUntilChanged skips rebuilds for repeated equal values. Each
        // rebuild reuses and mutates the same LevelInfo objects.
        return Observable.combineLatest(
                Observable.just(levelInfoList),
                database.observeLevel().toObservable().distinctUntilChanged(),
                hintsManager.hideSolvedObservable().distinctUntilChanged(),
                (levelInfos, dbLevels, hideSolved) -> {
                    return buildLevelPage(levelType, levelInfos, dbLevels, hideSolved);
                });
    }

    private static LevelPage buildLevelPage(
            String levelType,
            List levelInfos,
            List dbLevels,
            Boolean hideSolved)
            throws Exception {
        Map<String, DbLevel> levelsMap = LevelStorage.indexByLevelName(dbLevels);

        for (LevelInfo levelInfo : (List<LevelInfo>) levelInfos) {
            // Levels without a database row keep their current flags.
            DbLevel dbLevel = levelsMap.get(Level.getFullName(levelType, levelInfo.file));
            if (dbLevel != null) {
                // A stored score marks the level solved in the cloud and takes precedence; the
                // unlocked flag is only checked when there is no score. Flags are only ever set to
                // true here.
                if (dbLevel.getRealScore() != null) {
                    levelInfo.setSolvedInCloud(true);
                } else if (dbLevel.unlocked) {
                    levelInfo.setUnlocked(true);
                }
            }
        }
        return new LevelPage((List<LevelInfo>) levelInfos, hideSolved);
    }

    public static Fragment newInstance(DbCategory category) {
        Fragment fragment = new SelectLevelFragment();
        Bundle arguments = new Bundle();
        // The category id becomes levelType, used as the storage, database-key and PlayActivity
        // category.
        arguments.putString(KEY_TYPE, category.id);
        arguments.putBoolean(KEY_HAVE_LOCK, category.haveLock);
        fragment.setArguments(arguments);
        return fragment;
    }

    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int columns;

        public SpacingDecoration(int spacing, int columns) {
            this.spacing = spacing;
            this.columns = columns;
        }

        @Override
        public void getItemOffsets(
                Rect outRect,
                View view,
                RecyclerView parent,
                RecyclerView.State state) {

            int itemPosition = parent.getChildAdapterPosition(view);
            // Rows are the item count divided by columns, rounded up.
            int rowsCount = (int) Math.ceil(parent.getAdapter().getItemCount() / Double.valueOf(columns));
            // only items in the last row get the bottom spacing
            if (itemPosition > (rowsCount - 1) * columns - 1) {
                outRect.bottom = spacing;
                return;
            }
            // Every other item is explicitly given no bottom offset.
            outRect.bottom = 0;
        }
    }
}
