/*
 * Asks for phone-state access, plus external storage below API 33, and then finishes onboarding.
 * The static fromOnboarding flag is set from the launching intent in onCreate. It decides whether
 * checkPermissions shows the runtime dialog or opens the app settings page, and whether
 * finishOnboarding logs and may open PremiumActivity. When the next button finds every permission
 * granted, finishOnboarding runs at once; otherwise it runs when request 1011 returns.
 * hasUsageAccess is a separate static check for usage-stats access.
 */
package com.belromex.deviceinfo.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import settings.AppConfig;
import app.prefs.Prefs;
import app.ui.BackPressCallback;
import app.ui.BaseActivity;
import app.ui.DelayedHook;
import app.ui.ResumeHook;
import app.ui.Worker;
import app.util.AppUtils;

import com.belromex.deviceinfo.R;

import java.util.ArrayList;
import java.util.Random;

public class PermissionsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the static checkPermissions can read it; it keeps the value from the last
     * onCreate that had an intent.
     */
    public static boolean fromOnboarding = false;
    /**
     * Set true whenever request 1011 returns, whatever the user chose, since grantResults is not
     * read.
     */
    public static boolean permissionGranted = false;
    public Button closeButton;
    public Button nextButton;

    /**
     * Returns true only when every listed permission is already granted. At the first missing one
     * it asks once and returns false without checking the rest. Example: on API 33 only
     * READ_PHONE_STATE is listed; if it is denied and fromOnboarding is false, the app settings
     * page opens and the method returns false.
     */
    public static boolean checkPermissions(BaseActivity activity) {
        final ArrayList<String> permSet = new ArrayList<>();
        permSet.add(Manifest.permission.READ_PHONE_STATE);
        // The storage permissions are added only below TIRAMISU (API 33).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permSet.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        for (String perm : permSet) {
            if (ActivityCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (fromOnboarding) {
                // Requests the whole list, including entries already granted; the answer arrives
                // in onRequestPermissionsResult with code 1011.
                ActivityCompat.requestPermissions(activity, permSet.toArray(new String[0]), 1011);
            } else {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uriPackage = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uriPackage);
                    activity.startActivity(intent);
                    activity.getString(R.string.app_perm_text);
                } catch (Exception e) {
                    // If the settings screen cannot start, a toast says so, and false is still
                    // returned.
                    AppUtils.toast(activity.getString(R.string.app_error) + " Can't open app settings");
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true only when AppOpsManager reports MODE_ALLOWED for usage stats for this app's uid
     * and package. When access is missing it tries to open the usage-access settings and returns
     * false. A missing AppOpsManager or any thrown exception also gives false.
     */
    public static boolean hasUsageAccess(Activity activity) {
        try {
            ApplicationInfo applicationInfo = activity.getApplicationInfo();
            AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager != null) {
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                boolean granted = mode == AppOpsManager.MODE_ALLOWED;
                // Without access, open the usage access settings
                if (!granted) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        // Above P (API 28) the intent also carries this package's URI as its data.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            Uri uriPackage = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uriPackage);
                        }
                        activity.startActivity(intent);
                        activity.getString(R.string.app_perm_text);
                    } catch (Exception e) {
                        AppUtils.toast(activity.getString(R.string.app_error) + " Can't open tasks settings");
                    }
                }
                return granted;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions);
        AppUtils.applyInsets(this, findViewById(R.id.root_layout), true);
        closeButton = findViewById(R.id.button_perm_close);
        closeButton.setPaintFlags(closeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        closeButton.setOnClickListener(this);
        nextButton = findViewById(R.id.button_perm_next);
        nextButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Overwritten on every creation that has an intent; when the extra is missing the flag
            // becomes false.
            fromOnboarding = intent.getBooleanExtra("from_onboarding", false);
            if (fromOnboarding) {
                AppUtils.logEvent("app_board3_permissions_show");
            }
        }
        // Hide the image on low-density screens
        if (getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
            ImageView imageLoading = findViewById(R.id.image_perm);
            imageLoading.setVisibility(View.GONE);
        }
        // Setup OnBackPressedCallback
        OnBackPressedCallback callback = new BackPressCallback(true, 1);
        getOnBackPressedDispatcher().addCallback(this, callback);
        Random random = new Random();
        // DelayedHook(6) runs after a random delay of 500 to 1499 ms, since nextInt(1000) gives 0
        // to 999 and 500 is added.
        Worker.postDelayed(new DelayedHook(6),
                random.nextInt(1000) + 500);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made by checkPermissions is handled, and onboarding finishes even when
        // the user denied.
        if (requestCode == 1011) {
            permissionGranted = true;
            finishOnboarding();
        }
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
        }
        AppUtils.requestInsets(this);

        Worker.post(new ResumeHook(this, 28));
    }

    public final void finishOnboarding() {
        // Marks onboarding as done first, so the flag is stored whether or not the paywall
        // follows.
        Prefs.putBoolean("boarding", true);
        if (fromOnboarding) {
            AppUtils.logEvent("app_board3_permissions");
            // The paywall opens only from onboarding, only when AppConfig enables it and only when
            // hasPremium is false; this screen finishes in every case.
            if (AppConfig.showPaywallAfterOnBoarding) {
                if (!PremiumActivity.hasPremium()) {
                    Intent intent = new Intent(this, PremiumActivity.class);
                    intent.putExtra("from_onboarding", PermissionsActivity.fromOnboarding);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.no_animation);
                }
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Close skips the permission check and finishes onboarding directly.
            finishOnboarding();
        }
        if (v == nextButton) {
            v.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
            // When a permission is missing nothing finishes here; the request result, or a later
            // tap after granting in settings, does it.
            if (checkPermissions(this)) {
                finishOnboarding();
            }
        }
    }
}
