/*
 * Static helpers that read and write single values in the default SharedPreferences of
 * App.getContext(). Every call builds a new Prefs wrapper around that store.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belromex.deviceinfo.App;

/**
 * The app's one store of settings and counters: the default SharedPreferences.
 */
public final class Prefs {

    public final SharedPreferences preferences;

    private Prefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static Prefs getInstance() {
        return new Prefs(PreferenceManager.getDefaultSharedPreferences(App.getContext()));
    }

    /**
     * The argument order is default value first, then key, which is the reverse of
     * SharedPreferences.getInt.
     */
    public static int getInt(int defaultValue, String key) {
        return getInstance().preferences.getInt(key, defaultValue);
    }

    public static void putInt(int value, String key) {
        // apply writes to disk in the background and returns at once, so the new value can be read
        // right away but may not yet be saved.
        getInstance().preferences.edit().putInt(key, value).apply();
    }

    /**
     * False when the key was never stored.
     */
    public static boolean getBoolean(String key) {
        return getInstance().preferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getInstance().preferences.edit().putBoolean(key, value).apply();
    }
}
