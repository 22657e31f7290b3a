/*
 * ButterKnife binding for LevelAdapter.ViewHolder. The constructor looks up each required view in
 * the item view by id and stores it in the holder's field, and fails if a view is missing or, for
 * typed fields, of the wrong type. unbind nulls those fields and drops the target, so a second
 * unbind call throws.
 */
package com.belmelor.android.crossword.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelor.android.crossword.view.SquareProgressBar;
import com.orium.english.crosswords.R;

public class LevelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LevelAdapter.ViewHolder target;

  public LevelAdapter$ViewHolder_ViewBinding(LevelAdapter.ViewHolder target, View source) {
    this.target = target;

    target.levelName = Utils.findRequiredViewAsType(source, R.id.levelName, "field 'levelName'", TextView.class);
    target.levelImage = Utils.findRequiredViewAsType(source, R.id.levelImage, "field 'levelImage'", ImageView.class);
    // ivLock and container are bound as plain View, so no type check applies to them.
    target.ivLock = Utils.findRequiredView(source, R.id.iv_locked, "field 'ivLock'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'progressBar'", SquareProgressBar.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  public void unbind() {
    LevelAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelName = null;
    target.levelImage = null;
    target.ivLock = null;
    target.progressBar = null;
    target.container = null;
  }
}
