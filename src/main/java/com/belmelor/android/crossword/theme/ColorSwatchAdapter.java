/*
 * Builds round swatch views in code for a colour list plus one trailing custom entry, and redraws
 * them all when the selected colour changes. Every item carries the one listener given to the
 * constructor. Binding only sets looks and the selected state, so the listener must map the
 * clicked view's adapter position back to colors or to the custom entry.
 */
package com.belmelor.android.crossword.theme;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelor.android.crossword.util.AppUtils;
import com.orium.english.crosswords.R;

import java.util.List;

/**
 * SelectColorsActivity's swatches: one per palette colour, then the custom-colour entry. The
 * swatch of the selected colour is ringed and selected; every item's click goes to the listener,
 * which tells them apart by adapter position.
 */
public class ColorSwatchAdapter extends RecyclerView.Adapter<ColorSwatchAdapter.SwatchHolder> {

    private final View.OnClickListener listener;
    private final List<Integer> colors;
    private Integer selectedColor;

    public ColorSwatchAdapter(View.OnClickListener listener, List<Integer> colors) {
        this.listener = listener;
        this.colors = colors;
    }

    /**
     * null, or a colour outside the palette, leaves no swatch selected.
     */
    public void setSelectedColor(Integer color) {
        // Rebinds every item, because the ring may move from any swatch to any other.
        selectedColor = color;
        notifyDataSetChanged();
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // A 40 dp square with 4 dp margins on each side, so swatches sit on a 48 dp pitch.
        int size = AppUtils.dpToPx(40);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(AppUtils.dpToPx(4), AppUtils.dpToPx(4), AppUtils.dpToPx(4), AppUtils.dpToPx(4));
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(10);
        view.setOnClickListener(listener);
        return new SwatchHolder(view);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        // Positions below colors.size() are palette swatches, and the position equal to it is the
        // custom entry: with 5 colours, position 5.
        if (position < colors.size()) {
            int color = colors.get(position);
            // The null check must come first, because comparing the Integer with an int unboxes
            // it; that compares values, but it would throw on null.
            boolean selected = selectedColor != null && selectedColor == color;
            swatch.setColor(color);
            swatch.setStroke(AppUtils.dpToPx(selected ? 4 : 1), selected ? Color.BLACK : Color.GRAY);
            view.setText("");
            // Alpha is masked off, so 0xFF3366CC reads "#3366CC". StartApp's -Dtaps matches this
            // description for views that have no text.
            view.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
            view.setSelected(selected);
        } else {
            swatch.setColor(Color.WHITE);
            swatch.setStroke(AppUtils.dpToPx(1), Color.GRAY);
            view.setText(R.string.dialog_color_custom);
            // Views are recycled, so both branches reset the text, the description and the
            // selection, dropping whatever a previous item left.
            view.setContentDescription(null);
            view.setSelected(false);
        }
        view.setBackgroundDrawable(swatch);
    }

    @Override
    public int getItemCount() {
        return colors.size() + 1;
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
