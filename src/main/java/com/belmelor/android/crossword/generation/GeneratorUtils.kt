/*
 * generateCrossword reads clues and hands them to layout, which places words on a private Grid.
 * toLevelData then turns the placements into a LevelData, and the level is written and recorded as
 * the last generated one. Grid keeps a letter array and a flag per cell for each direction that
 * already runs through it; crossings uses these to decide whether a word fits and how many letters
 * it shares. prepareKeyboardByDifficulty runs on its own on a finished level to pre-fill letters.
 */
package com.belmelor.android.crossword.generation

import android.content.Context
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.core.WordData
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbCategory
import com.belmelor.android.crossword.db.DbGenClue
import com.belmelor.android.crossword.util.AppPreferences
import com.belmelor.android.crossword.util.AppUtils
import com.belmelor.android.crossword.util.LevelStorage
import com.google.gson.Gson
import com.orium.english.crosswords.R
import java.util.Locale

/**
 * Builds crosswords from the gen_clue table and stores them as levels of the category "generator".
 */
object GeneratorUtils {
    /**
     * Used both as the folder name for the file write and as the category given to
     * Level.buildLevel.
     */
    const val CATEGORY = "generator"

    /** Clues read per category, least recently used first. */
    private const val CLUE_LIMIT = 2000

    /** First words tried; the layout with the most words wins. */
    private const val ATTEMPTS = 5

    /**
     * A new level of at most size x size cells from the enabled clues of the categories (of every
     * category when the list is empty) in the current language, the least recently used first.
     * The clues used get the current time. The level is saved and becomes the last generated one.
     * Throws when fewer than two words fit.
     */
    fun generateCrossword(ctx: Context, size: Int, db: CrossDatabase, categories: List<DbCategory>): LevelData {
        val locale = CommonGeneratorUtils.clueLocale()
        val dao = db.genClueDao()
        val clues = if (categories.isEmpty()) {
            dao.getAllForLocale(locale, CLUE_LIMIT)
        } else {
            // Each category adds up to CLUE_LIMIT clues. The stable sort by time merges them so
            // that older clues come first across all categories.
            categories.flatMap { dao.getCluesForLocale(locale, CLUE_LIMIT, it.id) }.sortedBy { it.time }
        }
        // Order matters: layout uses the first words as starters and adds the rest in this order,
        // so older clues are preferred.
        val placed = layout(size, clues)
        // Fewer than two words means nothing crosses, for example when only one usable word
        // exists.
        if (placed.size < 2) throw IllegalStateException("too few words fit $size x $size")

        val now = System.currentTimeMillis()
        // Only the placed clues are stamped. Clues that were read but not placed keep their time
        // and stay ahead next time.
        dao.insert(placed.map { it.clue.copy().apply { time = now } })

        val level = toLevelData(placed)
        level.name = ctx.getString(R.string.generator_level_name, size)
        // The same timestamp names the file and is written into the clues.
        level.file = now.toString()
        // Written as LevelStorage.saveLevel writes a level, but a failed write throws: no level
        // opens that was not saved.
        AppUtils.writeJsonFile(level.file, CATEGORY, Gson().toJson(Level.buildLevel(level, CATEGORY).toLevelData()))
        AppPreferences.setLastGeneratedLevel(level.file)
        return level
    }

