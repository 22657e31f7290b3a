/*
 * Drives one crossword play screen: it binds the keyboard, clue text, loading spinner, two word
 * lists and hint button, then acts as the grid's listener, turning its events into list refreshes,
 * sounds, hint balance changes and completion handling. The constructor must run first, because it
 * binds views and injects services before setupViews reads them. setLevel then fills the lists,
 * and for a level that is already solved it shows the completion dialog at once. Two counters,
 * idle focus changes and letter changes, drive the hint button pulse and decide whether a back
 * press saves the level as last played. A hint costs 5 and a reveal 15 from the balance in
 * AppPreferences, and only a level's first solve earns the remotely configured bonus.
 */
package com.belmelor.android.crossword.play;

import android.content.DialogInterface;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tooltip.Tooltip;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.adapters.WordInfoAdapter;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.fragments.HintsFragment;
import com.belmelor.android.crossword.fragments.WordInfoDialog;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.GamesManager;
import com.belmelor.android.crossword.util.LocaleManager;
import com.belmelor.android.crossword.util.SimpleKeyboardActionListener;
import com.belmelor.android.crossword.util.SoundPlayer;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.billing.RemoteConfigManager;
import com.belmelor.android.crossword.view.CustomKeyboardView;
import com.belmelor.android.crossword.view.GridWordView;
import com.orium.english.crosswords.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Contains methods for both tablet and phones
 */
public abstract class GameController implements GridWordView.Listener {
    private final String locale;

    @BindView(R.id.keyboardview) CustomKeyboardView mKeyboardView;
    @BindView(R.id.wordInfo) TextView mWordInfoView;
    @BindView(R.id.pbLoading) ProgressBar mLoading;

    @BindView(R.id.list_left) RecyclerView mListLeft;
    @BindView(R.id.list_right) RecyclerView mListRight;

    @BindView(R.id.btnHint) View btnHints;

    PlayActivity activity;
    GridWordView gridView;

    @Inject AppPreferences settings;
    @Inject RemoteConfigManager remoteConfig;
    @Inject TrackerHub statsListener;
    @Inject SoundPlayer soundManager;
    @Inject GamesManager progressStore;

    protected WordInfoAdapter leftAdapter;
    protected WordInfoAdapter rightAdapter;
    private Tooltip hintsTooltip;
    /**
     * Counts word focus changes since the last letter change. onWordChanged resets it, and so does
     * a hint pulse in onWordFocused.
     */
    private long idleClicks = 0;
    /**
     * Counts onWordChanged calls, not solved words. Any nonzero value lets onBackPressed remember
     * an unsolved level.
     */
    private long solvedCount = 0;
    private Level level;
    /**
     * Passed to the analytics report when a level is solved for the first time.
     */
    private String levelType;

    public GameController(PlayActivity activity, GridWordView gridView,
                   String levelType) {
        this.activity = activity;
        this.gridView = gridView;
        this.levelType = levelType;

        // Views must be bound and services injected before setupViews reads settings and
        // mKeyboardView. Reordering these lines would dereference null fields.
        ButterKnife.bind(this, this.activity);
        ((App) activity.getApplicationContext())
                .getAppComponent().inject(this);
        setupViews();
        remoteConfig.fetch();

        locale = LocaleManager.getLocale();
    }

    private void setupViews() {
        // When the custom keyboard is disabled, its view stays hidden and toggleKeyboard falls
        // back to the system keyboard.
        if (settings.isKeyboardEnabled()) {
            setupKeyboard();
        } else {
            mKeyboardView.setVisibility(View.GONE);
        }

        gridView.setListener(this);
    }

