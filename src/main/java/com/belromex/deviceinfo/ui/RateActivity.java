/*
 * When the rate button is pressed, reads the bar, saves the rating, logs the event, may open the
 * store page and then closes. The from_onboarding extra, read once in onCreate, decides whether
 * the back press is intercepted and whether PermissionsActivity follows, and it is passed on to
 * that screen.
 */
package com.belromex.deviceinfo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import app.prefs.Prefs;
import app.ui.BackPressCallback;
import app.ui.BaseActivity;
import app.util.AppUtils;

import com.belromex.deviceinfo.R;

import settings.AppConfig;

/**
 * Asks for a rating. It is stored as "savedRating", with "offerRate" so the prompt is not made
 * again; a rating at or above rateThreshold opens the store page. During onboarding the screen
 * goes on to PermissionsActivity.
 */
public class RateActivity extends BaseActivity implements View.OnClickListener {
    public boolean fromOnboarding = false;
    public RatingBar ratingBar;
    public Button rateButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate);
        AppUtils.applyInsets(this, findViewById(R.id.root_layout), true);
        ratingBar = findViewById(R.id.rating_bar);
        rateButton = findViewById(R.id.button_rate);
        rateButton.setOnClickListener(this);
        fromOnboarding = getIntent().getBooleanExtra("from_onboarding", false);
        if (fromOnboarding) {
            AppUtils.logEvent("app_board2_rate_show");
            // The callback is registered only during onboarding; its arguments true and 3 are
            // passed as they stand.
            getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(true, 3));
        }
    }

    @Override
    public void onClick(View v) {
        float rating = ratingBar.getRating();
        // The float is written through the shared preferences editor, and apply stores it
        // asynchronously; offerRate is written through the Prefs helper instead.
        Prefs.getInstance().preferences.edit().putFloat("savedRating", rating).apply();
        Prefs.putBoolean("offerRate", true);
        AppUtils.logEvent("app_rate");
        // rating > 0 keeps an untouched bar (0 stars) off the store page even if rateThreshold is
        // 0 or below; with the default 4.0, 3.5 stars stays here and 4 stars opens the market page
        // for this package.
        if (rating > 0 && rating >= AppConfig.rateThreshold) {
            AppUtils.openUrl(this, "market://details?id=" + getPackageName());
        }
        if (fromOnboarding) {
            Intent intent = new Intent(this, PermissionsActivity.class);
            intent.putExtra("from_onboarding", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.no_animation);
        }
        // finish runs on every path, so the screen closes whether or not the store page or the
        // next onboarding screen was opened.
        finish();
    }
}
