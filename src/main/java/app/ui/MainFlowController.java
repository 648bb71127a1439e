/*
 * Drives the main screen's flow. It maps bottom-bar taps to pager pages, and it shows or hides the
 * progress indicator through MainUpdateTask on the UI thread as the task loader starts and stops.
 * After a finished load it decides whether to offer premium or ask for a rating. onFinished keeps
 * counters in Prefs, so each prompt appears only after a configured number of runs and at most a
 * configured number of times. The rate path either opens RateActivity or requests an in-app review
 * through the Play review service client.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.belromex.deviceinfo.R;
import com.belromex.deviceinfo.ui.MainActivity;
import com.belromex.deviceinfo.ui.PremiumActivity;
import com.belromex.deviceinfo.ui.RateActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewServiceClient;

import java.util.HashMap;
import java.util.Locale;

import app.billing.BillingManager;
import app.callbacks.TasksCallback;
import settings.AppConfig;
import app.events.EventListener;
import app.playcore.PlayCoreLogger;
import app.playcore.ReviewRequestCall;
import app.playcore.ServiceConnectionManager;
import app.playcore.ServiceTask;
import app.prefs.Prefs;
import app.reviewmodel.ReviewErrors;

public final class MainFlowController implements TasksCallback, EventListener {
    
    public final MainActivity activity;

    public MainFlowController(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Posts mode 1 of MainUpdateTask, which shows either the task list or its empty text and then
     * hides the progress indicator.
     */
    public void scheduleUpdate() {
        MainUpdateTask task = new MainUpdateTask(this, 1);
        Worker.runOnUiThread(activity, task);
    }

    /**
     * The bottom bar selects the page of the same index.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu();
        // Items are matched by identity. An item not found in the menu leaves the page unchanged,
        // but the method still returns true.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == item) {
                activity.viewPager.setCurrentItem(i);
            }
        }
        return true;
    }

    /**
     * The task loader closed: the progress indicator goes.
     */
    public void stop() {
        MainActivity.setProgressVisible(activity, false);
    }

    @Override
    public void onStarted() {
        // Mode 0 shows the progress indicator; it goes through Worker.runOnUiThread because it
        // touches views.
        Worker.runOnUiThread(activity, new MainUpdateTask(this, 0));
    }

    @Override
    public void onFinished() {
        MainActivity owner = this.activity;
        // promptsChecked limits the prompt logic to one pass per activity instance, even when
        // onFinished is called again.
        if (owner.promptsChecked) {
            return;
        }
        owner.promptsChecked = true;

        // The once-flag is already set at this point, so if boarding is not yet true this instance
        // will not retry the prompts.
        if (!Prefs.getBoolean("boarding")) {
            return;
        }

        if (!PremiumActivity.hasPremium()) {
            final double premiumFrequency = AppConfig.buyRequestPeriod;
            final double premiumCutoff = AppConfig.buyMaxRequests;

            // Example: with buyRequestPeriod 3 and a stored counter of 3, the counter becomes 4,
            // which is greater than 3. If offerPremium is false and fewer than buyMaxRequests
            // offers were made, the premium screen opens, mbuynumber rises by one and the counter
            // resets to 0.
            int premiumCounter = Prefs.getInt(0, "premiumCounter") + 1;
            int premiumBuyNumber = Prefs.getInt(0, "mbuynumber");
            boolean premiumReset = Prefs.getBoolean("offerPremium");
            
            // offerPremium set to true suppresses the premium offer entirely.
            if (premiumCounter > premiumFrequency && premiumReset == false && premiumBuyNumber < premiumCutoff) {
                Prefs.putInt(premiumBuyNumber + 1, "mbuynumber");
                Prefs.putInt(0, "premiumCounter");
                Intent premium = new Intent(owner, PremiumActivity.class);
                owner.startActivity(premium);
                owner.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                // Showing premium ends the call, so the rate counter is not advanced on this run.
                return;
            }
            // When no offer is shown, the incremented counter is stored, so it grows by one per
            // activity instance that reaches this point.
            Prefs.putInt(premiumCounter, "premiumCounter");
        }

        final double rateFrequency = AppConfig.rateRequestPeriod;
        final double rateCutoff = AppConfig.rateMaxRequests;

        // rateCounter is read with 1 where the other counters use 0. Like the premium counter, it
        // is incremented per run and compared against rateRequestPeriod.
        int rateCounter = Prefs.getInt(1, "rateCounter") + 1;
        int rateNumber = Prefs.getInt(0, "mratenumber");
        boolean rateReset = Prefs.getBoolean("offerRate");
        
        // Once this passes, mratenumber rises and rateCounter resets before it is known which
        // prompt, if any, appears.
        if (rateCounter > rateFrequency && rateReset == false && rateNumber < rateCutoff) {
            Prefs.putInt(rateNumber + 1, "mratenumber");
            Prefs.putInt(0, "rateCounter");

            float userRating = Prefs.getInstance().preferences.getFloat("savedRating", 0.0F);
            // The in-app review is used only for a high saved rating on a store install with Play services.
            boolean showRate = userRating > 0.0F && userRating >= AppConfig.rateThreshold
                    && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(owner) == ConnectionResult.SUCCESS
                    ? !BillingManager.isInstalledFrom(owner, 2) : true;
            // Spelled out, RateActivity opens unless four conditions all hold: the saved rating is
            // positive, it is at least rateThreshold, Play services are available, and
            // isInstalledFrom(owner, 2) is true. When all four hold, the code falls through to the
            // in-app review.
            if (showRate) {
                Intent rate = new Intent(owner, RateActivity.class);

                owner.startActivity(rate);
                owner.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                return;
            }

            boolean isGoogleInstall = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(owner) == ConnectionResult.SUCCESS;

            if (isGoogleInstall && BillingManager.isInstalledFrom(owner, 2)) {
                // The application context is preferred for the review client, with the activity as
                // the fallback when it is null.
                Context context = owner.getApplicationContext();
                if (context == null) {
                    context = owner;
                }

                Object[] logArgs = new Object[1];
                // The review request is built by hand: the manager wraps a service client, and the
                // request goes out only if that client has a service connection.
                ReviewServiceClient serviceClient = new ReviewServiceClient(context);
                ReviewManager reviewManager = new ReviewManager(serviceClient);
                ReviewServiceClient client = reviewManager.client;
                logArgs[0] = client.packageName;
                PlayCoreLogger logger = ReviewServiceClient.logger;
                logger.info("requestInAppReview (%s)", logArgs);
                ServiceConnectionManager connection = client.connection;
                Task task;
                // With no connection the task fails at once with a ReviewException carrying code
                // -1. Its message text comes from ReviewErrors, with an empty detail part if -1
                // has no entry.
                if (connection == null) {
                    Object[] noArgs = new Object[0];
                    if (Log.isLoggable("PlayCore", Log.ERROR)) {
                        PlayCoreLogger.error(logger.tag,
                                "Play Store app is either not installed or not the official version", noArgs);
                    }
                    Locale locale = Locale.getDefault();
                    Integer errorCode = -1;
                    HashMap messages = ReviewErrors.messages;
                    Integer errorKey = -1;
                    String errorText = String.format(locale, "Review Error(%d): %s", errorCode,
                            !messages.containsKey(errorKey) ? ""
                            : (String) messages.get(errorKey)
                            + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                            + ReviewErrors.names.get(errorKey) + ")");
                    Status status = new Status(-1, errorText);
                    task = Tasks.forException(new ReviewException(status));
                } else {
                    // Otherwise a ServiceTask posted to the connection's handler runs
                    // ReviewRequestCall, which is given the completion source that settles the
                    // returned task.
                    TaskCompletionSource source = new TaskCompletionSource<>();
                    ReviewRequestCall call = new ReviewRequestCall(client, source, source);
                    ServiceTask serviceTask = new ServiceTask(connection, source, source, call);
                    connection.getHandler().post(serviceTask);
                    task = source.getTask();
                }
                // The failed task and the pending task get the same ReviewCompleteListener, so its
                // handling covers the error case too.
                task.addOnCompleteListener(new ReviewCompleteListener(1, reviewManager, owner));
                return;
            }
            return;
        }
        // Reached only when the rate condition fails; the incremented counter is saved for the
        // next run.
        Prefs.putInt(rateCounter, "rateCounter");
    }
}
