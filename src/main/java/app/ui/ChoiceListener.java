package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.b_2;

import com.belromex.deviceinfo.R;

/**
 * Answers a dialog choice. Mode 2 is the share menu: choice 0 copies the text, 1 shares it.
 */
public final class ChoiceListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    /** The text to copy or share. */
    public final String text;
    public final int mode;

    public ChoiceListener(BaseActivity activity, String text, int mode) {
        this.activity = activity;
        this.text = text;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            default:
                if (which == 0) {
                    b_2.t(activity, text);
                } else if (which == 1) {
                    b_2.A0(activity, text, activity.getString(R.string.app_share));
                }
        }
    }
}
