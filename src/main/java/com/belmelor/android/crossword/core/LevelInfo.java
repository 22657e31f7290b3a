/*
 * A summary of one level for showing in lists, put together through Builder. Name, file, category,
 * counts, percentage and URL are final once built, and only the unlocked and solved-in-cloud flags
 * change later. isSolved is worked out from the word counts, not from the percentage, so the two
 * can disagree.
 */
package com.belmelor.android.crossword.core;

public class LevelInfo {

    public final String name;
    public final String file;
    public final int percentage;
    public final String category;
    public final int totalWords;
    public final int solvedWords;
    /**
     * Holds the value passed to Builder.setImageUrl.
     */
    public final String url;
    private boolean unlocked;
    private boolean solvedInCloud;

    private LevelInfo(String name, String category, String file, int percentage,
                      int totalWords, int solvedWords, String url) {
        this.name = name;
        this.file = file;
        this.percentage = percentage;
        this.totalWords = totalWords;
        this.solvedWords = solvedWords;
        this.url = url;
        this.category = category;
    }

    public boolean isSolvedInCloud() {
        return solvedInCloud;
    }

    public void setSolvedInCloud(boolean solvedInCloud) {
        this.solvedInCloud = solvedInCloud;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * 12 solved of 12 is solved, but a level with 0 total words never is, even though 0 >= 0.
     */
    public boolean isSolved() {
        return totalWords > 0 && solvedWords >= totalWords;
    }

    /**
     * Fields not set stay null or 0. build copies the current values into a new LevelInfo, so one
     * builder can make several instances.
     */
    public static class Builder {
        String name;
        String file;
        int percentage;
        private String imageUrl;
        private String category;
        int totalWords;
        int solvedWords;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setFile(String file) {
            this.file = file;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setPercentage(int percentage) {
            this.percentage = percentage;
            return this;
        }

        public Builder setTotalWords(int totalWords) {
            this.totalWords = totalWords;
            return this;
        }

        public Builder setSolvedWords(int solvedWords) {
            this.solvedWords = solvedWords;
            return this;
        }

        public LevelInfo build() {
            // The constructor takes category before file, unlike the order of the builder fields.
            return new LevelInfo(name, category, file, percentage, totalWords, solvedWords,
                    imageUrl);
        }

        public String getFile() {
            return file;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
