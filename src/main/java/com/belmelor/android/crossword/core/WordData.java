/*
 * Gson-mapped stored form of one word: id, answer, Russian and Spanish clues, position, saved
 * letters and a metadata string of unclearable flags. fromWord snapshots a live Word, and toWord
 * builds a new Word through Word(WordData). That constructor does not restore letters;
 * setSavedValueToCells must run after its cells are attached. Getters turn null text into empty
 * strings, except getMeta, which can return null.
 */
package com.belmelor.android.crossword.core;

import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.LocaleManager;
import com.google.gson.annotations.SerializedName;

public class WordData {

    @SerializedName("id")
    private int mId;
    @SerializedName("savedValue")
    private String mSavedValue;
    @SerializedName("meta")
    private String meta;
    private String word;
    @SerializedName("desc")
    private String mInfo;
    @SerializedName("desc_es")
    private String mInfo_ES;

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getWord() {
        return AppUtils.nullToEmpty(word);
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getInfoRus() {
        return AppUtils.nullToEmpty(mInfo);
    }

    /**
     * Follows the same language rule as Word.getClue, but without the user-clue override.
     */
    public String getClue() {
        if (!LocaleManager.isRussian() && AppUtils.hasText(mInfo_ES)) {
            return AppUtils.nullToEmpty(mInfo_ES);
        }
        return AppUtils.nullToEmpty(mInfo);
    }

    public String getInfoES() {
        return AppUtils.nullToEmpty(mInfo_ES);
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    public String getSavedValue() {
        return AppUtils.nullToEmpty(mSavedValue);
    }

    public void setSavedValue(String value) {
        this.mSavedValue = value;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    /**
     * Word.type and the user clue are not captured, so neither survives a save and reload.
     */
    public static WordData fromWord(Word word) {
        WordData wordData = new WordData();
        wordData.setId(word.getId());
        wordData.setInfo(word.getInfoRU());
        wordData.setInfoES(word.getInfoES());
        wordData.setWord(word.getAnswer());
        wordData.setX(word.x);
        wordData.setY(word.y);
        wordData.setSavedValue(word.getEnteredValue());
        wordData.setMeta(word.getMetadata());
        return wordData;
    }

    public Word toWord() {
        return new Word(this);
    }

    private void setInfoES(String infoES) {
        this.mInfo_ES = infoES;
    }
}
