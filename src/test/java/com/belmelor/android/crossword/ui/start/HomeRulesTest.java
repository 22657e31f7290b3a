/*
 * Tests the locale filter directly on CategoryRepository and LevelStorage, with no activity
 * involved. LocaleManager.setLocale is switched between reads, and the category and level ids are
 * compared as ordered lists. This fixes both which entries appear and their order for each locale.
 */
package com.belmelor.android.crossword.ui.start;

import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.util.CategoryRepository;
import com.belmelor.android.crossword.util.LevelStorage;
import com.belmelor.android.crossword.util.LocaleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * Keeps only the ids, in repository order, so the list comparison also checks order.
     */
    private static List<String> categories() {
        List<String> ids = new ArrayList<>();
        for (DbCategory category : CategoryRepository.getCategories()) ids.add(category.id);
        return ids;
    }

    // Rule: the locale filter: "ru" lists every level and category, another locale only the levels whose
    // "lang" array names it, and "es" has no "easy" category.
    @Test
    public void localeFilter() {
        LocaleManager.setLocale("ru");
        assertEquals(Arrays.asList("easy0", "easy2", "easy", "tema"), categories());
        // The key set is copied into a list so its iteration order is compared too; the map must
        // iterate in level order for this to pass.
        assertEquals(Arrays.asList("1", "2", "3"), new ArrayList<>(LevelStorage.getLevelInfos("easy0").keySet()));
        LocaleManager.setLocale("es");
        assertEquals(Arrays.asList("easy0", "easy2", "tema"), categories());
        assertEquals(Arrays.asList("1", "2"), new ArrayList<>(LevelStorage.getLevelInfos("easy0").keySet()));
        LocaleManager.setLocale("en");
        // An empty map, not null, is expected when no level names the locale, since size() is
        // called on the result.
        assertEquals(0, LevelStorage.getLevelInfos("easy0").size());
    }
}
