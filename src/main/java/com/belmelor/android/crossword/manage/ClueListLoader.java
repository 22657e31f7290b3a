/*
 * Builds the word entries shown for one category and attaches the clues the user edited to the
 * matching answers. loadEditedClues groups the edited rows from CrossDatabase by id and passes
 * that map to buildCategoryLevels. That method reads each level of the category through
 * LevelStorage and turns the chosen words into WordEntry objects via addWords. loadEditedClues
 * then matches the edited clues onto the entries and sorts them by level. The single shared
 * instance keeps no state between calls.
 */
package com.belmelor.android.crossword.manage;

import android.text.TextUtils;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelData;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.core.WordData;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbLevel;
import com.belmelor.android.crossword.db.DbWord;
import com.belmelor.android.crossword.util.LevelStorage;
import com.belmelor.android.crossword.util.WordEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the list of words of a category together with the clues edited by the user.
 */
public final class ClueListLoader {
    /**
     * The only instance; the private constructor stops any other from being created.
     */
    public static final ClueListLoader instance = new ClueListLoader();

    private ClueListLoader() {
    }

    /**
     * Loads the word entries of the given category, applies the clues edited
     * by the user to the matching answers and sorts the entries by level number.
     */
    public final List<WordEntry> loadEditedClues(String category, CrossDatabase cr) throws IOException {
        List<DbWord> editedCluesByCategory = cr.getEditedCluesByCategory(category);
        // Keyed by the same per-level id that buildCategoryLevels computes with buildWordId;
        // LinkedHashMap and ArrayList keep database order, so earlier rows are matched first.
        Map<String, List<DbWord>> editedCluesById = new LinkedHashMap<>();

        for (DbWord editedWord : editedCluesByCategory) {
            List<DbWord> cluesPerQuestion = editedCluesById.get(editedWord.id);
            if (cluesPerQuestion == null) {
                cluesPerQuestion = new ArrayList<>();
                editedCluesById.put(editedWord.id, cluesPerQuestion);
            }

            cluesPerQuestion.add(editedWord);
        }


        List<WordEntry> levels = this.buildCategoryLevels(category, cr, editedCluesById);

        // Each entry takes the first remaining edited row of its id whose word equals its answer,
        // and that row is then removed. For example, rows CAT/"pet" then CAT/"feline" give the
        // first CAT entry "pet" and the second "feline".
        for (WordEntry entry : levels) {
            String questionId = entry.getId();
            List<DbWord> clues = editedCluesById.get(questionId);
            DbWord match = null;
            if (clues != null) {
                Object answer = entry.getWord().getAnswer();
                for (DbWord candidate : clues) {
                    // Null-safe equality: a null answer matches only a row whose word is also
                    // null.
                    if (answer == null ? candidate.word == null : answer.equals(candidate.word)) {
                        match = candidate;
                        break;
                    }
                }
            }

            if (match != null) {
                entry.getWord().setUserClue(match.clue);
                clues.remove(match);
            }
        }

        // Lists of zero or one entry are already in order; the sort is stable, so entries of the
        // same level keep their build order.
        if (levels.size() > 1) {
            Collections.sort(levels, new LevelSortComparator<WordEntry>());
        }

        return levels;
    }

    /**
     * Collects the word entries of all levels in the given category:
     * for levels with saved progress the solved words and the words with edited clues,
     * for scored levels all words, and for other levels only the words with edited clues.
     */
    public final List<WordEntry> buildCategoryLevels(String cat, CrossDatabase cr, Map<String, List<DbWord>> editedCluesByLevelId)
        throws IOException {
        ArrayList<WordEntry> entries = new ArrayList<>();
        // Database levels indexed by full name, used below to find levels that have a real score.
        Map<String, DbLevel> levelsByName = LevelStorage.indexByLevelName(cr.getAllLevels());

        for (LevelInfo.Builder levelInfo : LevelStorage.listLevelBuilders(cat).values()) {
            String file = levelInfo.getFile();
            String id = CrossDatabase.buildWordId(cat, file);
            // A non-null result takes the first branch, which keeps only words whose saved value
            // equals the answer or that have an edited clue.
            LevelData levelData = LevelStorage.loadLevelWithFallback(file, cat, true);
            List<DbWord> editedClues = editedCluesByLevelId.get(id);
            Map<String, String> userClues;
            if (editedClues != null) {
                // answer -> user clue
                userClues = new LinkedHashMap<>();
                // If two edited rows share an answer, the later row's clue replaces the earlier
                // one in this map.
                for (DbWord editedWord : editedClues) {
                    userClues.put(editedWord.word, editedWord.clue);
                }
            } else {
                userClues = null;
            }

            if (levelData != null) {
                List<WordData> allWords = new ArrayList<>(Arrays.asList(levelData.getAcross()));
                allWords.addAll(Arrays.asList(levelData.getDown()));
                List<WordData> solvedOrEditedWords = new ArrayList<>();
                for (WordData word : allWords) {
                    // TextUtils.equals treats two nulls as equal, so a word whose text and saved
                    // value are both null counts as solved.
                    if (TextUtils.equals(word.getWord(), word.getSavedValue())
                            || (userClues != null && userClues.containsKey(word.getWord()))) {
                        solvedOrEditedWords.add(word);
                    }
                }
                this.addWords(solvedOrEditedWords, entries, id, file, userClues);
                continue;
            }

            // With no level loaded above, a level whose DbLevel has a non-null real score
            // contributes every word.
            DbLevel level = levelsByName.get(Level.getFullName(cat, levelInfo.getFile()));
            if (level != null && level.getRealScore() != null) {
                levelData = LevelStorage.loadAssetLevel(file, cat);
                List<WordData> allWords = new ArrayList<>(Arrays.asList(levelData.getAcross()));
                allWords.addAll(Arrays.asList(levelData.getDown()));
                this.addWords(allWords, entries, id, file, userClues);
                continue;
            }

            // Otherwise only words with a non-null edited clue are added, so unlike the first
            // branch an answer mapped to a null clue is left out. No user clue is set here; these
            // entries get theirs from the matching in loadEditedClues.
            if (userClues != null) {
                levelData = LevelStorage.loadAssetLevel(file, cat);
                List<WordData> allWords = new ArrayList<>(Arrays.asList(levelData.getAcross()));
                allWords.addAll(Arrays.asList(levelData.getDown()));
                List<WordData> editedWords = new ArrayList<>();
                for (WordData word : allWords) {
                    if (userClues.get(word.getWord()) != null) {
                        editedWords.add(word);
                    }
                }

                List<Word> words = new ArrayList<>(editedWords.size());
                for (WordData word : editedWords) {
                    words.add(word.toWord());
                }

                for (Word word : words) {
                    entries.add(new WordEntry(id, word, file));
                }
            }
        }

        return entries;
    }

    /**
     * Converts each WordData to a Word, wraps it with the level id and file, and sets the user
     * clue found under its answer; words with no edited clue are left unchanged.
     */
    private final void addWords(List<? extends WordData> words, ArrayList<WordEntry> entries, String id, String file, Map<String, String> userClues) {
        List<Word> converted = new ArrayList<>(words.size());
        for (WordData data : words) {
            converted.add(data.toWord());
        }

        for (Word word : converted) {
            WordEntry entry = new WordEntry(id, word, file);
            if (userClues != null) {
                String userClue = userClues.get(word.getAnswer());
                if (userClue != null) {
                    entry.getWord().setUserClue(userClue);
                }
            }

            entries.add(entry);
        }
    }
}
