/*
 * Dialog button handler whose mode, not the pressed button, chooses the action. Mode 0 treats the
 * owner as a MainActivity and reapplies the update delay. Any other mode treats the owner as a
 * PremiumActivity and closes it.
 */
package app.ui;

import android.content.DialogInterface;

import com.belromex.deviceinfo.ui.MainActivity;
import com.belromex.deviceinfo.ui.PremiumActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    
    public final BaseActivity owner;
    public final int mode;

    public DialogClickListener(BaseActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // Mode 0 requires the owner to be a MainActivity; otherwise this cast throws
                // ClassCastException.
                MainActivity activity = (MainActivity) owner;
                activity.applyUpdateDelay();
                return;
            }
            default: {
                ((PremiumActivity)owner).finish();
                return;
            }
        }
    }

}
