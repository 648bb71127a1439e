package androidx.appcompat.app;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * A dialog built by k_2. After show(), h.i is its positive button.
 */
public final class l_2 {

    public final AlertDialog dialog;
    public final Buttons h = new Buttons();

    public l_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public final void show() {
        dialog.show();
        h.i = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The shown dialog's buttons.
     */
    public static final class Buttons {
        /** The positive button. */
        public Button i;
    }
}
