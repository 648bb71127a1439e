/*
 * Shows details for a single app that arrive as intent extras: a short text, a full text and an
 * icon looked up by package name. It also lets the user share those details. onCreate fills the
 * three views once, and the share action later reads the text back from those same views, so
 * whatever onCreate placed there is what gets shared. The back key and the home-up button both
 * just finish the activity.
 */
package com.belromex.deviceinfo.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belromex.deviceinfo.App;
import com.belromex.deviceinfo.R;

import share.ShareHelper;

public class AppsActivity extends AppCompatActivity {

    private TextView baseInfoText;
    private TextView fullInfoText;
    private ImageView iconView;

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_info_view);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // show the home-as-up button
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_left);
        }

        baseInfoText = findViewById(R.id.app_base_info);
        fullInfoText = findViewById(R.id.app_full_info);
        iconView = findViewById(R.id.app_icon_info);

        final Intent intent = getIntent();
        if (intent != null) {
            CharSequence baseInfo = intent.getCharSequenceExtra("extra_base_info");
            CharSequence fullInfo = intent.getCharSequenceExtra("extra_full_info");
            baseInfoText.setText(baseInfo);

            try {
                String appPackage = intent.getStringExtra("extra_package");
                PackageManager pm = App.getContext().getPackageManager();
                Drawable appIcon = null;

                // A null or empty package skips the lookup and leaves appIcon null, so the generic
                // info icon is shown.
                if (!TextUtils.isEmpty(appPackage))
                    appIcon = pm.getApplicationIcon(appPackage);

                if (appIcon != null) {
                    iconView.setImageDrawable(appIcon);
                } else {
                    iconView.setImageResource(R.mipmap.ic_info);
                }
            } catch (Exception e) {
                iconView.setImageResource(R.mipmap.ic_info);
            }
            // Set after the icon block, so the full text still appears when the icon lookup fails.
            fullInfoText.setText(fullInfo);
        } else {
            iconView.setImageResource(R.mipmap.ic_info);
            // With no intent, both texts read "N/A", and sharing then sends these placeholders.
            baseInfoText.setText("N/A");
            fullInfoText.setText("N/A");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_info_share) {
            // The app name, base text and full text are joined with a blank line between each
            // part.
            ShareHelper.shareText(this, getString(R.string.app_name) + "\n\n"
                    + baseInfoText.getText().toString() + "\n\n"
                    + fullInfoText.getText().toString());
        }
        // Both handled cases still fall through to super.
        return super.onOptionsItemSelected(item);
    }
}
