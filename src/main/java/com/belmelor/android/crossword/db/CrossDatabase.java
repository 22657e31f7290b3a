package com.belmelor.android.crossword.db;

import android.arch.persistence.room.RoomDatabase;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import com.belmelor.android.crossword.util.LocaleManager;

import java.util.List;

/**
 * Room database for categories, level scores and edited clues. The three DAO accessors are
 * abstract.
 */
public abstract class CrossDatabase extends RoomDatabase {
    public abstract CategoryDao categoryDao();

    public Completable update(DbCategory category) {
        return Completable.fromAction(() -> categoryDao().update(category));
    }


    public DbLevel getLevelInfo(String level) {
        return levelDao().getByLevel(level);
    }

    public List<DbLevel> getAllLevels() {
        return levelDao().getAll();
    }

    public void saveScore(String level, long score, int hints, long time) {
        DbLevel levelRow = new DbLevel(level, score, hints, time);
        levelDao().insert(levelRow);
    }

    public void updateScores(List<DbLevel> levels) {
        levelDao().insert(levels);
    }

    abstract public LevelDao levelDao();

    abstract WordDao wordDao();

    /**
     * An existing row only gets its unlocked flag set. A missing level is inserted unlocked with
     * no score and zero hints and time.
     */
    public void makeUnlocked(String level) {
        DbLevel levelRow = getLevelInfo(level);
        if (levelRow != null) {
            levelDao().makeUnlocked(level);
        } else {
            // A null score leaves the score field null, so getTotalScore skips this level.
            levelRow = new DbLevel(level, null, 0, 0);
            levelRow.unlocked = true;
            levelDao().insert(levelRow);
        }
    }

    /**
     * Levels without a score add nothing. Each level's score is an int, and the sum is kept in a
     * long.
     */
    public long getTotalScore() {
        long score = 0;
        List<DbLevel> levels = levelDao().getAll();
        Integer levelScore;
        for (DbLevel level : levels) {
            levelScore = level.getRealScore();
            if (levelScore != null)
                score += levelScore;
        }
        return score;
    }

    public Flowable<List<DbLevel>> observeLevel() {
        return levelDao().observeScores();
    }

    public void editClue(String category, String word, String clue) {
        wordDao().insert(new DbWord(category, word, clue));
    }

    public List<DbWord> getEditedCluesByLevel(String categoryId, String levelName) {
        return wordDao().getById(buildWordId(categoryId, levelName));
    }

    public List<DbWord> getEditedCluesByCategory(String categoryId) {
        // This prefix is buildWordId without the level part, so it selects every level of the
        // category in the current locale.
        return wordDao().getByCategory(LocaleManager.getLocale() + "---" + categoryId);
    }

    public List<DbWord> getAllEditedClues() {
        return wordDao().getAll();
    }

    public void deleteAllEditedForCategory(String category) {
        wordDao().deleteAll(LocaleManager.getLocale() + "---" + category);
    }

    public void deleteEditedClue(String category, String word) {
        wordDao().delete(new DbWord(category, word, ""));
    }

    // Edited word ids have the form "<locale>---<category>---<level>".
    public static String buildWordId(String category, String levelName) {
        // If getLocale() gives "en", buildWordId("animals", "3") returns "en---animals---3".
        return String.format("%s---%s---%s", LocaleManager.getLocale(), category, levelName);
    }
}
