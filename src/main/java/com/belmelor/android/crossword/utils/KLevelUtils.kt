/*
 * Counts solved levels per category by prefix-matching the names of scored rows against each
 * category id.
 */
package com.belmelor.android.crossword.utils

import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.util.CategoryRepository

/**
 * Solved levels per category id, as the home screen counts them: a level is solved when its
 * score row ("<category>_<file>") holds a score.
 */
class CategoryStats(val solvedByCategory: Map<String, Int>)

object KLevelUtils {
    fun loadStats(db: CrossDatabase): CategoryStats {
        val scored = db.getAllLevels().filter { it.getRealScore() != null }.map { it.levelName }
        // The trailing underscore keeps a category "easy" from counting easy0_1. A category with
        // no scored rows gets 0.
        val solved = CategoryRepository.getCategories().associate { category ->
            category.id to scored.count { it.startsWith(category.id + "_") }
        }
        return CategoryStats(solved)
    }
}
