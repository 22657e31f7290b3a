/*
 * Loads and saves crossword levels as JSON. A saved copy in the category's levels folder takes
 * priority, with the bundled asset under levels_<category> as the fallback. Every read tries to
 * decrypt the text and keeps the decrypted form only when it parses as a JSON object, so encrypted
 * and plain files are both accepted. Level lists are built by listing the asset folder, filtered
 * by the stored locale, with progress from any saved copy laid over each entry. The same asset
 * scan also collects word and clue pairs for the generator database. init() must be called first,
 * since every file and asset read uses the stored context.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;
import android.text.TextUtils;

import com.belmelor.android.crossword.billing.Encryption;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelData;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.core.WordData;
import com.belmelor.android.crossword.db.DbGenClue;
import com.belmelor.android.crossword.db.DbLevel;

import timber.log.Timber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelStorage {

    /**
     * Set by init(); every method that reads files or assets depends on it.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Serialises the level's data with Gson and writes it under the level's file name in the
     * category folder; an IOException is only logged, so the caller gets no sign of failure.
     */
    public static synchronized void saveLevel(Level level, String categoryName) {
        try {
            String json = new com.google.gson.Gson().toJson(level.toLevelData());
            AppUtils.writeJsonFile(level.file, categoryName, json);
        } catch (IOException e) {
            Timber.d(e, "saveLevel");
        }
    }

    public static synchronized void deleteFile(String fileName, String categoryName) {
        try {
            AppUtils.deleteJsonFile(fileName, categoryName);
        } catch (Exception e) {
            Timber.d(e, "deleteFile");
        }
    }

    /**
     * Returns null both for null input and for text Gson cannot parse, so callers handle a missing
     * level and a broken one the same way.
     */
    static LevelData parseLevelData(String json) {
        if (json != null) {
            final com.google.gson.Gson gson = new com.google.gson.Gson();
            try {
                return gson.fromJson(json, LevelData.class);
            } catch (com.google.gson.JsonSyntaxException e) {
                Timber.i(e);
                return null;
            }
        }
        return null;
    }

    public static String iconUrl(String category, String file) {
        return String.format("file:///android_asset/icons_%s/%s.png", category, file);
    }

    public static synchronized LevelData loadLevel(String fileName, String provider) throws IOException{
        return loadLevelWithFallback(fileName, provider, false);
    }

    /**
     * Reads the saved copy first. When there is none, pack set to true returns null; otherwise the
     * bundled asset is read instead. The bare name without .json is then stored in the result's
     * file field.
     */
    public static synchronized LevelData loadLevelWithFallback(String fileName, String provider, boolean pack)
            throws IOException {
        String json;
        final String jsonFileName = fileName + ".json";
        json = readLevelJson(provider, jsonFileName);

        if (TextUtils.isEmpty(json)) {
            if (pack) {
                return null;
            } else {
                json = readAssetLevelJson("levels_" + provider, jsonFileName);
            }
        }

        final LevelData level = parseLevelData(json);
        if (level != null) {
            level.file = fileName;
        }
        return level;
    }

    /**
     * Reads only the bundled asset and ignores any saved progress.
     */
    public static synchronized LevelData loadAssetLevel(String fileName, String provider) {
        final String jsonFileName = fileName + ".json";

        final LevelData level = parseLevelData(readAssetLevelJson("levels_" + provider, jsonFileName));
        if (level != null) {
            level.file = fileName;
        }
        return level;
    }

    /**
     * Get map of level infos built from the category's asset levels, with saved progress applied
     * @param providerName provider name
     * @return Map levels
     */
    public static synchronized Map<String, LevelInfo> getLevelInfos(final String providerName) {
        // The asset listing decides which levels exist and in what order; saved files only change
        // progress numbers, so a saved level with no matching asset is not listed.
        final Map<String, LevelInfo.Builder> builders = listLevelBuilders(providerName);
        Map<String, LevelInfo> infos = new LinkedHashMap<>(builders.size());

        for (LevelInfo.Builder builder : builders.values()) {
            // Appends .json because readLevelJson takes the full file name.
            applySavedProgress(providerName, builder.getFile() + ".json", builder);
            final String imageUrl = iconUrl(providerName, builder.getFile());
            builder.setImageUrl(imageUrl);
            infos.put(builder.getFile(), builder.build());
        }
        return infos;
    }

    /**
     * Builds an info from the saved copy only; returns null when nothing is saved, or when the
     * JSON lacks words_hor or words_ver or fails to parse.
     */
    public static LevelInfo readLevelInfo(String provider, String fileName) throws IOException {

        String json = readLevelJson(provider, fileName + ".json");
        if (!AppUtils.hasText(json)) return null;

        LevelInfo.Builder builder = new LevelInfo.Builder();

        try {
            builder.setName(fileName);
            builder.setFile(fileName);
            builder.setCategory(provider);

            JSONObject jsonLevel = new JSONObject(json);
            // optString gives an empty string when name is absent, and that replaces the file name
            // set above.
            builder.setName(jsonLevel.optString("name"));

            final int percentage = jsonLevel.optInt("percentage", 0);
            final int solvedWords = jsonLevel.optInt("solvedCount");

            final JSONArray wordsHor = jsonLevel.getJSONArray("words_hor");
            final JSONArray wordsVer = jsonLevel.getJSONArray("words_ver");
            final int totalWords = wordsHor.length() + wordsVer.length();

            // When the stored percentage is 0 but some words are solved, it is recomputed with
            // integer division: 3 solved of 12 words gives 300 / 12 = 25, and 5 of 12 gives 500 /
            // 12 = 41.
            builder.setPercentage((percentage == 0 && solvedWords > 0) ?
                    Math.round((solvedWords * 100) / totalWords) : percentage);

            builder.setTotalWords(totalWords);
            builder.setSolvedWords(solvedWords);
            return builder.build();

        } catch (Exception e) {
            Timber.d(e, e.getMessage());
        }
        return null;
    }

    /**
     * Lays the saved copy's progress over a builder made from the asset; when there is no saved
     * text, the asset values stay, and any read or parse error is only logged.
     */
    private static void applySavedProgress(String provider, String fileName, LevelInfo.Builder builder) {

        String json = null;
        try {
            json = readLevelJson(provider, fileName);
            if (!TextUtils.isEmpty(json)) {
                final JSONObject jsonLevel = new JSONObject(json);

                final int percentage = jsonLevel.optInt("percentage", 0);
                final int solvedWords = jsonLevel.optInt("solvedCount");

                final JSONArray wordsHor = jsonLevel.getJSONArray("words_hor");
                final JSONArray wordsVer = jsonLevel.getJSONArray("words_ver");
                final int totalWords = wordsHor.length() + wordsVer.length();

                builder.setPercentage((percentage == 0 && solvedWords > 0) ?
                        Math.round((solvedWords * 100) / totalWords) : percentage);

                builder.setTotalWords(totalWords);
                builder.setSolvedWords(solvedWords);
            }

        } catch (Exception e) {
            Timber.d(e, "loadSavedInfo %s %s", fileName, json);
        }
    }

    /**
     * Parsing list of assets files to build LevelInfo
     * Map key is level file name
     */
    public static Map<String, LevelInfo.Builder> listLevelBuilders(final String providerName) {
        // Keys are file names without .json, in the order the asset manager lists them; an error
        // ends the listing and returns the levels found so far.
        final String dir = "levels_" + providerName;
        final Map<String, LevelInfo.Builder> result = new LinkedHashMap<>();

        try {
            LevelInfo.Builder builder;
            String json;
            for (String fileName : appContext.getAssets().list(dir)) {
                json = readAssetLevelJson(dir, fileName);
                builder = parseLevelBuilder(json, fileName);
                if (builder != null) result.put(builder.getFile(), builder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * When a stored locale other than ru is set, a level is kept only if its lang array lists that
     * locale, and a level with no lang array is dropped. With no stored locale, or with ru, every
     * level is kept. A null return means the level was filtered out.
     */
    private static LevelInfo.Builder parseLevelBuilder(String json, String fileName) {
        final LevelInfo.Builder builder = new LevelInfo.Builder();

        try {
            final String levelName = stripJsonExtension(fileName);
            builder.setName(levelName);
            builder.setFile(levelName);
            final JSONObject jsonLevel = new JSONObject(json);

            final String locale = LocaleManager.getLocale();
            if (AppUtils.hasText(locale)) {
                if (!"ru".equals(locale)) {
                    final JSONArray jsonLangArr = jsonLevel.optJSONArray("lang");
                    boolean langFound = false;
                    if (jsonLangArr == null) {
                        return null;
                    }
                    for (int i = 0; i < jsonLangArr.length(); i++) {
                        if (locale.equals(jsonLangArr.optString(i))) {
                            langFound = true;
                            break;
                        }
                    }

                    if (!langFound) return null;
                }
            }

            // A parse error before this line is logged, and the builder is still returned with the
            // name taken from the file.
            builder.setName(jsonLevel.optString("name"));

        } catch (Exception e) {
            Timber.d(e, e.getMessage());
        }

        return builder;
    }

    private static String stripJsonExtension(String fileName) {
        // Cuts at the first .json, so 5.json becomes 5.
        return fileName.substring(0, fileName.indexOf(".json"));
    }

    /**
     * Reads from the category's levels folder, then tries to decrypt; the decrypted text is used
     * only when it parses as a JSON object, otherwise the raw text is returned.
     */
    public static String readLevelJson(String dir, String file) throws IOException {
        String json = AppUtils.readFileText(CategoryRepository.getLevelsDir(dir, appContext), file);

        // the text may be encrypted; the raw text is used when decrypting does not give JSON
        try {
            final String decrypted = Encryption.decrypt(json);
            new JSONObject(decrypted);
            return decrypted;
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * Follows the same decrypt-then-validate rule as readLevelJson, but for the bundled asset at
     * dir/fileName; a failed attempt is logged as a warning.
     */
    private static String readAssetLevelJson(String dir, String fileName) {
        String json = AppUtils.readAssetText(String.format("%s/%s", dir, fileName));

        try {
            final String decrypted = Encryption.decrypt(json);
            new JSONObject(decrypted);
            return decrypted;
        } catch (Exception e) {
            Timber.w(e, "readAssetLevelJson: failed to make json from decrypted string");
            return json;
        }
    }

    /**
     * The words of every level in the assets ("levels_<category>" folders), each with its clue in
     * each language that has one ("desc" for ru, "desc_es" for es) and its level's category.
     */
    public static List<DbGenClue> readGenClues() {
        final List<DbGenClue> clues = new ArrayList<>();
        try {
            // a phone lists the folders; Robolectric lists the files with their folder
            final java.util.Set<String> dirs = new java.util.LinkedHashSet<>();
            for (String entry : appContext.getAssets().list("")) {
                // Taking the part before the first slash and collecting it into a set yields each
                // folder once in either form of listing.
                dirs.add(entry.split("/")[0]);
            }
            for (String dir : dirs) {
                if (!dir.startsWith("levels_")) continue;
                final String category = dir.substring("levels_".length());
                for (String fileName : appContext.getAssets().list(dir)) {
                    final LevelData level = loadAssetLevel(stripJsonExtension(fileName), category);
                    if (level == null) continue;
                    // Across words come first, then down words.
                    final List<WordData> words = new ArrayList<>(Arrays.asList(level.getAcross()));
                    words.addAll(Arrays.asList(level.getDown()));
                    for (WordData word : words) {
                        addGenClue(clues, word.getWord(), word.getInfoRus(), "ru", category);
                        addGenClue(clues, word.getWord(), word.getInfoES(), "es", category);
                    }
                }
            }
        } catch (Exception e) {
            // Any error ends the scan, and the clues collected so far are returned.
            Timber.d(e, "readGenClues");
        }
        return clues;
    }

    private static void addGenClue(List<DbGenClue> clues, String word, String clue, String locale, String category) {
        // Skips empty words and empty clues, so each word gives up to two entries, one for each
        // language that has text.
        if (!AppUtils.hasText(word) || !AppUtils.hasText(clue)) return;
        final DbGenClue genClue = new DbGenClue(word, clue, locale);
        genClue.category = category;
        clues.add(genClue);
    }

    /**
     * When two levels share a levelName, the later one in the list replaces the earlier.
     */
    public static Map<String, DbLevel> indexByLevelName(List<DbLevel> dbLevels) {
        Map<String, DbLevel> result = new HashMap<>();
        for (DbLevel dbLevel : dbLevels) {
            result.put(dbLevel.levelName, dbLevel);
        }
        return result;
    }
}
