/*
 * Checks GameSaveCodec: fromLocalScores turns DbLevel rows into a snapshot grouped by category,
 * serialize and deserialize round-trip it, and mergeScores folds a decoded snapshot into local
 * rows.
 */
package com.belmelor.android.crossword.util;

import com.belmelor.android.crossword.db.DbLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Rule: the cloud save's encoding, decoding and merge with the local scores. */
@RunWith(RobolectricTestRunner.class)
public class GameSaveCodecTest {

    @Test public void encodeDecodeRoundTrip() {
        // Level names split at the first underscore into category and id, so "tema_home_2" becomes
        // tema/home_2. A null score is saved as 0. "nounderscore" has no category and is left out,
        // which is why only two categories come back.
        DbLevel unscored = new DbLevel("tema_home_2", null, 3, 40);
        byte[] bytes = GameSaveCodec.INSTANCE.serialize(GameSaveCodec.INSTANCE.fromLocalScores(Arrays.asList(
                new DbLevel("easy0_1", 498L, 0, 2), unscored, new DbLevel("nounderscore", 9L, 0, 0))));
        GameSaveCodec.Snapshot decoded = GameSaveCodec.INSTANCE.deserialize(bytes);
        assertEquals(2, decoded.getSolvedLevels().size());
        GameSaveCodec.SolvedLevel easy = decoded.getSolvedLevels().get("easy0").get(0);
        // Values come back typed as score int, hints int and time long, as the mixed list shows.
        assertEquals(Arrays.asList("1", 498, 0, 2L), Arrays.asList(easy.getId(), easy.getScore(), easy.getHints(), easy.getTime()));
        GameSaveCodec.SolvedLevel tema = decoded.getSolvedLevels().get("tema").get(0);
        assertEquals(Arrays.asList("home_2", 0, 3, 40L), Arrays.asList(tema.getId(), tema.getScore(), tema.getHints(), tema.getTime()));
        // A level with only an id, lacking score, hints and time, makes the whole decode return
        // null.
        assertNull(GameSaveCodec.INSTANCE.deserialize("{\"timestamp\":1,\"categories\":[{\"id\":\"easy0\",\"levels\":[{\"id\":\"1\"}]}]}"
                .getBytes(StandardCharsets.UTF_8)));
        assertEquals(0, GameSaveCodec.INSTANCE.serialize(null).length);
    }

    @Test public void mergeKeepsTheHigherScoreAndAddsCloudOnlyLevels() {
        DbLevel localBetter = new DbLevel("easy0_1", 900L, 0, 10);
        DbLevel cloudBetter = new DbLevel("easy0_2", 100L, 4, 99);
        DbLevel localOnly = new DbLevel("easy0_3", 50L, 0, 5);
        GameSaveCodec.Snapshot cloud = GameSaveCodec.INSTANCE.deserialize(GameSaveCodec.INSTANCE.serialize(
                GameSaveCodec.INSTANCE.fromLocalScores(Arrays.asList(new DbLevel("easy0_1", 300L, 1, 1),
                        new DbLevel("easy0_2", 700L, 0, 30), new DbLevel("tema_food", 400L, 2, 60)))));
        // easy0_1: local 900 beats cloud 300, so that row is unchanged. easy0_2: cloud 700 beats
        // local 100, so the local row gets 700 but keeps its own hints 4 and time 99. easy0_3 is
        // local only and kept. tema_food exists only in the cloud and is added as a new row,
        // giving 4.
        List<DbLevel> merged = GameSaveCodec.INSTANCE.mergeScores(cloud, Arrays.asList(localBetter, cloudBetter, localOnly));
        Map<String, DbLevel> byName = new HashMap<>();
        for (DbLevel level : merged) byName.put(level.levelName, level);
        assertEquals(4, merged.size());
        assertSame(localBetter, byName.get("easy0_1"));
        assertEquals(Integer.valueOf(900), localBetter.getRealScore());
        assertEquals(Integer.valueOf(700), cloudBetter.getRealScore());
        assertEquals(Arrays.asList(4, 99L), Arrays.asList(cloudBetter.hints, cloudBetter.time));
        assertSame(localOnly, byName.get("easy0_3"));
        assertEquals(Integer.valueOf(400), byName.get("tema_food").getRealScore());
    }
}
