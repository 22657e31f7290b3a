/*
 * Finds three views of SelectLevelFragment by id in a root view, assigns them to its fields, and
 * clears them again on unbind. The constructor fails when a required view is missing or has the
 * wrong type.
 */
package com.belmelor.android.crossword.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.orium.english.crosswords.R;

public class SelectLevelFragment_ViewBinding implements Unbinder {
    private SelectLevelFragment target;

    public SelectLevelFragment_ViewBinding(SelectLevelFragment target, View source) {
        this.target = target;

        target.mList = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", RecyclerView.class);
        target.pbLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
        target.emptyView = butterknife.internal.Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        SelectLevelFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling these fields is what makes the fragment's pbLoading and mList null checks skip
        // work once its view is gone.
        target.mList = null;
        target.pbLoading = null;
        target.emptyView = null;
    }
}
