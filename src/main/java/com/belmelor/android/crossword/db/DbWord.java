/*
 * A plain row holder with public mutable fields. The empty constructor leaves all three null, and
 * the other sets them all.
 */
package com.belmelor.android.crossword.db;

/**
 * Row of the word table: a clue edited by the user, keyed by id and word. The id has the form
 * "<locale>---<category>---<level>" (CrossDatabase.buildWordId).
 */
public class DbWord {
    public String id;
    public String word;
    public String clue;

    public DbWord() {
    }

    public DbWord(String id, String word, String clue) {
        this.id = id;
        this.word = word;
        this.clue = clue;
    }
}
