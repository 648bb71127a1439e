/*
 * Saves the chosen refresh speed under update_delay as an index: radioRealtime 0, radioVFast 1,
 * radioFast 2, radioNormal 3.
 */
package app.ui;

import android.widget.RadioGroup;

import com.belromex.deviceinfo.R;

import app.prefs.Prefs;

public final class UpdateDelayListener implements RadioGroup.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // A button id that matches none of these stores 0, the same as radioRealtime.
        int index = 0;
        if (checkedId == R.id.radioRealtime) {
            index = 0;
        } else if (checkedId == R.id.radioVFast) {
            index = 1;
        } else if (checkedId == R.id.radioFast) {
            index = 2;
        } else if (checkedId == R.id.radioNormal) {
            index = 3;
        }
        Prefs.putInt(index, "update_delay");
    }

}
