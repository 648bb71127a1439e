/*
 * Stateless static helpers shared by the screens. Several use App.getContext(), so they work
 * without an activity. appUuid() keeps its value in Prefs so it persists across launches.
 * Formatting goes through Locale.US, so numbers and times print the same way whatever the device
 * language.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.belromex.deviceinfo.App;
import com.belromex.deviceinfo.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import app.prefs.Prefs;

/**
 * Helpers every screen uses: insets, toasts, sharing, links, formatting and analytics events.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Pads the root view by the system bars, so content stays clear of them edge to edge. The top
     * bar is padded only when padTop is set, for screens without an action bar.
     */
    public static void applyInsets(Activity activity, View root, boolean padTop) {
        // A null root gets no listener and keeps its padding.
        if (root == null) {
            return;
        }
        // The listener replaces any earlier one on root and runs again on every insets dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // For example, with bars of left 0, top 63, right 0 and bottom 126, and padTop false,
            // the padding becomes (0, 0, 0, 126). The insets are returned unconsumed so child
            // views still receive them.
            view.setPadding(bars.left, padTop ? bars.top : 0, bars.right, bars.bottom);
            return insets;
        });
    }

    /**
     * On resume: asks for the insets again, so applyInsets' padding follows a changed window.
     */
    public static void requestInsets(Activity activity) {
        // Requested on the decor view, so the dispatch travels down to the root that applyInsets
        // listened on.
        ViewCompat.requestApplyInsets(activity.getWindow().getDecorView());
    }

    /**
     * Logs an analytics event by name.
     */
    public static void logEvent(String event) {
        // Passes null parameters, so the event carries only its name.
        FirebaseAnalytics.getInstance(App.getContext()).logEvent(event, null);
    }

    /**
     * True while the activity is neither finishing nor destroyed, so a dialog may be shown.
     */
    public static boolean isAlive(Activity activity) {
        // A null activity counts as not alive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void toast(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends text to the system share chooser under the given title.
     */
    public static void share(Activity activity, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled with the app name. A toast of app_ok then confirms the copy.
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
        toast(context.getString(R.string.app_ok));
    }

    /**
     * Opens the link in a browser; without one, the error text is shown.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            // The catch covers the case where no installed app can view the URI, which makes
            // startActivity throw.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            toast(activity.getString(R.string.app_error));
        }
    }

    /**
     * Sets the text from any thread, on the activity's UI thread.
     */
    public static void setTextOnUiThread(Activity activity, String text, TextView view) {
        // The text is captured now and applied when the UI thread runs the posted action.
        activity.runOnUiThread(() -> view.setText(text));
    }

    /**
     * The colour at a quarter of its opacity, for the filled area under a graph line.
     */
    public static int fillColor(int color) {
        // An alpha of 64 out of 255 is about 25%. For example, opaque red 0xFFFF0000 becomes
        // 0x40FF0000.
        return Color.argb(64, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * A dialog button's text, in bold.
     */
    public static CharSequence buttonText(String text) {
        return bold(text);
    }

    /**
     * A section title, in bold.
     */
    public static CharSequence titleText(String text) {
        return bold(text);
    }

    private static CharSequence bold(String text) {
        SpannableString span = new SpannableString(text);
        // The span covers the whole text. EXCLUSIVE_EXCLUSIVE keeps text later inserted at either
        // edge from becoming bold.
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The app's own random UUID, made on first use and kept in Prefs.
     */
    public static String appUuid() {
        // A stored id that is missing or empty is replaced by a new random UUID, which is then
        // saved.
        String id = Prefs.getInstance().preferences.getString("uuid", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // apply() writes in the background, and the id returned is already the one that was
            // stored.
            Prefs.getInstance().preferences.edit().putString("uuid", id).apply();
        }
        return id;
    }

    /**
     * The package that installed this app, or null when none is known.
     */
    @SuppressWarnings("deprecation")
    public static String installerPackage(Context context) {
        try {
            // The catch also covers getInstallerPackageName throwing for an unknown package, which
            // then yields null.
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * String.format in Locale.US.
     */
    public static String format(String format, Object... args) {
        // Locale.US fixes the decimal separator. For example, format("%.2f", 1.5) gives "1.50" on
        // every device, never "1,50".
        return String.format(Locale.US, format, args);
    }

    /**
     * A byte count in the largest fitting unit, e.g. 1536 gives "1.50 KB".
     */
    public static String formatBytes(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = 0;
        // Divides by 1024 until the value drops below 1024 or TB is reached. For example, 1536
        // becomes 1.5 in unit 1, giving "1.50 KB", while 1023 stays "1023 B". Math.abs lets
        // negative counts scale the same way.
        while (Math.abs(value) >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? format("%d B", bytes) : format("%.2f %s", value, units[unit]);
    }

    /**
     * The time as HH:mm:ss.
     */
    public static String formatTime(long millis) {
        // Each call makes its own SimpleDateFormat, so no formatter instance is shared between
        // callers. HH is the 24-hour clock, in the default time zone.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(millis);
    }
}
