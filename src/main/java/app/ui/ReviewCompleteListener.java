/*
 * A completion listener for a review request task. When the task fails, whatever the mode, it
 * starts RateActivity from the main activity. A successful task leads to nothing here. The mode
 * and reviewManager fields are not read in onComplete.
 */
package app.ui;

import android.content.Intent;

import com.belromex.deviceinfo.ui.MainActivity;
import com.belromex.deviceinfo.ui.RateActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;

/**
 * The in-app review request's outcome (mode 1): when it fails, the app's own rating screen opens
 * instead.
 */
public final class ReviewCompleteListener implements OnCompleteListener {

    public final int mode;
    public final ReviewManager reviewManager;
    public final MainActivity activity;

    public ReviewCompleteListener(int mode, ReviewManager reviewManager, MainActivity activity) {
        this.mode = mode;
        this.reviewManager = reviewManager;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        if (!task.isSuccessful()) {
            activity.startActivity(new Intent(activity, RateActivity.class));
        }
    }
}
