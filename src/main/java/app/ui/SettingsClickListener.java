/*
 * A click listener that opens the system wireless settings whatever its mode. If no activity can
 * handle that action, startActivity throws. The error string is then shown as a toast instead.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.belromex.deviceinfo.R;

import app.util.AppUtils;

/**
 * Click listener. Mode 3, on the network state text, opens the network settings.
 */
public final class SettingsClickListener implements View.OnClickListener {

    public final Activity activity;
    public final int mode;

    public SettingsClickListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            default:
                try {
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                } catch (Exception e) {
                    AppUtils.toast(activity.getString(R.string.app_error));
                }
        }
    }
}
