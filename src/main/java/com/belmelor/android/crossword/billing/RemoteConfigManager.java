/*
 * Loads the app's tuning values from Firebase Remote Config into fields with built-in fallbacks.
 * These cover the store item variant, the buy-button colour flag, background colours, level-item
 * padding and margin, hint rewards and the unlock price. The constructor applies settings and XML
 * defaults and then starts a fetch. fetch() reads the active values into the fields straight away,
 * and reads them again when the network request finishes, activating fetched values first if it
 * succeeded. The getters return the last snapshot taken by loadValues; only getGeneratorBadClues
 * reads the config live.
 */
package com.belmelor.android.crossword.billing;

import android.graphics.Color;

import com.belmelor.android.crossword.util.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.orium.english.crosswords.R;

import timber.log.Timber;

public final class RemoteConfigManager {

    /**
     * These key strings must match the parameter names on the Remote Config server and in
     * remote_config_defaults.
     */
    private final String keyBtnBuyGreen = "btn_buy_green";
    private final String keyItemsVariant = "items_to_sell_variant";

    private final String keyStartBgColor = "start_bg_color";
    private final String keyItemLvlBgColor = "item_lvl_bg_color";
    private final String keyItemLvlPadding = "item_lvl_image_padding";
    private final String keyItemLvlMargin = "item_lvl_margin";
    private final String keyGridBgColor = "grid_bg_color";
    private final String keyCellBgColor = "cell_bg_color";

    private final String keyHintsForLevelSolve = "hints_for_level_solve";
    private final String keyHintsForVideo = "hints_for_video";

    private final String keyUnlockPrice = "unlock_lvl_price";

    private final String keyGeneratorBadClues = "generator_bad_clues";

    private FirebaseRemoteConfig firebaseConfig;

    /**
     * Blocks overlapping fetches. It is set before the request and cleared only in the completion
     * listener, which runs on the main thread because no executor is given.
     */
    private boolean fetchInProgress;
    /**
     * A fetch within one hour (3600 s) of the last successful one may be served from cache.
     */
    private long cacheExpirationSeconds = 3600;

    /**
     * Holds 1 or 2 once loadValues has run.
     */
    private int itemsVariant = 1;
    private boolean btnBuyGreen = true;

    private int startBgColor = Color.WHITE;
    private int itemLvlBgColor = Color.WHITE;
    /**
     * −1 is the starting value. loadValues replaces padding and margin only with non-negative
     * remote values, so a negative remote value keeps the previous one.
     */
    private int itemLvlPadding = -1;
    private int itemLvlMargin = -1;
    private int gridBgColor = Color.WHITE;
    private int cellBgColor = Color.WHITE;

    /**
     * Both hint rewards are replaced only by positive remote values; zero or a negative value
     * keeps the previous number.
     */
    private int hintsForLevelSolve = 1;
    private int hintsForVideo = 3;

    /**
     * Stays at 20 until a positive remote value is loaded.
     */
    private int unlockPrice = 20;

    public int getItemsVariant() {
        return itemsVariant;
    }

    public boolean isBtnBuyGreen() {
        return btnBuyGreen;
    }

    public int getStartBgColor() {
        return startBgColor;
    }

    public int getItemLvlBgColor() {
        return itemLvlBgColor;
    }

    public int getItemLvlMargin() {
        return itemLvlMargin;
    }

    public int getItemLvlPadding() {
        return itemLvlPadding;
    }

    public int getGridBgColor() {
        return gridBgColor;
    }

    public int getCellBgColor() {
        return cellBgColor;
    }

    public int getHintsForLevelSolve() {
        return hintsForLevelSolve;
    }

    public int getHintsForVideo() {
        return hintsForVideo;
    }

    public int getUnlockPrice() {
        return unlockPrice;
    }

    public RemoteConfigManager() {
        firebaseConfig = FirebaseRemoteConfig.getInstance();
        // Settings and defaults are applied before fetch(), so the immediate loadValues inside
        // fetch already reads the XML defaults rather than empty values.
        firebaseConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().
                setDeveloperModeEnabled(false)
                .build());
        firebaseConfig.setDefaults(R.xml.remote_config_defaults);

