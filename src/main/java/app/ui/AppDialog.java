/*
 * Wraps an AlertDialog and records its positive button. AlertDialog creates its buttons only when
 * shown, so buttons.positive stays null until show() has run and should be read only after it.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog built by Worker. After show(), buttons.positive is its positive button.
 */
public final class AppDialog {

    public final AlertDialog dialog;
    public final Buttons buttons = new Buttons();

    public AppDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public final void show() {
        dialog.show();
        buttons.positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The shown dialog's buttons.
     */
    public static final class Buttons {
        /** The positive button. */
        public Button positive;
    }
}
