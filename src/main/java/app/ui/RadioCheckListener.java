/*
 * Each time a radio option is checked, the dialog's positive button is relabelled, made visible
 * and given a new click listener. That click dismisses the dialog and buys the product matching
 * the option. Every check replaces the earlier listener, so only the last choice is bought.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.belromex.deviceinfo.R;
import com.belromex.deviceinfo.ui.PremiumActivity;

/**
 * The premium type dialog's choice: shows the positive button, which buys the chosen product
 * (Home or Enterprise) and closes the dialog.
 */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final PremiumActivity activity;
    public final Button positiveButton;
    public final String homeId;
    public final AppDialog dialog;
    public final String corpId;

    public RadioCheckListener(PremiumActivity activity, Button positiveButton, String homeId, AppDialog dialog, String corpId) {
        this.activity = activity;
        this.positiveButton = positiveButton;
        this.homeId = homeId;
        this.dialog = dialog;
        this.corpId = corpId;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the enterprise radio maps to homeId.
        String productId = checkedId == R.id.premium_radio_enterprise ? corpId : homeId;
        positiveButton.setText(R.string.app_premium_get);
        positiveButton.setVisibility(View.VISIBLE);
        // Setting the button's own listener replaces AlertDialog's default click handling, which
        // is why the dialog is dismissed explicitly before the purchase starts.
        positiveButton.setOnClickListener(view -> {
            dialog.dialog.dismiss();
            PremiumActivity.startPurchase(activity, productId);
        });
    }
}
