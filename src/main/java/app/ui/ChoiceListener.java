/*
 * A dialog click listener whose mode chooses the action. Mode 0 ignores which item was clicked and
 * starts a purchase with text as the product id. Every other mode treats which as a list index: 0
 * copies text to the clipboard, 1 shares it under the app_share title, and any other index does
 * nothing.
 */
package app.ui;

import android.content.DialogInterface;

import com.belromex.deviceinfo.R;
import com.belromex.deviceinfo.ui.PremiumActivity;

import app.util.AppUtils;

/**
 * Answers a dialog choice. Mode 0 is the failed purchase's retry, buying the product again; mode 2
 * is the share menu: choice 0 copies the text, 1 shares it.
 */
public final class ChoiceListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    /** The product to buy again (mode 0), or the text to copy or share (mode 2). */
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
            case 0:
                // The cast throws ClassCastException unless the activity is a PremiumActivity, so
                // mode 0 may only be built on that screen.
                PremiumActivity.startPurchase((PremiumActivity) activity, text);
                return;
            default:
                if (which == 0) {
                    AppUtils.copyToClipboard(activity, text);
                } else if (which == 1) {
                    AppUtils.share(activity, text, activity.getString(R.string.app_share));
                }
        }
    }
}
