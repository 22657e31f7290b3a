package com.belmelor.android.crossword.manage;

import com.belmelor.android.crossword.db.DbCategory;

/**
 * A callback for handling clicks on category items
 */
public interface CategoryClickListener {
        /**
         * Called with the tapped category; the list item never passes null.
         */
        void onCategoryClick(DbCategory category);
}
