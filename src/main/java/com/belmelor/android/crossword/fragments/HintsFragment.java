/*
 * Shows the hints dialog: the player's hint total, a video button, priced letter and word buttons,
 * plus ask-a-friend and store entries. Every hint click is forwarded to the host through
 * HintsListener, so this class shows state and never changes the hint count itself. The injected
 * remote config feeds the labels in onCreateView, and the settings and ad manager feed the count
 * and video cooldown in onResume. While less than 60 seconds have passed since the last rewarded
 * video, onResume marks the video button selected and runs a one-second countdown. onPause
 * disposes that countdown, so each resume works out the wait again from the clock.
 */
package com.belmelor.android.crossword.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.store.StoreActivity;
import com.belmelor.android.crossword.util.AdManager;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.billing.RemoteConfigManager;
import com.orium.english.crosswords.R;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class HintsFragment extends DialogFragment {

    @BindView(R.id.tv_hints_total)
    TextView tvHintsCount;
    @BindView(R.id.btn_hint_see_video)
    TextView btnHintSeeVideo;
    @BindView(R.id.btn_hint_open_letter)
    TextView btnHintOpenLetter;
    @BindView(R.id.btn_hint_open_word)
    TextView btnHintOpenWord;
    @BindView(R.id.pb_ad)
    ProgressBar pbAd;
    @BindView(R.id.tv_wait_time)
    TextView tvWaitTime;
    @BindView(R.id.pane_wait)
    View paneWait;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
     * bound view fields.
     */
    private Unbinder unbinder;
    /**
     * Assigned only when the host context implements HintsListener; otherwise it stays null.
     * onDetach clears it again.
     */
    private HintsListener listener;
    /**
     * Starts non-null so that onPause can call dispose() even when onResume never started a countdown.
     */
    private Disposable timerSubscription = Disposables.empty();

    @Inject
    AppPreferences settings;
    @Inject
    AdManager adManager;
    @Inject
    RemoteConfigManager remoteConfig;
    /**
     * Loaded once in onCreate and reused by every shakeHintsCount call.
     */
    private Animation shakeAnimation;

    public HintsFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs here, before onCreateView reads remoteConfig and onResume reads settings
        // and adManager.
        App application = (App) getContext().getApplicationContext();
        application.getAppComponent().inject(this);
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HintsFragment.HintsListener) {
            listener = (HintsListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Swaps the default dialog window background for a transparent one, so the inflated layout
        // supplies the visible frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_hints, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Android requires requestFeature before the window content is set, and DialogFragment
        // sets it only after onCreateView returns, so this call must stay here and not move to a
        // later callback.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        int videoHints = remoteConfig.getHintsForVideo();
        // The number shown is the remote-config value times five; for example, 2 gives "10".
        btnHintSeeVideo.setText(getString(R.string.dialog_hints_show_video, String.valueOf(videoHints * 5)));
        btnHintOpenLetter.setText(buildHintLabel(5,  R.string.dialog_hints_open_letter, Color.BLACK));
        btnHintOpenWord.setText(buildHintLabel(15,  R.string.dialog_hints_open_word, Color.BLACK));

        return rootView;
    }

    /**
     * Formats the label with the price, then styles the label's first characters, counting from
     * index 0 wherever the resource text puts the price. For price 15, priceLength is 3, so
     * characters 0 to 2 get the colour and characters 0 to 3 are enlarged 1.3 times.
     */
    private SpannableString buildHintLabel(int price, int resourceId, int dollarColor) {
        String priceAsString = String.valueOf(price);
        String label = getString(resourceId, priceAsString);
        SpannableString text = new SpannableString(label);
        int priceLength = priceAsString.length() + 1;
        text.setSpan(new ForegroundColorSpan(dollarColor), 0, priceLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text.setSpan(new RelativeSizeSpan(1.3f), 0, priceLength + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return text;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        int total = settings.getHintsCount();
        tvHintsCount.setText(getString(R.string.title_hints_count, total));
        // Integer division truncates, so 59.9 seconds counts as 59 and still leaves a one-second
        // wait.
        long elapsedSeconds = (System.currentTimeMillis() - adManager.getLastRewardedShowTime()) / 1000;
        if (elapsedSeconds < 60) {
            // Example: a video 45 seconds ago gives secondsLeft 15 and progress 45. The interval
            // then emits ticks 0 to 14, take stops after the fifteenth, and completion hides the
            // pane.
            long secondsLeft = 60 - elapsedSeconds;
            pbAd.setProgress((int) elapsedSeconds);
            tvWaitTime.setText(String.valueOf(secondsLeft));
            paneWait.setVisibility(View.VISIBLE);
            // The selected state doubles as the cooldown flag that onVideoClick checks.
            btnHintSeeVideo.setSelected(true);
            // Counts down the remaining wait before another video can be requested
            timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                    .take(secondsLeft)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            tick -> showWaitTick(elapsedSeconds, tick),
                            Timber::d,
                            () -> resetWaitState()
                    );
        } else {
            // The cooldown is over: clear the flag and hide the pane so that video clicks reach
            // the listener.
            btnHintSeeVideo.setSelected(false);
            paneWait.setVisibility(View.GONE);
            tvWaitTime.setText("");
        }
    }

    /**
     * Tick n arrives after n+1 seconds. For elapsed 45, tick 0 shows 15 with progress 45, and tick
     * 14 shows 1 with progress 59.
     */
    private void showWaitTick(long elapsedSeconds, Long tick) throws Exception {
        pbAd.setProgress((int) (elapsedSeconds + tick));
        tvWaitTime.setText(String.valueOf(60 - elapsedSeconds - tick));
    }

    /**
     * Runs when take() completes and returns the UI to the same ready state as the else branch of
     * onResume.
     */
    private void resetWaitState() throws Exception {
        btnHintSeeVideo.setSelected(false);
        paneWait.setVisibility(View.GONE);
        tvWaitTime.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while paused so that ticks no longer touch views; onResume starts a
        // new one from the stored show time.
        timerSubscription.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        tvHintsCount = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @OnClick
    void onVideoClick(View view) {
        // Selected means the cooldown is still running, so the click shows a toast and does not
        // ask the host for a video.
        if (!view.isSelected()) {
            listener.onVideoRequested(this);
        } else {
            App.showToast(getString(R.string.toast_no_video_ad_available));
        }
    }

    @OnClick
    void onLetterClick(View view) {
        listener.onLetterRequested(this);
    }

    @OnClick
    void onWordClick(View view) {
        listener.onWordRequested(this);
    }

    @OnClick
    void onCancel(View view) {
        // Dismisses without throwing even if the click comes after the fragment state has been
        // saved.
        dismissAllowingStateLoss();
    }

    @OnClick
    void askFriend(View view) {
        listener.onAskFriendRequested(this);
    }

    @OnClick
    void goToStore(View view) {
        // Opens StoreActivity directly, not through the listener.
        Intent intent = new Intent(getContext(), StoreActivity.class);
        startActivity(intent);
    }

    /**
     * Lets the host draw attention to the hint total. The null check turns the call into a no-op
     * once the view has been destroyed.
     */
    public void shakeHintsCount() {
        if (tvHintsCount != null) {
            tvHintsCount.startAnimation(shakeAnimation);
        }
    }

    /**
     * Each callback receives this dialog instance, which gives the host a handle for calling
     * shakeHintsCount or dismissing it.
     */
    public interface HintsListener {
        void onVideoRequested(HintsFragment dialog);
        void onLetterRequested(HintsFragment dialog);
        void onWordRequested(HintsFragment dialog);
        void onAskFriendRequested(HintsFragment dialog);
    }
}
