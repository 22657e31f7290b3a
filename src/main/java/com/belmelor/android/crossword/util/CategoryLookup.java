/*
 * Finds a category by id with a linear search over the list that CategoryRepository builds for the
 * current locale.
 */
package com.belmelor.android.crossword.util;

import com.belmelor.android.crossword.db.DbCategory;

public class CategoryLookup {
    public static DbCategory getById(String categoryId) {
        for (DbCategory cat : CategoryRepository.getCategories()) {
            // A null categoryId matches nothing and gives null, as does an id missing from the
            // current locale's list.
            if (cat.id.equals(categoryId))
                return cat;
        }
        return null;
    }
}
