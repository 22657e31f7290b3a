/*
 * Checks the whole cold start in Robolectric: the launcher activity is looked up from the package
 * manager rather than named, built with a launcher intent, and given three seconds of main-looper
 * time. Then its Russian button is tapped, and the intent it fired is used to build StartActivity,
 * whose selected tab and first level page are inspected. Io-scheduled Rx work runs on the
 * trampoline so loading completes before the assertions, and tearDown clears that hook.
 */
package com.belmelor.android.crossword.ui.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.orium.english.crosswords.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the app starts from the launcher, a language is chosen, StartActivity shows the first category. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        // RxJavaPlugins hooks are static, so without this reset the trampoline io scheduler would
        // stay in force for every later test in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void launcherSplashLanguageButtonOpensStartWithFirstCategoryLevels() throws Exception {
        // The trampoline runs io work on the calling thread, so anything loaded on io is finished
        // by the time the views are read.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Restricting the query to this package finds the manifest's launcher activity; get(0)
        // takes the first match, and an empty result would throw IndexOutOfBoundsException.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // Runs every main-looper message due within the next three seconds, so delayed work the
        // splash posts in that window has run before its buttons are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Russian", ((TextView) splash.findViewById(R.id.btn_rus)).getText().toString());

        splash.findViewById(R.id.btn_rus).performClick();
        // Robolectric only records started intents; building StartActivity from the recorded one
        // passes along whatever extras the language click put there.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = start.findViewById(R.id.tabs);
        assertEquals("Easy", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        // FragmentPagerAdapter tags pages "android:switcher:<pager id>:<position>", so ":0" is the
        // first category's page.
        RecyclerView levels = start.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView().findViewById(android.R.id.list);
        assertEquals(3, levels.getAdapter().getItemCount());
        assertEquals("1", ((TextView) levels.getChildAt(0).findViewById(R.id.levelName)).getText().toString());
    }
}
