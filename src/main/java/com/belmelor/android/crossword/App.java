/*
 * Sets up the process-wide state when the app starts. onCreate first starts crash reporting and
 * stores the instance, then builds the dependency component and injects this object. It then
 * routes RxJava errors and Timber logs, starts the util helpers, reads the saved screen
 * orientation and starts the ads SDK. The static instance and orientation fields are what other
 * code reaches through showToast and getOrientation.
 */
package com.belmelor.android.crossword;

import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belmelor.android.crossword.di.AppComponent;
import com.belmelor.android.crossword.di.AppModule;
import com.belmelor.android.crossword.di.DaggerAppComponent;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.LevelStorage;
import com.belmelor.android.crossword.util.LocaleManager;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.orium.english.crosswords.R;

import io.fabric.sdk.android.Fabric;
import io.reactivex.plugins.RxJavaPlugins;
import timber.log.Timber;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class App extends Application {

    //thread pool contains single thread to execute operations in order of submission
    public static Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * Holds the orientation as an int parsed from a string preference. setOrientation changes only
     * this in-memory value, not the stored preference.
     */
    private static int orientation;

    AppPreferences prefs;

    private AppComponent appComponent;

    /**
     * Assigned in onCreate. showToast uses it as the Toast context, so it must run after onCreate.
     */
    private static App instance;

    public App() {
        // Runs in the constructor, before onCreate, so that AppCompat can load vector drawables
        // from resources from the first inflation on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;

        // The module gets this Application, so the objects it provides can use the app context.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();

        // Runs after the component is built; it fills injected fields such as prefs.
        appComponent.inject(this);

        // Every undelivered RxJava error is sent to reportRxError. That logs at debug level, which
        // ReleaseLogTree drops, so with only that tree planted these errors do not reach
        // Crashlytics.
        RxJavaPlugins.setErrorHandler(App::reportRxError);
        plantReleaseLogTree();

        Log.i("process name", String.format(" %s ", getCurrentProcessName()));

        AppUtils.init(this);
        AppPreferences.init(this);
        LevelStorage.init(this);
        // Needs the repository from the component, so it must come after the component is built.
        LocaleManager.init(this, appComponent.getRepository());

        //read value from default settings
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(instance);
        try {
            // The preference is stored as a string, so "1" becomes 1. A missing key falls back to
            // "0", and any non-numeric text throws and is caught below, which also gives 0.
            orientation = Integer.parseInt(sharedPref.getString(getString(R.string.pref_key_orientation), "0"));
        } catch (Exception e) {
            orientation = 0;
        }
        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }

    private static void reportRxError(Throwable e) throws Exception {
        Timber.d(e, "RxJavaPlugins Error handler reported");
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    private void plantReleaseLogTree() {
        Timber.plant(new ReleaseLogTree());
    }

    /**
     * A tree which logs important information for crash reporting.
     */
    private static class ReleaseLogTree extends Timber.Tree {
        @Override protected void log(int priority, String tag, String message, Throwable t) {
            // VERBOSE and DEBUG entries are skipped. Everything from INFO upward goes to the
            // Crashlytics log.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }

            Crashlytics.log(priority, tag, message);

            // The throwable is also recorded as a non-fatal exception, in addition to the message
            // line.
            if (t != null) {
                Crashlytics.logException(t);
            }
        }
    }

    public static void showToast(String message) {
        Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Timber.i("onLowMemory");
        //here glide free memory
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Timber.i("onTrimMemory");
    }

    public static int getOrientation() {
        return orientation;
    }

    public static void setOrientation(int orientation) {
        App.orientation = orientation;
    }

    /**
     * Finds the process whose pid matches this one among the running app processes. It returns
     * null if the service is unavailable, the list is null or nothing matches, in which case
     * onCreate logs " null ".
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
        if (procList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : procList) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