    /**
     * Positions 0 to 2 give letters in advance (every 2nd, 3rd or 4th cell in reading order) as
     * saved letters the player can't clear; each word keeps at least one cell to fill. Other
     * positions leave the level as it is.
     */
    fun prepareKeyboardByDifficulty(level: LevelData, difficulty: Int) {
        if (difficulty !in 0..2) return
        val words = level.across.map { it to true } + level.down.map { it to false }
        // Cells are keyed by (x, y) and sorted by row, then column, so iteration follows reading
        // order. A crossing cell appears once, with both words as owners.
        val cellWords = sortedMapOf<Pair<Int, Int>, MutableList<WordData>>(compareBy({ it.second }, { it.first }))
        for ((word, across) in words) {
            for (i in word.word.indices) {
                val cell = if (across) Pair(word.x + i, word.y) else Pair(word.x, word.y + i)
                cellWords.getOrPut(cell) { mutableListOf() }.add(word)
            }
        }
        // Counts the cells each word still leaves to fill. A cell is given only if every owner
        // keeps at least one afterwards.
        val hidden = words.associate { it.first to it.first.word.length }.toMutableMap()
        val given = HashSet<Pair<Int, Int>>()
        var index = 0
        for ((cell, owners) in cellWords) {
            // index counts every cell, given or not. Example at difficulty 0 with one across word
            // CAT: C is given (hidden 3 to 2), A is skipped by the step, and T is given (2 to 1),
            // so the word shows "C T".
            if (index++ % (difficulty + 2) != 0 || owners.any { hidden.getValue(it) < 2 }) continue
            given.add(cell)
            owners.forEach { hidden[it] = hidden.getValue(it) - 1 }
        }
        for ((word, across) in words) {
            val value = StringBuilder()
            val meta = StringBuilder()
            for (i in word.word.indices) {
                val cell = if (across) Pair(word.x + i, word.y) else Pair(word.x, word.y + i)
                // Given cells hold the letter and meta '1'. All others hold a space in both, so
                // both strings match the word's length.
                value.append(if (cell in given) word.word[i] else ' ')
                meta.append(if (cell in given) '1' else ' ')
            }
            // Replaces any progress already saved in the word.
            word.savedValue = value.toString()
            word.meta = meta.toString()
        }
    }

    /**
     * The last generated level's summary, from its saved file; null when there is none.
     */
    fun loadSavedGeneratedLevel(): LevelInfo? {
        // With no last level recorded, this returns null without reading storage.
        val file = AppPreferences.getLastGeneratedLevel() ?: return null
        return LevelStorage.readLevelInfo(CATEGORY, file)
    }

    /**
     * One placed word: its top-left cell, its direction and the clue it came from. word is the
     * trimmed upper-case form.
     */
    class Placement(val clue: DbGenClue, val word: String, val x: Int, val y: Int, val across: Boolean)

    /**
     * Words crossing on shared letters inside a size x size grid, none touching another except
     * where they cross. Each attempt starts from one of the first words and adds the others in
     * order, each where it crosses the most letters.
     */
    fun layout(size: Int, clues: List<DbGenClue>): List<Placement> {
        val seen = HashSet<String>()
        /**
         * Keeps words of 2 to size letters only, upper-cased with the root locale so the result
         * does not depend on the device language. A word with a space or hyphen is dropped, and
         * for a duplicate word the first, oldest clue wins.
         */
        val candidates = clues.mapNotNull { clue ->
            val word = clue.word.trim().uppercase(Locale.ROOT)
            if (word.length in 2..size && word.all { it.isLetter() } && seen.add(word)) Pair(word, clue) else null
        }
        var best = emptyList<Placement>()
        /**
         * Each attempt uses a fresh grid. With fewer than ATTEMPTS candidates every one is tried,
         * and with none the result is empty.
         */
        for (first in candidates.take(ATTEMPTS)) {
            val grid = Grid(size)
            // The first word is placed across and centred. With size 10 and a 4-letter word it
            // starts at x 3, y 5.
            grid.place(Placement(first.second, first.first, (size - first.first.length) / 2, size / 2, true))
            // Passes repeat until one adds nothing, because a word that fit nowhere may fit once
            // later words add letters to cross.
            do {
                var added = false
                for ((word, clue) in candidates) {
                    if (grid.has(word)) continue
                    grid.bestPlacement(word, clue)?.let { grid.place(it); added = true }
                }
            } while (added)
            // The test is strictly greater, so among equal counts the earliest attempt wins.
            if (grid.placements.size > best.size) best = grid.placements
        }
        return best
    }

    private class Grid(val size: Int) {
        /**
         * Indexed [y][x]; EMPTY marks a free cell.
         */
        val letters = Array(size) { CharArray(size) }
        /**
         * Mark the cells already used by an across or a down word, so a second word in the same
         * direction cannot reuse them.
         */
        val acrossAt = Array(size) { BooleanArray(size) }
        val downAt = Array(size) { BooleanArray(size) }
        val placements = mutableListOf<Placement>()

        fun has(word: String) = placements.any { it.word == word }

