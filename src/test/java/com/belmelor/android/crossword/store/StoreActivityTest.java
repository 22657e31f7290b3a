/*
 * Opens the store from the drawer and checks that, when in-app billing is reported unsupported,
 * the store shows a toast and closes. It also checks that no purchase state changes. The hint
 * count is read before anything opens, so the final comparison proves nothing was credited along
 * the way.
 */
package com.belmelor.android.crossword.store;

import android.app.Application;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.belmelor.android.crossword.ui.start.StartActivity;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.LocaleManager;
import com.orium.english.crosswords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    // Job: the store from the drawer; Checkout refuses the blank key, so billing is unsupported,
    // the store says so and closes, and nothing is credited.
    @Test
    public void storeFromDrawerFindsBillingUnsupportedAndCreditsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        LocaleManager.setLocale("es");
        // `prefs` reads the same storage the store would write if it credited hints or marked a
        // buyer.
        AppPreferences prefs = new AppPreferences(app);
        int hints = prefs.getHintsCount();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((NavigationView) start.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_store, 0);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // The unsupported result is handled in posted work, so the toast and finishing only appear
        // after the looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.sell_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(store.isFinishing());
        // `storeHelper` is read directly on the activity: it reports no in-app support and has no
        // billing client.
        assertFalse(store.storeHelper.isInAppSupported());
        assertNull(store.storeHelper.getBillingClient());
        assertEquals(hints, prefs.getHintsCount());
        assertFalse(prefs.isBuyer());
    }
}
