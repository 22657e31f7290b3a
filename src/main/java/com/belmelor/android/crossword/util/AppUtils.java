/*
 * Static helpers used across the app: reading assets and files as text, writing and deleting
 * encrypted level JSON files, controlling the soft keyboard and window, converting units and theme
 * values, launching store, share and feedback intents, and small null-tolerant parse and check
 * routines. Several methods read the context stored by init, so init must run before them, while
 * the rest take a Context or Activity from the caller. Every byte read goes through readAllBytes,
 * which closes the stream it is given. Level files are placed through
 * CategoryRepository.getLevelsDir.
 */
package com.belmelor.android.crossword.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ShareCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.billing.Encryption;
import com.orium.english.crosswords.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Locale;

public class AppUtils {
    /**
     * Set only by init and used by showKeyboard, readAssetBytes, writeJsonFile, deleteJsonFile and
     * dpToPx; calling any of those before init throws a NullPointerException.
     */
    private static Context appContext;
    public static StringBuilder scratchBuilder = new StringBuilder();

    public static void init(Context context) {
        appContext = context;
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)appContext.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the view did not request it on its own.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Reads the whole asset into memory; a missing asset makes AssetManager.open throw
     * IOException.
     */
    static byte[] readAssetBytes(String filename) throws IOException {
        AssetManager am = appContext.getAssets();
        InputStream stream = am.open(filename);

        return readAllBytes(stream);
    }

    public static String readFileText(File dir, String fileName) throws IOException {

        File fileToRead = new File(dir, fileName);
        // A missing file gives null rather than an exception, so callers must check for null;
        // other read failures still throw IOException.
        if (!fileToRead.exists()) {
            return null;
        }
        FileInputStream fileInputStream = new FileInputStream(fileToRead.getAbsolutePath());
        // Bytes are decoded as UTF-8 regardless of the platform default charset, and readAllBytes
        // has already closed the input stream.
        return new String(readAllBytes(fileInputStream), Charset.forName("UTF-8"));
    }

    public static void writeJsonFile(String fileName, String dirSuffix, String json) throws IOException {
        final File levelsDir = CategoryRepository.getLevelsDir(dirSuffix, appContext);
        // mkdir creates only the last path segment, which works here because the app files
        // directory already exists.
        if (!levelsDir.exists())
            levelsDir.mkdir();
        final File f = new File(levelsDir, fileName + ".json");
        FileOutputStream w = null;
        try {
            w = new FileOutputStream(f);
            // The text is encrypted before writing, so these files cannot be read back with
            // readFileText alone; getBytes uses the platform default charset.
            byte[] encryptedBytes = Encryption.encrypt(json).getBytes();
            w.write(encryptedBytes);
            w.flush();
        }
        finally {
            // The stream is closed even when encryption or writing throws; any existing file of
            // the same name is overwritten.
            if (w != null)
                w.close();
        }
    }

