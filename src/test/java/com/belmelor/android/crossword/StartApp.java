package com.belmelor.android.crossword;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in Robolectric, its host here (not a test of the suite; README: "Start the app").
 * As a phone does: the Application from the manifest, then the manifest's launcher activity (or the
 * declared activity {@code -Dactivity=CLASS} names, as {@code am start -n} opens it, with
 * {@code -Dextra.NAME=VALUE} extras), followed through the activities it starts. {@code -Dtaps="A,B"} taps the views showing those texts one after
 * another. Then it writes a PNG of the screen reached ({@code -Dpng=...}) and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        String named = System.getProperty("activity", "");
        Intent first = named.isEmpty() ? launcher : extras(new Intent().setClassName(
                RuntimeEnvironment.getApplication(), named.startsWith(".") ? App.class.getPackage().getName() + named : named));
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(first, 0) == null) {
            throw new AssertionError("no activity " + named + " is declared in the manifest");
        }
        Activity screen = follow(open(first));
        for (String text : System.getProperty("taps", "").split(",")) {
            if (text.trim().isEmpty()) continue;
            View target = find(root(screen), text.trim());
            if (target == null) throw new AssertionError("nothing shows \"" + text.trim() + "\"");
            System.out.println("tap: " + text.trim());
            target.performClick();
            screen = follow(screen);
        }
        View root = root(screen);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getName() + " -> " + png);
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        for (String text : texts) System.out.println("  " + text);
    }

    /** {@code -Dextra.NAME=VALUE}: the intent's extras, as {@code am start -e/--ez} gives them. */
    private static Intent extras(Intent intent) {
        for (String key : System.getProperties().stringPropertyNames()) {
            if (!key.startsWith("extra.")) continue;
            String value = System.getProperty(key);
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key.substring(6), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key.substring(6), value);
            }
        }
        return intent;
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets time pass on the main thread (3 s, in real time too, so that work on background threads
     * can post its result back) and opens each activity the current one starts.
     */
    private static Activity follow(Activity current) throws Exception {
        while (true) {
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null || next.getComponent() == null) return current;
            current = open(next);
        }
    }

    /** The top window: a dialog showing over the activity, else the activity's own. */
    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
