/*
 * Feeds the level grid: each LevelInfo becomes a card with its name, image, lock icon and progress
 * bar. Optional styling from the setters (card margin, image padding, card colour) is applied only
 * when a card is created, so it must be set before the RecyclerView creates holders. The unlocked
 * count is read at bind time and shows on existing cards only when they are rebound. Every card
 * sends its clicks to the select-level fragment, which is also the lifecycle owner for Glide image
 * loads; recycled holders have their pending load cleared.
 */
package com.belmelor.android.crossword.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.fragments.SelectLevelFragment;
import com.belmelor.android.crossword.view.SquareProgressBar;
import com.orium.english.crosswords.R;

import java.util.List;

/**
 * Adapter for list of levels in the select-level fragment
 */

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {

    private final List<LevelInfo> levels;
    private final SelectLevelFragment clickListener;
    /**
     * Positions below this count are treated as unlocked; the MAX_VALUE default unlocks every
     * position until setUnlockedCount is called.
     */
    private int unlockedCount = Integer.MAX_VALUE;
    /**
     * -1 means unset for this field and the two below, so the layout's own padding, margin or
     * colour stays.
     */
    private int itemPadding = -1;
    private int cardMargin = -1;
    /**
     * Because -1 means unset, opaque white (int value -1 as ARGB) can't be applied through this
     * field.
     */
    private int cardBackgroundColor = -1;


    public LevelAdapter(List<LevelInfo> levels, SelectLevelFragment clickListener, Context context) {
        this.levels = levels;
        this.clickListener = clickListener;
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.list_item, value, true);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        CardView cardView = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_level, parent, false);
        // The whole card sends its clicks to the fragment.
        cardView.setOnClickListener(clickListener);
        if (cardBackgroundColor != -1) {
            cardView.setCardBackgroundColor(cardBackgroundColor);
        }

        if (itemPadding != -1) {
            ImageView imageView = cardView.findViewById(R.id.levelImage);
            imageView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        }
        if (cardMargin != -1) {
            ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
            // The margin applies only when the inflated layout params support margins; otherwise
            // cardMargin is ignored.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutParams;
                p.setMargins(cardMargin, cardMargin, cardMargin, cardMargin);
            }
        }

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }


    public void bindItem(ViewHolder holder, int position) {
        final LevelInfo levelInfo = levels.get(position);
        // Example: with unlockedCount 3, positions 0 to 2 arrive as unlocked and position 3 onward
        // as locked, though bind can still unlock them through the level's own flags.
        holder.bind(levelInfo, position < unlockedCount, clickListener);
    }


    @Override
    public int getItemCount() {
        return levels.size();
    }

    public LevelInfo getLevel(int position) {
        return levels.get(position);
    }

    public void setUnlockedCount(int unlockedCount) {
        this.unlockedCount = unlockedCount;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        recycleItem(holder);
    }

    public void recycleItem(ViewHolder holder) {
        // Clearing the Glide request and the drawable keeps a late image load from landing on a
        // holder that now shows another level.
        super.onViewRecycled(holder);
        Glide.clear(holder.levelImage);
        holder.levelImage.setImageDrawable(null);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.levelName)
        TextView levelName;
        @BindView(R.id.levelImage)
        ImageView levelImage;

        @BindView(R.id.iv_locked)
        View ivLock;
        @BindView(R.id.tv_progress)
        SquareProgressBar progressBar;
        @BindView(R.id.container)
        View container;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        /**
         * A level solved in the cloud counts as 100 % and as unlocked, and a level's own unlocked
         * flag also unlocks it. Example: unlocked at 40 gives the name suffix " (40%)", a visible
         * bar and 0.7 image alpha. Locked at 0 gives the lock icon, no bar and 0.3 alpha. Unlocked
         * at 100 gives no suffix and full alpha.
         */
        void bind(final LevelInfo levelInfo, boolean unlocked, final SelectLevelFragment fragment) {
            levelName.setText(levelInfo.name);
            int progress = levelInfo.percentage;
            if (levelInfo.isSolvedInCloud()) {
                progress = 100;
            }
            boolean solved = progress == 100;
            unlocked = unlocked || levelInfo.isSolvedInCloud() || levelInfo.isUnlocked();
            Glide.with(fragment)
                    .load(levelInfo.url)
                    .centerCrop()
                    .placeholder(R.mipmap.placeholder)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(levelImage);

            // The lock icon is hidden for unlocked levels and also for solved ones, even when they
            // are otherwise locked.
            ivLock.setVisibility(unlocked || solved ? View.GONE : View.VISIBLE);
            itemView.setActivated(!unlocked);
            if (unlocked && progress > 0 && progress < 100) {
                // levelName was set fresh above, so the suffix doesn't pile up across rebinds.
                levelName.append(String.format(" (%s%%)", progress));
            }
            progressBar.setVisibility(unlocked && progress > 0 ? View.VISIBLE : View.GONE);
            // Progress is set even while the bar is hidden, so it holds the current value.
            progressBar.setProgress(progress);
            levelImage.setAlpha(unlocked ? (solved ? 1f : 0.7f) : 0.3f);
        }


    }

    public void setCardMargin(int cardMargin) {
        this.cardMargin = cardMargin;
    }

    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
    }

    public void setCardBackgroundColor(int cardBackgroundColor) {
        this.cardBackgroundColor = cardBackgroundColor;
    }
}
