/*
 * A RecyclerView adapter over an internal list that setWords replaces as a whole. Rows inflate
 * list_item_clue, and each bind gives the delete button a new listener carrying that row's clue.
 */
package com.belmelor.android.crossword.clues;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelor.android.crossword.AppResources.ViewIds;
import com.belmelor.android.crossword.db.DbGenClue;
import com.orium.english.crosswords.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The clues of the clue screens: word, clue and a delete button that asks the listener. The screens
 * change data themselves and notify the change.
 */
public class ClueAdapter extends RecyclerView.Adapter<ClueAdapter.ViewHolder> {

    private final ClueActionListener listener;
    private final List<DbGenClue> data = new ArrayList<>();

    public ClueAdapter(ClueActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the backing list itself, not a copy. Removing from it without a notify call leaves
     * the shown rows out of step.
     */
    public List<DbGenClue> getData() {
        return data;
    }

    /**
     * Copies the items, so later changes to words do not reach the adapter. An empty list clears
     * all rows.
     */
    public void setWords(List<DbGenClue> words) {
        data.clear();
        data.addAll(words);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_clue, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DbGenClue clue = data.get(position);
        holder.word.setText(clue.word);
        holder.clue.setText(clue.clue);
        // Set on every bind because holders are recycled. The captured clue is the one at this
        // position when bound.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.delete(clue);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three row views once per inflated row so that binding does not repeat the
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView word;
        final TextView clue;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            word = itemView.findViewById(ViewIds.tv_word);
            clue = itemView.findViewById(ViewIds.tv_clue);
            delete = itemView.findViewById(ViewIds.btn_delete);
        }
    }
}
