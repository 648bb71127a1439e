package app.ui;

import android.widget.RadioGroup;

import com.belromex.deviceinfo.R;

import app.prefs.Prefs;

/**
 * Stores the chosen option as an index from 0 to 3 under "update_delay". An unknown id stores 0,
 * the same as realtime.
 */
public final class UpdateDelayListener implements RadioGroup.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(RadioGroup arg0, int arg1) {
        int index = 0;
        if (arg1 == R.id.radioRealtime) {
            index = 0;
        } else if (arg1 == R.id.radioVFast) {
            index = 1;
        } else if (arg1 == R.id.radioFast) {
            index = 2;
        } else if (arg1 == R.id.radioNormal) {
            index = 3;
        }
        Prefs.putInt(index, "update_delay");
    }

}