        fetch();
    }

    public void fetch() {
        // A call made while a request is pending returns without reloading values; the pending
        // completion will reload them.
        if(fetchInProgress) {
            return;
        }

        fetchInProgress = true;

        OnCompleteListener<Void> listener = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                fetchInProgress = false;

                Timber.d("onComplete");

                if (task.isSuccessful()) {
                    Timber.d("onComplete isSuccessful");
                    // Fetched values become visible to the get* calls only after activation;
                    // without it loadValues would keep reading the older active set.
                    firebaseConfig.activateFetched();
                } else if(task.getException() != null) {
                    Timber.w(task.getException(), "onComplete unSuccessful");
                }

                // Runs after success or failure, so a failed fetch still leaves the fields in step
                // with the active or default values.
                loadValues();
            }
        };

        firebaseConfig.fetch(cacheExpirationSeconds).addOnCompleteListener(listener);

        // Runs at once, without waiting for the network, so the getters are usable straight after
        // construction.
        loadValues();
    }

    private void loadValues() {
        long itemsVariantL = firebaseConfig.getLong(keyItemsVariant);
        boolean btnBuyGreenValue = firebaseConfig.getBoolean(keyBtnBuyGreen);

        String startBgColorStr = firebaseConfig.getString(keyStartBgColor);
        String itemLvlBgColorStr = firebaseConfig.getString(keyItemLvlBgColor);
        long itemLvlMarginL = firebaseConfig.getLong(keyItemLvlMargin);
        // For example, a remote margin of 12 sets 12, while −5 is ignored and the earlier value
        // (initially −1) stays.
        if(itemLvlMarginL >= 0) {
            itemLvlMargin = (int) itemLvlMarginL;
        }
        long itemLvlPaddingL = firebaseConfig.getLong(keyItemLvlPadding);
        if(itemLvlPaddingL >= 0) {
            itemLvlPadding = (int) itemLvlPaddingL;
        }
        String gridBgColorStr = firebaseConfig.getString(keyGridBgColor);
        String cellBgColorStr = firebaseConfig.getString(keyCellBgColor);

        long lvlReward = firebaseConfig.getLong(keyHintsForLevelSolve);
        long videoReward = firebaseConfig.getLong(keyHintsForVideo);

        Timber.d("KEY_STORE_ITEMS_VARIANT value: %s", itemsVariantL);
        Timber.d("KEY_BTN_BUY_GREEN value: %s", btnBuyGreenValue);
        Timber.d("start_bg_color: %s", startBgColorStr);
        Timber.d("grid_bg_color: %s", gridBgColorStr);
        Timber.d("cell_bg_color: %s", cellBgColorStr);
        Timber.d("lvlReward: %s", lvlReward);
        Timber.d("videoReward: %s", videoReward);

        Timber.d("", itemLvlBgColorStr);
        Timber.d("itemLvlPadding: %s", itemLvlPaddingL);
        Timber.d("itemLvlMargin: %s", itemLvlMarginL);

        long unlockPriceL = firebaseConfig.getLong(keyUnlockPrice);
        Timber.d("unlockPrice: %s", unlockPriceL);

        // A remote price of 0 keeps the current price (20 at first); 35 sets it to 35.
        if(unlockPriceL > 0) {
            unlockPrice = (int) unlockPriceL;
        }

        // Any value other than 1, such as 0 or 3, becomes 2.
        itemsVariant = itemsVariantL == 1 ? 1 : 2;
        btnBuyGreen = btnBuyGreenValue;

        if(lvlReward > 0) {
            hintsForLevelSolve = (int) lvlReward;
        }
        if(videoReward > 0) {
            hintsForVideo = (int) videoReward;
        }

        // Each colour string is parsed with Color.WHITE passed as the fallback value.
        startBgColor = AppUtils.parseColorOr(startBgColorStr, Color.WHITE);
        itemLvlBgColor = AppUtils.parseColorOr(itemLvlBgColorStr, Color.WHITE);
        gridBgColor = AppUtils.parseColorOr(gridBgColorStr, Color.WHITE);
        cellBgColor = AppUtils.parseColorOr(cellBgColorStr, Color.WHITE);
    }

    /**
     * The generator's clues to disable, a JSON array of {"word", "clue", "locale"} objects
     * (locale left out: the current one); empty by default.
     */
    public String getGeneratorBadClues() {
        // Read on every call instead of from a field, so it reflects the most recently activated
        // value.
        return firebaseConfig.getString(keyGeneratorBadClues);
    }
}
