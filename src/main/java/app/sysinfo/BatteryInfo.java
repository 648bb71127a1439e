/*
 * Reads battery data from the sticky battery-changed broadcast. Registering a null receiver
 * returns the last broadcast intent without subscribing to later ones. Every accessor goes through
 * intent(), which reads the broadcast again unless cached is set and an intent is already held.
 */
package app.sysinfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery state read from the sticky ACTION_BATTERY_CHANGED intent.
 */
public final class BatteryInfo {

    public final Context context;
    /** When set, the intent is read once and kept; otherwise every call reads it anew. */
    public final boolean cached;
    /**
     * The last intent read; it stays null while the system has none, so a cached instance tries
     * again on the next call.
     */
    private Intent intent;

    public BatteryInfo(Context context, boolean cached) {
        this.context = context;
        this.cached = cached;
    }

    /**
     * The battery intent, or null when the system has none.
     */
    public final Intent intent() {
        if (intent == null || !cached) {
            intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        return intent;
    }

    /**
     * The charge in percent, e.g. level 45 of scale 50 gives 90; 0 when unknown.
     */
    public final int percent() {
        Intent battery = intent();
        int level = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
        // A negative level or a scale that is zero or below gives 0, which also avoids dividing by
        // zero; for example, level 45 of scale 50 gives 90.
        return level < 0 || scale <= 0 ? 0 : level * 100 / scale;
    }

    /**
     * True while charging or full on a charger.
     */
    public final boolean isCharging() {
        int status = intent().getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * 1 for good health, 2 when unknown, 0 for any problem.
     */
    public final int health() {
        // A missing health extra falls back to unknown, so it maps to 2.
        int health = intent().getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
            return 1;
        }
        return health == BatteryManager.BATTERY_HEALTH_UNKNOWN ? 2 : 0;
    }

    /**
     * The charger: 0 USB, 1 AC, 2 wireless, 3 none or unknown.
     */
    public final int charger() {
        // A missing plugged extra reads as 0, which no case matches, so the result is 3.
        switch (intent().getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
            case BatteryManager.BATTERY_PLUGGED_USB:
                return 0;
            case BatteryManager.BATTERY_PLUGGED_AC:
                return 1;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return 2;
            default:
                return 3;
        }
    }
}
