/*
 * Hands the text and the app_share string to AppUtils.share for the given activity.
 */
package share;

import android.app.Activity;

import com.belromex.deviceinfo.R;

import app.util.AppUtils;

/**
 * Shares text through the system chooser.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void shareText(Activity activity, String text) {
        AppUtils.share(activity, text, activity.getString(R.string.app_share));
    }
}
