/*
 * Handles a choice in a list dialog about one process item, using the chosen index. Indexes 0 and
 * 1 stop the process, passing false or true as the flag; on success they remove the item from the
 * task list and toast success, and otherwise they toast an error. Index 2 copies the prepared text
 * to the clipboard and index 3 shares it. Any other index does nothing.
 */
package app.ui;

import android.content.DialogInterface;

import com.belromex.deviceinfo.R;
import com.belromex.deviceinfo.ui.MainActivity;

import app.model.ProcessItem;
import app.process.ProcessControl;
import app.util.AppUtils;

public final class ExportDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final ProcessItem item;
    public final String text;

    public ExportDialogListener(MainActivity activity, ProcessItem item, String text) {
        this.activity = activity;
        this.item = item;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity owner = activity;
        ProcessItem item = this.item;
        switch (which) {
            case 0: {
                // If the stop fails, the item stays in the list and only the error toast appears.
                if (ProcessControl.stop(item.name, item.pid, false)) {
                    owner.listAdapter.remove(item);
                    AppUtils.toast(owner.getString(R.string.app_ok));
                    return;
                }
                AppUtils.toast(owner.getString(R.string.app_error));
                return;
            }
            case 1: {
                // Same as index 0, except that ProcessControl.stop gets true as its third
                // argument.
                if (ProcessControl.stop(item.name, item.pid, true)) {
                    owner.listAdapter.remove(item);
                    AppUtils.toast(owner.getString(R.string.app_ok));
                    return;
                }
                AppUtils.toast(owner.getString(R.string.app_error));
                return;
            }
            case 2: {
                AppUtils.copyToClipboard(owner, text);
                return;
            }
            case 3: {
                // The share string resource is passed to AppUtils.share together with the same
                // text used for copying.
                AppUtils.share(owner, text, owner.getString(R.string.app_share));
                return;
            }
            default:
                return;
        }
    }

}