        /**
         * Reads outside the grid return EMPTY, so the edge checks need no bounds tests.
         */
        fun letter(x: Int, y: Int): Char = if (x in 0 until size && y in 0 until size) letters[y][x] else EMPTY

        /**
         * Tries every filled cell, every matching letter of the word and both directions, and
         * keeps the first placement with the most crossings. A placement needs at least one
         * crossing, so a word that crosses nothing returns null.
         */
        fun bestPlacement(word: String, clue: DbGenClue): Placement? {
            var best: Placement? = null
            var bestCrossings = 0
            for (y in 0 until size) for (x in 0 until size) {
                if (letters[y][x] == EMPTY) continue
                for (at in word.indices.filter { word[it] == letters[y][x] }) {
                    for (across in listOf(true, false)) {
                        val p = if (across) Placement(clue, word, x - at, y, true) else Placement(clue, word, x, y - at, false)
                        val crossings = crossings(p)
                        if (crossings > bestCrossings) {
                            best = p
                            bestCrossings = crossings
                        }
                    }
                }
            }
            return best
        }

        /** Letters shared with words already placed, or -1 where the word can't go. */
        fun crossings(p: Placement): Int {
            // (dx, dy) is the step along the word, and (dy, dx) is the step across it, used to
            // check the side neighbours.
            val dx = if (p.across) 1 else 0
            val dy = 1 - dx
            val endX = p.x + dx * (p.word.length - 1)
            val endY = p.y + dy * (p.word.length - 1)
            if (p.x < 0 || p.y < 0 || endX >= size || endY >= size) return -1
            // The cells just before and after the word must be free, so the word does not run into
            // another one.
            if (letter(p.x - dx, p.y - dy) != EMPTY || letter(endX + dx, endY + dy) != EMPTY) return -1
            var crossings = 0
            for (i in p.word.indices) {
                val x = p.x + dx * i
                val y = p.y + dy * i
                val c = letters[y][x]
                if (c == EMPTY) {
                    // A new letter may not sit beside an existing letter, since that would form an
                    // extra run of letters; crossing cells are exempt.
                    if (letter(x + dy, y + dx) != EMPTY || letter(x - dy, y - dx) != EMPTY) return -1
                } else if (c != p.word[i] || (if (p.across) acrossAt[y][x] else downAt[y][x])) {
                    return -1
                } else {
                    crossings++
                }
            }
            // A word whose letters are all on the grid already adds no cells, so it is refused.
            return if (crossings < p.word.length) crossings else -1
        }

        /**
         * Writes the letters and direction flags without checks; callers pass only placements that
         * crossings accepted.
         */
        fun place(p: Placement) {
            for (i in p.word.indices) {
                val x = if (p.across) p.x + i else p.x
                val y = if (p.across) p.y else p.y + i
                letters[y][x] = p.word[i]
                if (p.across) acrossAt[y][x] = true else downAt[y][x] = true
            }
            placements.add(p)
        }
    }

    private const val EMPTY = '\u0000'

    /**
     * Moves the words to the grid's top left corner and numbers them in reading order, a number
     * for each cell that starts a word, as the level files do.
     */
    private fun toLevelData(placed: List<Placement>): LevelData {
        // Shifts by the smallest x and y so the level starts at 0,0 and the grid's unused border
        // is dropped.
        val left = placed.minOf { it.x }
        val top = placed.minOf { it.y }
        // Distinct start cells in reading order. An across word and a down word starting in one
        // cell share its number. Example: starts (0,0), (3,0) and (0,2) get 1, 2 and 3.
        val starts = placed.map { Pair(it.x - left, it.y - top) }.distinct()
            .sortedWith(compareBy({ it.second }, { it.first }))
        fun words(across: Boolean) = placed.filter { it.across == across }.map { p ->
            WordData().apply {
                x = p.x - left
                y = p.y - top
                // indexOf is zero-based, hence the + 1.
                id = starts.indexOf(Pair(x, y)) + 1
                word = p.word
                setInfo(p.clue.clue)
            }
        }.sortedBy { it.id }.toTypedArray()
        val level = LevelData()
        level.across = words(true)
        level.down = words(false)
        return level
    }
}
