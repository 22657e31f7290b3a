/*
 * Wraps the Room DAOs in game-level operations: category updates, per-level score rows,
 * user-edited clues keyed by locale, category and level, and the generator's clue table. Most
 * methods run synchronously on the caller's thread, and only update defers its work into a
 * Completable. Edited-clue keys include LocaleManager's locale at the time of the call, so
 * switching locale changes which edited clues are found.
 */
package com.belmelor.android.crossword.db;

import android.arch.persistence.room.RoomDatabase;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import com.belmelor.android.crossword.util.LevelStorage;
import com.belmelor.android.crossword.util.LocaleManager;

import java.util.List;

/**
 * Room database for categories, level scores, edited clues and the generator's clues. The DAO
 * accessors are abstract.
 */
public abstract class CrossDatabase extends RoomDatabase {
    public abstract CategoryDao categoryDao();

    public Completable update(DbCategory category) {
        // Nothing is written until the Completable is subscribed, which lets the caller choose the
        // thread.
        return Completable.fromAction(() -> categoryDao().update(category));
    }


    public DbLevel getLevelInfo(String level) {
        return levelDao().getByLevel(level);
    }

    public List<DbLevel> getAllLevels() {
        return levelDao().getAll();
    }

    public void saveScore(String level, long score, int hints, long time) {
        // Goes through the DbLevel constructor, so a non-null score is stored encoded and a null
        // one leaves the score column empty.
        levelDao().insert(new DbLevel(level, score, hints, time));
    }

    public void updateScores(List<DbLevel> levels) {
        levelDao().insert(levels);
    }

    abstract public LevelDao levelDao();

    abstract WordDao wordDao();

    public void makeUnlocked(String level) {
        DbLevel levelRow = getLevelInfo(level);
        // An existing row only has its unlocked flag set through the DAO, so its score is kept.
        // Otherwise a new row is inserted with no score, zero hints, zero time and unlocked set to
        // true.
        if (levelRow != null) {
            levelDao().makeUnlocked(level);
        } else {
            levelRow = new DbLevel(level, null, 0, 0);
            levelRow.unlocked = true;
            levelDao().insert(levelRow);
        }
    }

    /**
     * Adds up the decoded score of every stored level and skips rows with no score; rows scoring
     * 120, none and 30 give a total of 150.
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

    public void editClue(String wordId, String word, String clue) {
        wordDao().insert(new DbWord(wordId, word, clue));
    }

    public List<DbWord> getEditedCluesByLevel(String categoryId, String levelName) {
        return wordDao().getById(buildWordId(categoryId, levelName));
    }

    public List<DbWord> getEditedCluesByCategory(String categoryId) {
        // Passes only the "<locale>---<category>" prefix of the buildWordId form, not a full word
        // id.
        return wordDao().getByCategory(LocaleManager.getLocale() + "---" + categoryId);
    }

    public List<DbWord> getAllEditedClues() {
        return wordDao().getAll();
    }

    public void deleteAllEditedForCategory(String category) {
        wordDao().deleteAll(LocaleManager.getLocale() + "---" + category);
    }

    public void deleteEditedClue(String wordId, String word) {
        wordDao().delete(new DbWord(wordId, word, ""));
    }

    // Edited word ids have the form "<locale>---<category>---<level>".
    public static String buildWordId(String category, String levelName) {
        // For locale "en", category "animals" and level "7" this gives "en---animals---7".
        return String.format("%s---%s---%s", LocaleManager.getLocale(), category, levelName);
    }

    public abstract GenClueDao genClueDao();

    /**
     * Fills the gen_clue table from the level assets when the DAO is first made and the table is
     * empty (a new or just migrated database), so each word and clue of the levels is there once.
     */
    void fillGenClues(GenClueDao dao) {
        // Only a count of zero triggers the fill, so a table that already holds clues is not
        // loaded a second time.
        if (dao.getCluesCount("%") == 0) {
            dao.insert(LevelStorage.readGenClues());
        }
    }

    public List<DbGenClue> getGenCluesExceptions(String locale) {
        return genClueDao().getExceptions(locale);
    }

    public void updateGenClue(DbGenClue clue) {
        genClueDao().update(clue);
    }

    /**
     * The user's clues of every language.
     */
    public List<DbGenClue> getGenUserClues() {
        return genClueDao().getUserClues("%");
    }

    /**
     * Stored for the current language with category "user".
     */
    public DbGenClue addUserGenClue(String word, String clue) {
        DbGenClue userClue = new DbGenClue(word, clue, LocaleManager.getLocale());
        userClue.category = DbGenClue.CATEGORY_USER;
        genClueDao().insert(userClue);
        return userClue;
    }

    public void deleteGenClue(DbGenClue clue) {
        genClueDao().delete(clue);
    }
}
