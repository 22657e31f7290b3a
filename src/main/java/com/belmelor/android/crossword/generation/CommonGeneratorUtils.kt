/*
 * Shared generator helpers: the clue language with a fallback, and a pass that runs once per list
 * and disables the clues named in remote config.
 */
package com.belmelor.android.crossword.generation

import com.belmelor.android.crossword.billing.RemoteConfigManager
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.util.AppPreferences
import com.belmelor.android.crossword.util.LocaleManager
import org.json.JSONArray

object CommonGeneratorUtils {

    /**
     * The language of the clues the player sees: the chosen one, or with none chosen Spanish,
     * which the play screen shows first outside Russian.
     */
    fun clueLocale(): String = LocaleManager.getLocale()?.takeIf { it.isNotEmpty() } ?: "es"

    /**
     * Disables the clues that the remote-config list names, once per new list, so that a clue the
     * player enables again stays enabled until the list changes.
     */
    fun excludeBadCluesFromDb(remoteConfig: RemoteConfigManager, prefs: AppPreferences, db: CrossDatabase) {
        val value = remoteConfig.getGeneratorBadClues()
        // The applied list is kept as its raw string, so any change to the value reruns the pass.
        // A blank value changes nothing.
        if (value.isBlank() || value == prefs.getExcludedBadClues()) return
        val list = JSONArray(value)
        val dao = db.genClueDao()
        for (i in 0 until list.length()) {
            val entry = list.getJSONObject(i)
            // An entry with no locale uses the player's clue language.
            val locale = entry.optString("locale").takeIf { it.isNotEmpty() } ?: clueLocale()
            // A clue not in the table is skipped. A missing word or clue key throws before the
            // list is marked as applied.
            val clue = dao.get(entry.getString("word"), entry.getString("clue"), locale) ?: continue
            if (!clue.isDisabled) {
                clue.setDisabled(true)
                dao.update(clue)
            }
        }
        // Stored last, so a pass that throws runs again on the next call.
        prefs.setExcludedBadClues(value)
    }
}