    /**
     * Shows the focused word's clue in a dialog, and does nothing when no word is current.
     */
    @OnClick(R.id.wordInfo) void showWordDialog() {
        Word word = gridView.getCurrentWord();

        if (word != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // The same tag is used for the lookup and for show, so a dialog left from an earlier
            // tap is found and closed.
            WordInfoDialog fragment = (WordInfoDialog) fm.findFragmentByTag("WordInfoFragment");

            // Remove previous dialog if it exist before showing another one
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }

            try {
                WordInfoDialog dialog = WordInfoDialog
                        .newInstance(word.getClue());
                dialog.show(fm, "WordInfoFragment");
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Runs once a level is loaded. It must come before word change callbacks, because
     * onWordChanged uses both adapters without a null check.
     */
    public void setLevel(Level level) {
        this.level = level;

        gridView.setLevel(level);
        mLoading.setVisibility(View.GONE);

        populateLists(level);

        // A reopened solved level shows the dialog with reportResult false, so nothing is reported
        // or rescored, and the custom keyboard is hidden.
        if (level.isSolved) {
            showCompleteDialog(level, false,
                    remoteConfig.getHintsForLevelSolve());
            mKeyboardView.setVisibility(View.GONE);
        }
    }

    void populateLists(Level level) {
        // Copies are taken so the header rows inserted below never change the level's own word
        // lists.
        List<Word> listLeft = new ArrayList<>(level.wordsCross);
        List<Word> listRight = new ArrayList<>(level.wordsDown);

        // first word to be solved
        Word selectWord = findUnsolvedWord(listLeft, listRight);

        // Index 0 of each list is a header Word with no answer and the section title as its clue.
        // Item clicks in LandGameController skip position 0 for this reason.
        listLeft.add(0, new Word(0, 0, Word.HOR, null,
                activity.getString(R.string.title_cross)));
        leftAdapter = new WordInfoAdapter(activity, listLeft);
        setupList(mListLeft, leftAdapter);

        listRight.add(0, new Word(0, 0, Word.VER, null,
                activity.getString(R.string.title_down)));
        rightAdapter = new WordInfoAdapter(activity, listRight);
        setupList(mListRight, rightAdapter);

        // When every word is already solved, nothing is preselected.
        if (selectWord != null) {
            gridView.selectIfNoneSelected(selectWord);
        }
    }

    /**
     * Finds first word which is not solved yet
     */
    private Word findUnsolvedWord(List<Word> listLeft, List<Word> listRight) {
        for (Word w : listLeft) {
            if (!w.isSolved()) {
                return w;
            }
        }
        for (Word w : listRight) {
            if (!w.isSolved()) {
                return w;
            }
        }
        return null;
    }

    private void setupList(RecyclerView list, WordInfoAdapter adapter) {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.setHasFixedSize(true);
    }

    private void setupKeyboard() {
        mKeyboardView.setKeyboard(new Keyboard(activity, R.xml.keyboard));
        mKeyboardView.setOnKeyboardActionListener(new SimpleKeyboardActionListener() {
            // Each soft key becomes a synthetic ACTION_DOWN KeyEvent that carries the key code and
            // soft keyboard flags. It is dispatched to the grid as if typed on a hardware
            // keyboard, and no ACTION_UP is sent.
            @Override public void onKey(int keyCode, int[] keyCodes) {
                long millis = System.currentTimeMillis();
                KeyEvent keyEvent = new KeyEvent(millis, millis,
                        KeyEvent.ACTION_DOWN, keyCode, 0, 0,
                        0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                gridView.dispatchKeyEvent(keyEvent);
            }
        });
    }

    /**
     * Saves the level only when it is loaded, unsolved, and at least one letter changed in this
     * session. Returns false, meaning the press was not consumed; LandGameController returns true
     * when it consumes one.
     */
    public boolean onBackPressed() {
        // remember the level in progress
        if (level != null && !level.isSolved && solvedCount > 0) {
            settings.saveLastLevel(
                    level.getCategory(),
                    level.file
            );
        }
        return false;
    }

    @Override
    public void onWordChanged(Word word, boolean solved, boolean withHint) {
        rightAdapter.refreshWord(word);
        leftAdapter.refreshWord(word);
        if (!withHint) {
            // add hint only if letter typed by user
            settings.addHints(1);
        }

        if (solved && soundManager.getEnabled()) {
            soundManager.playSolve();
        }

        // Typing resets the idle counter, so the hint pulse reacts only to moving between words
        // without typing.
        idleClicks = 0;
        solvedCount++;
    }

    /**
     * With the custom keyboard enabled this only flips its visibility. Otherwise the grid takes
     * focus first, so the system keyboard opens for it.
     */
    public void toggleKeyboard() {
        if (settings.isKeyboardEnabled()) {
            if (mKeyboardView.getVisibility() == View.VISIBLE) {
                mKeyboardView.setVisibility(View.GONE);
            } else {
                mKeyboardView.setVisibility(View.VISIBLE);
            }
        } else {
            // call android keyboard
            gridView.requestFocus();
            AppUtils.showKeyboard(gridView);
        }
    }

    /**
     * Before setLevel the adapters are null, so only the clue text is updated.
     */
    @Override
    public void onWordFocused(Word word) {
        mWordInfoView.setText(word.getClue());

        if (leftAdapter == null) {
            // no adapters
            return;
        }
        // The left list is searched first, then the right. A word in neither list scrolls nothing.
        // Indices include the header at 0, so they match the adapter rows.
        int idx = leftAdapter.getItems().indexOf(word);
        if (idx != -1) {
            mListLeft.scrollToPosition(idx);
        } else {
            idx = rightAdapter.getItems().indexOf(word);
            if (idx != -1) {
                mListRight.scrollToPosition(idx);
            }
        }

        // Both lists are fully redrawn on every focus change, not only the row that was found.
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();


        // IDLING
        idleClicks++;
        // The pulse needs more than 20 idle focus changes and fewer than 5 hints ever used.
        // Opacity goes from 1.0 to 0.5 and back, and a repeat count of 10 gives 11 passes of 900
        // ms, about 9.9 s in all.
        if (idleClicks > 20 && settings.getHintUsedCount() < 5) {
            // Stops a pulse that may still be running, so the new one starts from full opacity.
            btnHints.clearAnimation();

            Animation animation = new AlphaAnimation(1.0f,
                    0.5f);
            animation.setDuration(900);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(10);
            btnHints.startAnimation(animation);

            // Dismissing the tooltip sets the prompt-shown flag, so it stops appearing after that.
            // The null check keeps a second tooltip from stacking on the first.
            if (!settings.isPromptHintShown()
                    && hintsTooltip == null) {
                showHintTooltip();
            }
            // Another pulse then needs 21 more focus changes without typing.
            idleClicks = 0;
        }
    }

    /**
     * Shows a tooltip anchored to the hint button. It then reads the library's private
     * mPopupWindow field by reflection and centres the text of each direct TextView child of the
     * popup content.
     */
    private void showHintTooltip() {
        hintsTooltip = new Tooltip.Builder(btnHints)
                .setText(R.string.tooltip_hints_text)
                .setBackgroundColor(ContextCompat.getColor(activity,
                        R.color.colorPrimary))
                .setTextColor(Color.WHITE)
                .setPadding(R.dimen.tooltip_padding)
                .setOnClickListener(this::onTooltipDismissed)
                .show();

        try {
            Field field = hintsTooltip.getClass()
                    .getDeclaredField("mPopupWindow");
            field.setAccessible(true);
            View view = ((PopupWindow) field
                    .get(hintsTooltip)).getContentView();
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i=0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (child instanceof TextView) {
                        ((TextView)child).setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the tooltip is clicked. It sets the prompt-shown flag even if the tooltip
     * reference is already cleared.
     */
    private void onTooltipDismissed(Tooltip tooltip) {
        settings.setPromptHintShown();
        //so that not show it every time
        if (hintsTooltip != null) {
            hintsTooltip.dismiss();
            hintsTooltip = null;
        }
    }

    @Override public void onSelectionChanged() {
        soundManager.playClick();
    }

    /**
     * Picks the subclass from the inflated layout: a drawer_layout view selects
     * LandGameController, and any other layout selects TabletGameConroller. The activity's content
     * view must already be set for the lookup to find anything.
     */
    public static GameController create(PlayActivity activity,
                                        GridWordView gridWordView,
                                        String levelType) {
        if (activity.findViewById(R.id.drawer_layout) != null) {
            return new LandGameController(activity, gridWordView,
                    levelType);
        } else {
            return new TabletGameConroller(activity, gridWordView,
                    levelType);
        }
    }

    @OnClick(R.id.btnZoomOut)
    public void zoomOut() {
        gridView.zoomOut();
    }

    @OnClick(R.id.btnZoomIn)
    public void zoomIn() {
        gridView.zoomIn();
    }

    void onHelp() {
        activity.showTutorial();
        statsListener.onBtnHelp();
    }

    @OnClick(R.id.btnHint)
    public void onHint() {
        // commitAllowingStateLoss lets the fragment be added even after the activity state is
        // saved. The fragment may then be lost on restore.
        if (gridView.canShowHint()) {
            HintsFragment fragment = new HintsFragment();
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragment, null).commitAllowingStateLoss();
        }

        // Any press of the hint button closes a showing tooltip and counts it as seen.
        if (hintsTooltip != null && hintsTooltip.isShowing()) {
            hintsTooltip.dismiss();
            hintsTooltip = null;
            settings.setPromptHintShown();
        }
    }

    boolean useHint() {
        // The word is read before the grid applies the hint, so the report names the word that was
        // selected beforehand.
        Word currentWord = gridView.getCurrentWord();
        // The balance drops by 5 only when the grid accepts the hint. The returned value passes
        // that result on.
        if (gridView.onHint()) {
            settings.addHints(-5);
            settings.incrementHintUsed();
            soundManager.playCoin();

            statsListener.reportHintUsed(5, currentWord, level);
            return true;
        }
        return false;
    }

    /**
     * Follows the same flow as useHint at a cost of 15, with no coin sound and no result returned.
     */
    void useReveal() {
        Word currentWord = gridView.getCurrentWord();
        if (gridView.revealWord()) {
            settings.addHints(-15);
            settings.incrementHintUsed();
            statsListener.reportHintUsed(15, currentWord, level);
        }
    }

    @Override
    public void onPuzzleSolved(Level level) {
        // Progress is saved before any hint or dialog handling.
        activity.saveProgress();

        //handle completeness
        int hints = remoteConfig.getHintsForLevelSolve();

        //add hints only for the first completion
        if (level.oldScore <= 0) {
            settings.addHints(hints);
        } else {
            hints = 0;
        }
        settings.setLastSolveTime(System.currentTimeMillis());
        settings.incrementSolvedCount();

        if (settings.isKeyboardEnabled()) {
            mKeyboardView.setVisibility(View.GONE);
        } else {
            AppUtils.hideKeyboard(activity);
        }

        showCompleteDialog(level, true, hints);
        soundManager.playVictory();
    }

    @Override
    public void onNonLetterKey() {
        activity.showOptionsDialog();
    }

    /**
     * reportResult true marks a fresh solve: it is reported, and a new score is computed and
     * stored. False reuses oldScore and adds a remove button.
     */
    private void showCompleteDialog(Level level, boolean reportResult, int hints) {
        int wordsSolved = level.words.size();
        int hintsUsed = level.getHintUsed();
        long score;

        if (reportResult) {
            statsListener.reportLevelSolved(level, levelType);
            score = computeScore(level);
        } else {
            score = level.oldScore;
        }

        String text;
        // The long message, which includes the bonus, is used only above 1, so a bonus of exactly
        // 1 is left out of the message.
        if (hints > 1) {
            // Arguments run time, words, hints used, bonus, score, and must match the placeholders
            // of the string resource.
            text = String.format(activity.getString(R.string.game_level_complete_msg),
                    formatTime(level),
                    wordsSolved, hintsUsed, hints, score);
        } else {
            text = String.format(activity.getString(R.string.game_level_complete_msg_short),
                    formatTime(level),
                    wordsSolved, hintsUsed, score);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder
                (activity)
                .setMessage(text)
                .setTitle(R.string.game_level_complete_title)
                .setOnDismissListener(dialogInterface -> onCompleteConfirmed(reportResult, dialogInterface));

        if (!reportResult) {
            dialog.setPositiveButton(R.string.dialog_level_remove, (dialogInterface, which) -> onCompleteRemove(dialogInterface, which));
        }

        // shows dialog a bit later
        AlertDialog alert = dialog.create();
        AppUtils.setDialogMessageSize(alert, activity.getResources());
        // Posted through the grid view, so the dialog appears 500 ms later instead of at once.
        gridView.postDelayed(alert::show, 500);
    }

    /**
     * Only a fresh solve triggers the post-solve ad check. Dismissing the dialog of a reopened
     * solved level does nothing.
     */
    private void onCompleteConfirmed(boolean reportResult, DialogInterface dialogInterface) {
        if (reportResult) {
            activity.checkAdAfterSolve();
        }
    }

    private void onCompleteRemove(DialogInterface dialogInterface, int which) {
        activity.deleteLevel(null);
    }

    /**
     * The score starts at 100 per word and loses 1 per second and 100 per hint used. It is floored
     * at 10 per word and capped at the starting value. For example, 12 words, 300 s and 2 hints
     * give 1200 - 300 - 200 = 700, which lies within 120 to 1200. Each call also stores the result
     * in progressStore.
     */
    private long computeScore(Level level) {
        int length = (level.wordsCross.size() + level.wordsDown.size());

        long initial = length * 100;

        long min = initial - level.seconds - level.getHintUsed() * 100;
        min = Math.max(min, (length * 10));
        min = Math.min(initial, min);

        Timber.i("score: %s, file %s", min, level.file);
        progressStore.onLevelSolved(activity, level, min);
        return min;
    }

    /**
     * Minutes and zero-padded seconds, so 125 s gives 2:05. Locale.ENGLISH keeps ASCII digits
     * whatever the device locale.
     */
    private String formatTime(Level level) {
        return String.format(Locale.ENGLISH, "%d:%02d",
                level.seconds / 60,
                level.seconds % 60);
    }

    public void release() {
        soundManager.release();
    }

    void selectNextWord() {
        gridView.selectNextWord();
        soundManager.playClick();
    }

    void selectPreviousWord() {
        gridView.selectPreviousWord();
        soundManager.playClick();
    }

    /**
     * Stores oldScore under the level's full name, not a newly computed score.
     */
    public void saveScore(Level level) {
        progressStore
                .saveNewLevel(level.getFullName(),
                        level.oldScore);
    }

    /**
     * Closes a showing tooltip without setting the prompt-shown flag, so the tooltip can appear
     * again later.
     */
    public void onStop() {
        if (hintsTooltip != null && hintsTooltip.isShowing()) {
            hintsTooltip.dismiss();
            hintsTooltip = null;
        }
    }
}
