/*
 * Shows a puzzle's clue list, one TextView row per Word. A word with no answer is drawn as a bold
 * heading showing only its clue. Other words show "id. clue", are struck through when solved and
 * mirror the word's selected state. Callers change Word objects in place and call refreshWord to
 * redraw that single row. The shared click listener is attached when rows are created, so it must
 * be set before the list is first laid out.
 */
package com.belmelor.android.crossword.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelor.android.crossword.core.Word;
import com.orium.english.crosswords.R;

import java.util.List;

/**
 * Adapter for list of word clues
 */

public class WordInfoAdapter extends RecyclerView.Adapter<WordInfoAdapter.WordViewHolder> {
    private View.OnClickListener clickListener;

    private final List<Word> words;
    private final LayoutInflater mLayoutInflater;

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public WordInfoAdapter(Context context, List<Word> words) {
        this.words = words;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWordViewHolder(parent, viewType);
    }

    public WordViewHolder createWordViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_item_word_info, parent, false);
        view.setOnClickListener(clickListener);
        return new WordViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Word getWord(int position) {
        return words.get(position);
    }


    public void refreshWord(Word word){
        // indexOf matches with Word.equals; a word not in the list gives -1 and nothing is
        // redrawn.
        int position = words.indexOf(word);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        bindWord(holder, position);
    }

    public void bindWord(WordViewHolder holder, int position) {
        Word word = words.get(position);

        final TextView textView = holder.textView;
        // A null or empty answer marks a heading row.
        if (TextUtils.isEmpty(word.getAnswer())) {
            textView.setText(word.getClue());
            textView.setTypeface(null, Typeface.BOLD);
            textView.setSelected(false);
            // Each branch sets typeface, selection and strike-through itself, because a recycled
            // row keeps the styling of the word it showed before.
            textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        } else {
            // Example: id 5 with clue "Capital of France" shows "5. Capital of France".
            textView.setText(word.getId() + ". " + word.getClue());
            textView.setTypeface(null, Typeface.NORMAL);

            if (word.isSolved()) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else {
                textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
            textView.setSelected(word.isSelected());
        }
    }

    public List<Word> getItems() {
        return words;
    }

    static class WordViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public WordViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must itself be a TextView, or this cast throws.
            this.textView = (TextView) itemView;
        }
    }
}
