package share;

import android.app.Activity;

import androidx.appcompat.app.b_2;

import com.belromex.deviceinfo.R;

/**
 * Shares text through the system chooser.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void shareText(Activity activity, String text) {
        b_2.A0(activity, text, activity.getString(R.string.app_share));
    }
}
