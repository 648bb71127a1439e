/*
 * First onboarding screen, with an agreement prompt, a next button and an underlined license link.
 * onCreate logs a show event. The next button logs agreement, opens RateActivity marked as coming
 * from onboarding, and finishes this screen so it leaves the back stack. Back presses go to a
 * BackPressCallback tied to this activity's lifecycle.
 */
package com.belromex.deviceinfo.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;

import app.ui.BackPressCallback;
import app.ui.BaseActivity;
import app.ui.ResumeHook;
import app.ui.Worker;
import app.util.AppUtils;

import com.belromex.deviceinfo.R;

public class BoardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed as the second argument to BackPressCallback in onCreate.
     */
    public static final int defaultFlag = 0;

    public Button nextButton;
    public Button eulaButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boarding);
        AppUtils.applyInsets(this, findViewById(R.id.root_layout), true);
        nextButton = findViewById(R.id.button_board_next);
        nextButton.setOnClickListener(this);
        eulaButton = findViewById(R.id.button_board_eula);
        // ORs in the underline flag so the existing paint flags are kept and the button reads as a
        // link.
        eulaButton.setPaintFlags(eulaButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        eulaButton.setOnClickListener(this);
        // Hide the image on low-density screens
        if (getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
            // Below medium density (160 dpi) the image is set to GONE, which also frees the space
            // it took in the layout.
            ImageView imageLoading = findViewById(R.id.image_board);
            imageLoading.setVisibility(View.GONE);
        }
        // Setup OnBackPressedCallback
        OnBackPressedCallback callback = new BackPressCallback(true, defaultFlag);
        // Registered with this activity as the lifecycle owner, so the dispatcher drops the
        // callback when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);

        AppUtils.logEvent("app_board1_agree_show");
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
        }
        AppUtils.requestInsets(this);

        // Posted after the base resume and the insets request, with this activity and the value
        // 25.
        Worker.post(new ResumeHook(this, 25));
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            v.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
            AppUtils.logEvent("app_board1_agree");
            Intent intent = new Intent(this, RateActivity.class);
            intent.putExtra("from_onboarding", true);
            // The from_onboarding extra tells RateActivity it is part of onboarding. slide_in
            // animates the new screen while this one does not animate, and finish() keeps back
            // from returning here.
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.no_animation);
            finish();
        }
        if (v == eulaButton) {
            // The license link opens in whatever handles URLs through AppUtils.openUrl; this
            // screen stays open.
            AppUtils.openUrl(this, "https://examplesoft.example/eula");
        }
    }
}
