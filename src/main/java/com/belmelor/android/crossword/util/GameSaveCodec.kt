/*
 * Converts a game save between an in-memory Snapshot (category id mapped to its solved levels,
 * plus a timestamp) and UTF-8 JSON bytes, and reconciles it with local database rows.
 * fromLocalScores builds a Snapshot from DbLevel rows named "<category>_<level>". serialize writes
 * that Snapshot as a JSON object holding a version, the timestamp and a categories array, and
 * deserialize reads the same layout back. mergeScores rebuilds the "<category>_<level>" names from
 * a snapshot so saved scores can be matched against local rows.
 */
package com.belmelor.android.crossword.util

import com.belmelor.android.crossword.db.DbLevel
import timber.log.Timber
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GameSaveCodec {

    /**
     * Written into every save under "version"; deserialize does not read it back.
     */
    private const val SAVE_VERSION = 1

    private const val KEY_ID = "id"
    private const val KEY_SCORE = "score"
    private const val KEY_HINTS = "hints"
    private const val KEY_TIME = "time"
    private const val KEY_CATEGORIES = "categories"
    private const val KEY_LEVELS = "levels"
    private const val KEY_TIMESTAMP = "timestamp"

    fun encodeUtf8(gameSave: String): ByteArray {
        return gameSave.toByteArray(charset("UTF8"))
    }

    /**
     * Any missing key or wrong type, even in one level, raises JSONException and makes the whole
     * snapshot null rather than a partial result.
     */
    fun deserialize(snapshot: ByteArray): Snapshot? {
        val json = snapshot.toString(Charsets.UTF_8)
        Timber.d(json)
        return try {
            val scoresRoot = JSONObject(json)
            val timestamp = scoresRoot.getLong(KEY_TIMESTAMP)

            val categories = scoresRoot.getJSONArray(KEY_CATEGORIES)
            val solvedCategories = hashMapOf<String, List<SolvedLevel>>()

            with(categories) {
                for (i in 0 until length()) {
                    val categoryJSON = getJSONObject(i)
                    val id = categoryJSON.getString(KEY_ID)

                    val levelsJSON = categoryJSON.getJSONArray(KEY_LEVELS)

                    val solvedLevels = mutableListOf<SolvedLevel>()
                    for (j in 0 until levelsJSON.length()) {
                        val level = levelsJSON.getJSONObject(j)
                        solvedLevels.add(SolvedLevel(level))
                    }

                    // If a category id appears twice, the later entry replaces the earlier one.
                    solvedCategories[id] = solvedLevels
                }
            }
            Snapshot(solvedCategories, timestamp)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    fun serialize(snapshot: Snapshot?): ByteArray {
        // A null snapshot and a failed encoding both give an empty array, so callers never receive
        // null.
        if (snapshot == null) return ByteArray(0)
        val json = snapshot.toJson()
        return if (json != null) encodeUtf8(json) else ByteArray(0)
    }

    /**
     * The DbLevel objects in dbInfos are changed in place and returned, not copied. For a matching
     * level only the score is taken from the save, and only when it is higher. For example, a
     * saved a_3 with score 50 raises a local a_3 scored 20 to 50, but leaves a local 70 alone.
     * Hints and time from the save are used only for levels that exist solely in the save.
     */
    fun mergeScores(save: Snapshot, dbInfos: List<DbLevel>): List<DbLevel> {
        val result = mutableListOf<DbLevel>()
        val categories = save.solvedLevels

        val scoreSaves = hashMapOf<String, DbLevel>()
        categories.keys.forEach { key ->
            val levels = categories[key]!!
            for (level in levels) {
                // Rejoins category and level id with an underscore, the inverse of the split in
                // fromLocalScores.
                val levelKey = "%s_%s".format(Locale.ENGLISH, key, level.id)
                scoreSaves[levelKey] = DbLevel(levelKey, level.score.toLong(), level.hints, level.time)
            }
        }

        for (levelScore in dbInfos) {
            val scoreSave = scoreSaves[levelScore.levelName]
            if (scoreSave != null) {
                val savedScore = scoreSave.getRealScore() ?: 0
                val localScore = levelScore.getRealScore() ?: 0
                if (localScore < savedScore) {
                    levelScore.setScore(savedScore.toLong())
                }
                // Dropping matched keys leaves only save-only levels in the map, and those are
                // appended below.
                scoreSaves.remove(levelScore.levelName)
            }
            result.add(levelScore)
        }

        result.addAll(scoreSaves.values)

        return result
    }

    fun fromLocalScores(allLocalScores: List<DbLevel>): Snapshot {
        val categories = mutableMapOf<String, MutableList<SolvedLevel>>()
        allLocalScores.forEach { levelInfo ->
            // level names have the form <category>_<level>
            val key = levelInfo.levelName
            // Splits at the first underscore, so "a_b_c" gives category "a" and level "b_c". Names
            // without an underscore are skipped.
            val indexOf = key.indexOf("_")
            if (indexOf != -1) {
                val category = key.substring(0, indexOf)
                val level = key.substring(indexOf + 1, key.length)
                if (!categories.containsKey(category)) {
                    categories[category] = mutableListOf()
                }
                categories[category]?.add(
                    SolvedLevel(
                        level, levelInfo.getRealScore() ?: 0,
                        levelInfo.hints, levelInfo.time
                    )
                )
            }
        }
        // The timestamp is the time the snapshot is built, not the time of any score.
        return Snapshot(categories, System.currentTimeMillis())
    }

    /**
     * Returns null on JSONException, which serialize turns into an empty byte array.
     */
    private fun Snapshot.toJson(): String? {
        return try {
            val scoresRoot = JSONObject()
            scoresRoot.put("version", SAVE_VERSION)
            scoresRoot.put(KEY_TIMESTAMP, timestamp)

            val categories = JSONArray()
            solvedLevels.keys.forEach { category ->
                val jsonCategory = JSONObject()

                val jsonScores = JSONArray()
                solvedLevels[category]?.forEach {
                    jsonScores.put(it.toJson())
                }

                jsonCategory.put(KEY_ID, category)
                jsonCategory.put(KEY_LEVELS, jsonScores)
                categories.put(jsonCategory)
            }
            scoresRoot.put(KEY_CATEGORIES, categories)
            val json = scoresRoot.toString()
            Timber.d(json)
            json
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    class Snapshot(val solvedLevels: Map<String, List<SolvedLevel>>, var timestamp: Long)

    class SolvedLevel {
        val id: String
        val score: Int
        val hints: Int
        val time: Long

        constructor(id: String, score: Int, hints: Int, time: Long) {
            this.id = id
            this.score = score
            this.hints = hints
            this.time = time
        }

        /**
         * Throws JSONException if any of the four keys is absent, and deserialize catches it.
         */
        constructor(jsonObject: JSONObject) {
            id = jsonObject.getString(KEY_ID)
            score = jsonObject.getInt(KEY_SCORE)
            hints = jsonObject.getInt(KEY_HINTS)
            time = jsonObject.getLong(KEY_TIME)
        }

        fun toJson(): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put(KEY_ID, id)
            jsonObject.put(KEY_SCORE, score)
            jsonObject.put(KEY_TIME, time)
            jsonObject.put(KEY_HINTS, hints)

            return jsonObject
        }
    }
}
