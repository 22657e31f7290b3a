/*
 * A dialog that searches clues and disables the one tapped. Each text change trims the input and
 * restarts the search. The previous query is disposed, an empty input clears the list, and
 * otherwise the DAO query runs through RxSchedulers.singleSchedulers and its result replaces the
 * Matches rows. Tapping a row hands the clue to the host and closes the dialog. The host must be
 * ClueExceptionsActivity, because search and pick cast getActivity() to it.
 */
package com.belmelor.android.crossword.clues;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belmelor.android.crossword.AppResources.ViewIds;
import com.belmelor.android.crossword.db.DbGenClue;
import com.belmelor.android.crossword.manage.ClueExceptionsActivity;
import com.belmelor.android.crossword.util.LocaleManager;
import com.belmelor.android.crossword.util.RxSchedulers;
import com.orium.english.crosswords.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * The search dialog of ClueExceptionsActivity: the start of a word typed in, the matching clues of
 * the current language (GenClueDao.getAllForMask) listed, a tap on one disables it through the
 * activity's deactivateClue.
 */
public class ClueFragment extends DialogFragment {

    private final Matches matches = new Matches();
    /**
     * Starts as an empty disposable so that search and onDestroy can dispose it before any query
     * has run.
     */
    private Disposable disposable = Disposables.empty();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_clue_search, null);
        RecyclerView list = view.findViewById(ViewIds.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(matches);
        ((EditText) view.findViewById(ViewIds.et_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input of only spaces counts as empty and clears the list.
                search(s.toString().trim());
            }
        });
        // Cancel has no listener and only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clue_search_title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void search(final String mask) {
        // Disposed first so that a slower earlier query cannot overwrite the newer result.
        disposable.dispose();
        if (mask.isEmpty()) {
            matches.show(Collections.<DbGenClue>emptyList());
            return;
        }
        final ClueExceptionsActivity activity = (ClueExceptionsActivity) getActivity();
        // Read on the calling thread before the query moves to the background.
        final String locale = LocaleManager.getLocale();
        // Example: typing "ca" queries getAllForMask(locale, "ca"). Then typing "cat" disposes
        // that query and runs a new one, so only the latest mask reaches show().
        disposable = Single.fromCallable(() -> activity.getDatabase().genClueDao().getAllForMask(locale, mask))
                .compose(RxSchedulers.<List<DbGenClue>>singleSchedulers())
                .subscribe(matches::show);
    }

    /**
     * Disables the clue through the activity, then closes the dialog; the rows are not updated
     * here.
     */
    private void pick(DbGenClue clue) {
        ((ClueExceptionsActivity) getActivity()).deactivateClue(clue);
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Drops a query still running so its result is not delivered after the dialog is gone.
        disposable.dispose();
        super.onDestroy();
    }

    /**
     * Read-only rows built from the same list_item_clue layout, with the delete button hidden and
     * the whole row clickable.
     */
    private class Matches extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<DbGenClue> clues = new ArrayList<>();

        void show(List<DbGenClue> found) {
            clues.clear();
            clues.addAll(found);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_clue, parent, false);
            row.findViewById(ViewIds.btn_delete).setVisibility(View.GONE);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DbGenClue clue = clues.get(position);
            ((TextView) holder.itemView.findViewById(ViewIds.tv_word)).setText(clue.word);
            ((TextView) holder.itemView.findViewById(ViewIds.tv_clue)).setText(clue.clue);
            holder.itemView.setOnClickListener(v -> pick(clue));
        }

        @Override
        public int getItemCount() {
            return clues.size();
        }
    }
}
