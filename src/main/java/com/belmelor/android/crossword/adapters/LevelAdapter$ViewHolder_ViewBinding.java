package com.belmelor.android.crossword.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.belmelor.android.crossword.view.SquareProgressBar;
import com.orium.english.crosswords.R;

/**
 * Assigns the holder's five view fields from the given root; unbind nulls them again so the holder
 * no longer references the views.
 */
public class LevelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LevelAdapter.ViewHolder target;

  public LevelAdapter$ViewHolder_ViewBinding(LevelAdapter.ViewHolder target, View source) {
    this.target = target;

    target.levelName = b_2.a(source, R.id.levelName, "field 'levelName'", TextView.class);
    target.levelImage = b_2.a(source, R.id.levelImage, "field 'levelImage'", ImageView.class);
    // ivLock and container are plain View fields, so no view type is passed for them.
    target.ivLock = b_2.a(source, R.id.iv_locked, "field 'ivLock'");
    target.progressBar = b_2.a(source, R.id.tv_progress, "field 'progressBar'", SquareProgressBar.class);
    target.container = b_2.a(source, R.id.container, "field 'container'");
  }

  @Override
  public void unbind() {
    LevelAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelName = null;
    target.levelImage = null;
    target.ivLock = null;
    target.progressBar = null;
    target.container = null;
  }
}
