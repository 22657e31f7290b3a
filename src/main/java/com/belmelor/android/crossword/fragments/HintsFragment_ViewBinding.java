/*
 * Connects HintsFragment to its inflated layout. The constructor looks up each view by id, stores
 * it in the fragment's package-private fields, and attaches click listeners that call the
 * fragment's handler methods. Required lookups throw if a view is missing or has the wrong type,
 * so a layout mismatch shows up at bind time. unbind reverses all of this and can run only once
 * per binding.
 */
package com.belmelor.android.crossword.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orium.english.crosswords.R;

public class HintsFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null and uses that null as the already-cleared marker.
   */
  private HintsFragment target;

  /**
   * Kept apart from the fragment fields so that unbind can remove listeners even from views the
   * fragment never stores, such as cancel, ask-friend and store.
   */
  private View viewSeeVideo;

  private View viewOpenLetter;

  private View viewOpenWord;

  private View viewCancel;

  private View viewAskFriend;

  private View viewOpenStore;

  public HintsFragment_ViewBinding(final HintsFragment target, View source) {
    this.target = target;

    View view;
    target.tvHintsCount = Utils.findRequiredViewAsType(source, R.id.tv_hints_total, "field 'tvHintsCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_hint_see_video, "field 'btnHintSeeVideo' and method 'onVideoClick'");
    target.btnHintSeeVideo = Utils.castView(view, R.id.btn_hint_see_video, "field 'btnHintSeeVideo'", TextView.class);
    viewSeeVideo = view;
    // The debouncing listener drops further clicks until a runnable posted on the first click has
    // run, so a quick double tap reaches onVideoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hint_open_letter, "field 'btnHintOpenLetter' and method 'onLetterClick'");
    target.btnHintOpenLetter = Utils.castView(view, R.id.btn_hint_open_letter, "field 'btnHintOpenLetter'", TextView.class);
    viewOpenLetter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hint_open_word, "field 'btnHintOpenWord' and method 'onWordClick'");
    target.btnHintOpenWord = Utils.castView(view, R.id.btn_hint_open_word, "field 'btnHintOpenWord'", TextView.class);
    viewOpenWord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWordClick(p0);
      }
    });
    target.pbAd = Utils.findRequiredViewAsType(source, R.id.pb_ad, "field 'pbAd'", ProgressBar.class);
    target.tvWaitTime = Utils.findRequiredViewAsType(source, R.id.tv_wait_time, "field 'tvWaitTime'", TextView.class);
    target.paneWait = Utils.findRequiredView(source, R.id.pane_wait, "field 'paneWait'");
    // Cancel, ask-friend and store are bound by method only; the fragment has no fields for them.
    view = Utils.findRequiredView(source, R.id.btn_hint_cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ask_friend, "method 'askFriend'");
    viewAskFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.askFriend(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_store, "method 'goToStore'");
    viewOpenStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToStore(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HintsFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields is what lets shakeHintsCount's null check skip the
    // animation once the view is gone.
    target.tvHintsCount = null;
    target.btnHintSeeVideo = null;
    target.btnHintOpenLetter = null;
    target.btnHintOpenWord = null;
    target.pbAd = null;
    target.tvWaitTime = null;
    target.paneWait = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the fragment.
    viewSeeVideo.setOnClickListener(null);
    viewSeeVideo = null;
    viewOpenLetter.setOnClickListener(null);
    viewOpenLetter = null;
    viewOpenWord.setOnClickListener(null);
    viewOpenWord = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewAskFriend.setOnClickListener(null);
    viewAskFriend = null;
    viewOpenStore.setOnClickListener(null);
    viewOpenStore = null;
  }
}
