/*
 * Drives the app as a user would, inside one Robolectric test. start resolves the first screen,
 * open builds it through its lifecycle, and follow idles the main looper and opens each explicit
 * activity the current one starts. Each tap target is located by find in the window that root
 * picks and is then followed the same way, while waitEnabled holds off as long as the view is
 * disabled. Finally the top window is drawn into a bitmap, and texts collects its visible text in
 * tree order.
 */
package com.belmelor.android.crossword;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
 * Screens started by an action alone (services' screens) are printed as {@code started:}; on the
 * sign-in screen of the Play Games stand-in the user picks the player {@code -Dplayer=NAME} (with
 * {@code -Dplayer.image=URI} as picture), else leaves it.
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
        // The first match is taken; with no launcher activity, get(0) throws.
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        String named = System.getProperty("activity", "");
        // A name starting with a dot gets App's package in front, so .activities.AboutActivity
        // opens com.belmelor.android.crossword.activities.AboutActivity. Extras apply only to a
        // named activity, not to the launcher.
        Intent first = named.isEmpty() ? launcher : extras(new Intent().setClassName(
                RuntimeEnvironment.getApplication(), named.startsWith(".") ? App.class.getPackage().getName() + named : named));
        // An activity the manifest lacks fails here, with its name, before anything is built.
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(first, 0) == null) {
            throw new AssertionError("no activity " + named + " is declared in the manifest");
        }
        Activity screen = follow(open(first));
        // An empty -Dtaps splits into one empty string, which the check below skips; "A,,B" taps
        // A, then B.
        for (String text : System.getProperty("taps", "").split(",")) {
            if (text.trim().isEmpty()) continue;
            View target = find(root(screen), text.trim());
            if (target == null) throw new AssertionError("nothing shows \"" + text.trim() + "\"");
            // Waiting before the tap avoids a view that is still busy. Waiting after it keeps the
            // next search or the screenshot from catching work half done.
            waitEnabled(target);
            System.out.println("tap: " + text.trim());
            target.performClick();
            screen = follow(screen);
            waitEnabled(target);
        }
        View root = root(screen);
        // The size comes from the root's layout; a zero width or height makes createBitmap throw.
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
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** {@code -Dextra.NAME=VALUE}: the intent's extras, as {@code am start -e/--ez} gives them. */
    private static Intent extras(Intent intent) {
        for (String key : System.getProperties().stringPropertyNames()) {
            // The prefix is 6 characters: -Dextra.level=3 puts the string "3" under level, and
            // only an exact true or false becomes a boolean.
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
        // asSubclass above throws for a class that is not an Activity. setup() takes the activity
        // through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets time pass on the main thread (3 s, in real time too, so that work on background threads
     * can post its result back) and opens each activity the current one starts.
     */
    private static Activity follow(Activity current) throws Exception {
        while (true) {
            // 30 rounds of 100 ms give 3 s of looper time and about 3 s of real time.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            // Reading the started intent removes it, so each intent is handled once.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("started: " + next.getAction());
                // After a sign-in result is delivered the loop idles again, so the screen can
                // react before its next start is read.
                if (signIn(current, next)) continue;
            }
            // An implicit intent that nothing answers also ends the walk on the current screen.
            if (next == null || next.getComponent() == null) return current;
            current = open(next);
        }
    }

    /** A user waits while a view is disabled (work in progress, such as a save) until it takes taps again. */
    private static void waitEnabled(View view) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep plus 100 ms of looper time. After that it returns
        // quietly, even if the view is still disabled.
        for (int i = 0; i < 100 && !view.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** {@code -Dplayer=NAME}: the user picks this player on the stand-in's sign-in screen. */
    private static boolean signIn(Activity current, Intent next) {
        String player = System.getProperty("player", "");
        // Returns false for any other action or when -Dplayer is missing, so follow prints the
        // action and stops there.
        if (player.isEmpty() || !"com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(next.getAction())) return false;
        String image = System.getProperty("player.image", "");
        GoogleSignInAccount account = new GoogleSignInAccount(player, player + "@mail.example", player,
                image.isEmpty() ? null : Uri.parse(image));
        // Delivers RESULT_OK with the account to the current activity, as a return from the
        // sign-in screen would.
        shadowOf(current).receiveResult(next, Activity.RESULT_OK, GoogleSignIn.createSignInResultIntent(current, account));
        return true;
    }

    /** The top window: a dialog showing over the activity, else the activity's own. */
    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing and belongs to this
        // activity.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return null;
        // a view's text, or without one (an image, a swatch) its content description
        CharSequence label = view instanceof TextView && ((TextView) view).length() > 0
                ? ((TextView) view).getText() : view.getContentDescription();
        // Matching is case-insensitive on the whole label, and the first match in depth-first
        // order wins.
        if (label != null && text.equalsIgnoreCase(label.toString())) {
            View clickable = view;
            // A tap on a label goes to its nearest clickable ancestor; when none is clickable, the
            // topmost view reached is returned.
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
        // Only text views that have text are listed, in tree order; content descriptions are not.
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