    static void deleteJsonFile(String fileName, String dirSuffix) throws IOException {
        final File levelsDir = CategoryRepository.getLevelsDir(dirSuffix, appContext);
        if (!levelsDir.exists())
            return;
        final File file = new File(levelsDir, fileName + ".json");
        int attempts = 0;
        // delete is tried up to six times with five 100 ms pauses between them; a file that is
        // already gone also makes delete return false, so that case runs the full loop.
        while (!file.delete() && attempts < 5) {
            attempts++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then closes it, so callers must
     * not reuse the stream afterwards.
     */
    private static byte[] readAllBytes(InputStream stream) throws IOException {
        byte[] buf;
        ByteArrayOutputStream bo=new ByteArrayOutputStream(); // стрим для выходных данных
        try {
            buf=new byte[4096];
            int n;
            while ((n=stream.read(buf, 0, buf.length))!=-1) // пока в потоке что-то есть
                bo.write(buf, 0, n); // пишем считанное в выходной стрим
        } finally {
            bo.close(); // закрываем стримы, даже если было исключение
            stream.close();
        }
        return bo.toByteArray(); // возвращаем весь массив
    }

    public static String readAssetText(String file) {
        try {
            byte[] bytes = readAssetBytes(file);
            return new String(bytes, Charset.forName("UTF-8"));
        } catch (IOException e) {
            // Any read failure, including a missing asset, is logged and turned into null.
            timber.log.Timber.e(e.toString());
            return null;
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // A window token from a new, detached view is null, so in that case the hide request has
        // no window to act on.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline and rounds: with densityDpi 480 the
        // factor is 3, so dpToPx(16) returns 48.
        return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * One TypedValue is reused by every call; resolveThemeAttribute copies its data out as an int
     * before returning.
     */
    static private TypedValue typedValue = new TypedValue();
    public static int resolveThemeAttribute(Context context, int attr) {
        context.getTheme().resolveAttribute(attr, typedValue, true);
        // Only the raw data field is returned, which suits color and integer attributes; an
        // unresolved attribute leaves the value from the previous call in place.
        return typedValue.data;
    }

    public static void applyOrientation(Activity activity) {
        int orientation;
        // Stored setting 1 locks portrait, 2 locks landscape, and any other value follows the
        // user's rotation preference.
        switch (App.getOrientation()) {
            case 1:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 2:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
        }
        activity.setRequestedOrientation(orientation);
    }

    public static void setFullScreen(boolean fullscreen, Window window) {
        // Passing false leaves any fullscreen flag that is already set in place; it does not clear
        // it.
        if (!fullscreen) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int parseInt(String str, int value) {
        try {
            // A null, blank or non-numeric string, or one outside int range, returns the fallback:
            // parseInt("12", 0) is 12, parseInt("x", 7) is 7.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static void rateApp(Context currentActivity) {
        String appPackageName = currentActivity.getPackageName();
        openMarketPage(currentActivity, appPackageName);
    }

    public static void openMarketPage(Context currentActivity, String appPackageName) {
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY drops the store page from the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            currentActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
        // When no app handles the market scheme, the same listing is opened as a web URL instead.
        currentActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(buildStoreUrl(appPackageName))));
        }
    }

    private static String buildStoreUrl(String appPackageName) {
        // Locale.ENGLISH keeps the format independent of the device locale.
        return String.format(Locale.ENGLISH, "http://play.google.com/store/apps/details?id=%s&utm_source=promo", appPackageName);
    }

    public static void setDialogMessageSize(final android.support.v7.app.AlertDialog dialog, final Resources resources) {
        // Installing an OnShowListener replaces any listener the dialog already had, and it must
        // happen before show because the message view is looked up only once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                TextView msgView = dialog.findViewById(android.R.id.message);
                if (msgView != null) {
                    // The size is set in pixels, because getDimension already returns the
                    // dimension resource converted to pixels.
                    msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_small));
                }
            }
        });
    }

    public static void sendFeedbackEmail(Context context) {
        // SENDTO with a mailto URI limits the chooser to mail apps; the subject is the app name
        // and the body starts empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, "Mail..."));
        } catch (ActivityNotFoundException e) {
            // Without a mail app a toast is shown instead of a crash.
            App.showToast("Требуется приложение почтовый клиент, чтобы отправить письмо");
        }
    }

    public static boolean isNullOrEmpty(String value) {
        // Exact opposite of hasText: null and "" give true, and any other string, even one made
        // only of spaces, gives false.
        return value == null || value.length() == 0;
    }

    public static boolean hasText(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Visible or gone (not invisible), so a hidden view takes no room in its layout.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isNotEmptyCollection(Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isEmptyArray(Object arr) {
        // The argument must be null or an array of any element type; Array.getLength throws
        // IllegalArgumentException for anything else.
        return arr == null || Array.getLength(arr) == 0;
    }

    public static void shareAndReward(Activity act, AppPreferences appPreferences, int hintsToGive) {
        String shareTitle = act.getString(R.string.nav_share);
        // The share text includes the web store URL built for this package.
        String shareText = act.getString(R.string.share_text, buildStoreUrl(act.getPackageName()));
        Intent shareIntent = ShareCompat.IntentBuilder.from(act)
                .setChooserTitle(shareTitle)
                .setType("text/plain")
                .setText(shareText)
                .getIntent();

        // The chooser opens only when some app can handle plain-text sharing.
        if (shareIntent.resolveActivity(act.getPackageManager()) != null) {
            act.startActivity(Intent.createChooser(shareIntent, shareTitle));
        }

        // Hints are granted only on the first call, tracked by the shared flag in preferences,
        // whether or not a share target was found; later calls open the share sheet without a
        // reward.
        if (!appPreferences.isAppShared()) {
            appPreferences.markAppShared();
            appPreferences.addHints(hintsToGive);
            AppUtils.showToast(act, act.getString(R.string.toast_hints_earned));
        }
    }

    public static void showToast(Activity act, String s) {
        Toast.makeText(act, s, Toast.LENGTH_SHORT).show();
    }

    public static boolean hasPermission(Context context, String permission) {
        // True only when the permission is granted right now; denied and not-yet-asked both give
        // false.
        return android.support.v4.app.ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The black cells option (AppPreferences.isBlackCellsOption) is offered on every device here.
     */
    public static boolean isGridOptionAvailable() {
        return true;
    }

    public static void closeQuietly(Closeable is) {
        // Null is ignored and a failing close is swallowed, so this can run in finally blocks
        // after the stream is already closed.
        if (is == null)
            return;
        try {
            is.close();
        } catch (IOException ignored) {
        }
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static long parseBase36Long(String lastSolved) {
        try {
            // Reads a base-36 string such as "z" as 35 and "10" as 36; null, empty or malformed
            // input is logged and gives 0.
            return Long.parseLong(lastSolved, 36);
        } catch (Exception e) {
            timber.log.Timber.d(e);
            return 0;
        }
    }

    public static String toBase36(long lastTimestamp) {
        // Inverse of parseBase36Long: 36 becomes "10", so values round-trip through storage as
        // short strings.
        return Long.toString(lastTimestamp, 36);
    }

    public static int parseColorOr(String str, int alternativeColor) {
        // "-1", null and "" all mean no color and return the fallback without trying to parse.
        if ("-1".equals(str) || isNullOrEmpty(str)) {
            return alternativeColor;
        }
        try {
            // Accepts formats that Color.parseColor knows, such as "#RRGGBB", "#AARRGGBB" or a
            // named color; anything else is logged and replaced by the fallback.
            return Color.parseColor(str);
        } catch (IllegalArgumentException e) {
            timber.log.Timber.w(e, "failed to parse : %s", str);
            return alternativeColor;
        }
    }

    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }
}
